/*
 * Shows the main layout and makes its start button open the quiz screen, Second, above this
 * activity on the back stack.
 */
package com.cyteria.openkhow2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher: its one button starts the quiz, and the quiz's finish() comes back here.
 */
public class OpenknowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, or findViewById finds no start button and the listener
		// call fails on null.
		setContentView(R.layout.main);

		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivity(new Intent(OpenknowActivity.this, Second.class));
			}
		});
	}
}
