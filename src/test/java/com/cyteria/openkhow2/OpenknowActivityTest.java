/*
 * Checks the path a user takes from the launcher icon into the first question, under Robolectric.
 */
package com.cyteria.openkhow2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the manifest's launcher, then its button into the quiz.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenknowActivityTest {

	@Test
	public void launcherStartsTheQuiz() {
		// This is null if the manifest declares no launcher activity, so the next line would then
		// fail on getComponent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyteria.openkhow2");
		assertEquals(OpenknowActivity.class.getName(), launch.getComponent().getClassName());

		OpenknowActivity start = Robolectric.buildActivity(OpenknowActivity.class, launch).setup().get();
		start.findViewById(R.id.start).performClick();
		// Robolectric records started intents instead of running them, so Second is built by hand
		// from the recorded intent.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Second.class.getName(), next.getComponent().getClassName());

		Second second = Robolectric.buildActivity(Second.class, next).setup().get();
		// A picture being set shows that Second put up its first question during setup.
		assertNotNull(second.im.getDrawable());
	}
}
