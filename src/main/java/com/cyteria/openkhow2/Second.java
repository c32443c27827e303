/*
 * Runs a timed quiz of 30 picture questions, each with four word choices, and ends by offering to
 * save the player's name and score. onCreate shuffles the question order once with rnn, then rn
 * shuffles the four choices of the current question and shows its image and labels. A 15-second
 * CountDownTimer runs per question. A right answer opens alertTrue, whose Next button advances i,
 * loads the next question and restarts the timer. A wrong answer or a timeout opens alertfalse;
 * after the last question alertcongra opens instead, and both final dialogs insert a row and close
 * the screen.
 */
package com.cyteria.openkhow2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

public class Second extends Activity {

	// Countdown time - start time
	private final long startTime = 15 * 1000;
	// interval = 1 second
	private final long interval = 1 * 1000;

	private CountDownTimer countDownTimer;

	/**
	 * Opened only by the final result dialogs and closed in onDestroy.
	 */
	SQLiteDatabase mDb;

	DbScore mHelper;

	private Context context;
	public TextView text;
	/**
	 * Count of correct answers; rn looks up the value i + 1 in numbers2, so i also selects the
	 * current question.
	 */
	int i = 0;

	// Boolean to check if timer not started already
	private boolean timerHasStarted = false;

	public ImageView im;
	public Button bn1;
	public Button bn2;
	public Button bn3;
	public Button bn4;
	Button[] btn = new Button[4];
	public Random r;
	public Random rr;
	/**
	 * Permutation of 1 to 4 for the current question: button k shows Ans[q][numbers.indexOf(k)],
	 * and since column 0 holds the right word, button k is correct exactly when numbers.get(0) ==
	 * k.
	 */
	public ArrayList<Integer> numbers;
	/**
	 * Permutation of 1 to 30 made once per game; the question for round i sits at the position
	 * holding the value i + 1.
	 */
	public ArrayList<Integer> numbers2;

	// Built in onCreate: the Intent needs the activity's base context, which construction lacks.
	Intent openKnowIntent;

	/**
	 * Back shows a non-cancelable dialog whose only button dismisses it, so back never leaves the
	 * game; the countdown is not cancelled meanwhile.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder at = new AlertDialog.Builder(Second.this);
		at.setCancelable(false);
		at.setMessage("คุณต้องเล่นให้จบเกมส์")
				.setNegativeButton("Play next", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				});
		at.show();
	}

	/**
	 * Question images in the same order as the rows of Ans; both hold 30 entries and rn indexes
	 * them with the same position.
	 */
	static int pic[] = {

			R.drawable.b1, R.drawable.pic3, R.drawable.b2, R.drawable.pic4,

			R.drawable.pic5, R.drawable.pic6, R.drawable.pic7, R.drawable.pic8,
			R.drawable.pic9,

			R.drawable.pic10, R.drawable.pic11, R.drawable.pic12,
			R.drawable.pic13,

			R.drawable.pic14, R.drawable.pic15, R.drawable.pic16,
			R.drawable.pic17, R.drawable.pic18, R.drawable.pic19,

			R.drawable.pic20, R.drawable.pic21, R.drawable.pic22,

			R.drawable.pic23, R.drawable.pic24, R.drawable.pic25,
			R.drawable.pic26,

			R.drawable.pic27, R.drawable.pic28, R.drawable.pic29,
			R.drawable.pic30

	};

	/**
	 * One row of four choices per image; the click handlers treat the first word of each row as
	 * the correct one.
	 */
	static String Ans[][] = {

			{ "One", "Once", "On", "Two" }, { "Box", "Block", "But", "Bean" },
			{ "Two", "Too", "To", "Though" },
			{ "Heart", "Health", "Heat ", "Hard " },

			{ "Paper", "Pepper", "Picture ", "Pester" },
			{ "Wardrobe", "Ward", "Warder", "Warding" },
			{ "Shoes", "Socks", "Foot", "Slippers" },
			{ "High-heel shoes", "High-foot shoes", "High shoes",
					"High-foot Slippers" }, { "Jardiniere", "jargon", "Jar", "Jealousy" },

			{ "Cactus", "Pricker tree", "Calcium tree", "Cassette" },
			{ "Euphorbia tree", "European tree", "Euthanize tree",
					"Earning tree" }, { "visited", "visit", "visits", "have visit" },
			{ "visits", "visit", "visited", "have visit" },
			{ "visit", "visits", "visited", "have visit" }, { "are", "is", "was", "were" },

			{ "Custard apple", "Sweet apple", "Candy apple", "Sugur apple" },
			{ "Mangosteen", "Pineapple", "Sapodilla", "Rose apple" },
			{ "Lime", "Green lemon", "Lemon", "Soda lemon" },
			{ "Blinds", "Blind", "Vapor fabric", "Clean fabric" },
			{ "Doormat", "Carpet", "Clean foot", "Clean shoes" },
			{ "Paperclip", "Wireclip", "Curveclip", "Bendclip" },

			{ "was", "were", "is", "are" }, { "is", "are", "was", "were" },
			{ "was", "were", "is", "are" }, { "am", "am not", "is", "are" },

			{ "Chrysanthemum", "Chrysantemun", "Chrytis flower",
					"Amazist flower" }, { "Azalea flowers", "Aloe flowers",
					"Amazist flowers", "Asemmy flowers" },
			{ "Plumeria", "Pumerea", "Pemeria", "Amatist" },
			{ "Bamboo", "Bamboom", "Bambam", "Bamtoom" },
			{ "Aloe", "Aloeves", "Alow", "Arrow" }, };

	// Shuffles the question order randomly
	public void rnn() {

		// Draws values 1 to 30 and rejects any already taken, so each value appears once; the loop
		// ends because an unused value is left on every pass.
		rr = new Random();
		numbers2 = new ArrayList<Integer>();

		for (int i = 0; i < Ans.length; i++) {

			Integer numGen;

			do {
				numGen = rr.nextInt(Ans.length) + 1;
			} while (numbers2.contains(numGen));
			numbers2.add(numGen);

		}

	}

	// Sets up question images and answers
	public void rn() {

		// Builds a fresh four-value shuffle the same way, then fills the screen for round i.
		r = new Random();
		numbers = new ArrayList<Integer>();

		numbers.clear();

		for (int i = 0; i < 4; i++) {

			Integer numGen;

			do {
				numGen = r.nextInt(4) + 1;
			} while (numbers.contains(numGen));
			numbers.add(numGen);

		}

		// ใส่ภาพ
		// correspond position of numbers2 and position of pic
		im.setImageResource(pic[numbers2.indexOf(i + 1)]);

		// ใส่คำ
		bn1.setText(Ans[numbers2.indexOf(i + 1)][numbers.indexOf(1)]);
		// Example: if numbers2 starts [7, 1, ...] and i is 0, indexOf(1) is 1, so pic[1] and row 1
		// are shown; if numbers is [3, 1, 4, 2], buttons 1 to 4 get columns 1, 3, 0 and 2, so
		// button 3 shows the right word.
		bn2.setText(Ans[numbers2.indexOf(i + 1)][numbers.indexOf(2)]);
		bn3.setText(Ans[numbers2.indexOf(i + 1)][numbers.indexOf(3)]);
		bn4.setText(Ans[numbers2.indexOf(i + 1)][numbers.indexOf(4)]);

	}

	public void alertTrue() {
		// i counts questions already answered correctly, so i == 29 means this was the 30th and
		// last one; no Next follows, so it is counted here and the final score is 30.
		if (i == 29) {
			i++;
			alertcongra();
		} else {
			// A player is created per correct answer and releases itself when the sound completes.
			MediaPlayer play = MediaPlayer.create(this.getBaseContext(),
					R.raw.flute);
			play.setOnCompletionListener(MediaPlayer::release);
			play.start();
			AlertDialog.Builder at = new AlertDialog.Builder(Second.this);
			at.setCancelable(false);
			at.setTitle(Html
					.fromHtml("<font color='#FF7F27'>Congratulation</font>"));
			// i is not yet incremented here, so i + 1 shows the score including this answer.
			at.setMessage("Your Score : " + (i + 1))
					.setPositiveButton("Next-->>",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// สกอ
									i++;

									// สเตป
									rn();
									// rn must run after i++ so it loads the next question; start
									// begins again from the full 15 seconds.
									countDownTimer.start();
									timerHasStarted = true;
								}
							});

			at.show();

		}
	}

	/**
	 * Final dialog after the last correct answer; its text and saved row use i, which alertTrue
	 * has already raised to 30.
	 */
	public void alertcongra() {
		mHelper = new DbScore(Second.this);
		mDb = mHelper.getWritableDatabase();

		MediaPlayer play = MediaPlayer.create(this.getBaseContext(),
				R.raw.boing);
		play.setOnCompletionListener(MediaPlayer::release);
		play.start();
		AlertDialog.Builder at = new AlertDialog.Builder(Second.this);
		at.setCancelable(false);
		at.setTitle(Html
				.fromHtml("<font color='#FF7F27'>*You are the Best*</font>"));

		// context is assigned in onCreate before any question runs, so it is set by the time this
		// dialog is built.
		final EditText input = new EditText(context);

		at.setView(input);
		at.setMessage("Your Score : " + i + "\nYour Name :")

				.setPositiveButton("Save score",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Name and score are passed as bound arguments rather than joined
								// into the SQL; the score goes in as text into an INTEGER-affinity
								// column, where SQLite stores a numeric string as an integer.
								mDb.execSQL("INSERT INTO " + DbScore.TABLE_NAME + " ("
										+ DbScore.COL_NAME + ", "
										+ DbScore.COL_SCORE + ") VALUES (?, ?);",
										new Object[] { input.getText().toString(), String.valueOf(i) });

								input.setText("");
								Toast.makeText(getApplicationContext(),
										"เพิ่มข้อมูลผลคะแนนเรียบร้อยแล้ว",
										Toast.LENGTH_SHORT).show();

								// Either button closes the screen, ending the game; onDestroy then
								// closes the database.
								finish();

							}
						})

				.setNegativeButton("Go to main",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						finish();

					}

				});

		at.show();

	}

	/**
	 * Shown for a wrong choice and, through MyCountDownTimer.onFinish, when time runs out; i
	 * counts only earlier correct answers, so a miss on the first question shows 0.
	 */
	public void alertfalse() {
		mHelper = new DbScore(Second.this);
		mDb = mHelper.getWritableDatabase();

		MediaPlayer play = MediaPlayer.create(this.getBaseContext(),
				R.raw.boing);
		play.setOnCompletionListener(MediaPlayer::release);
		play.start();
		AlertDialog.Builder at = new AlertDialog.Builder(Second.this);
		at.setCancelable(false);
		at.setTitle(Html
				.fromHtml("<font color='#FF7F27'>Embarrassing actually!</font>"));

		final EditText input = new EditText(context);
		at.setView(input);
		at.setMessage("Your Score : " + i + "\nYour Name :")

				.setPositiveButton("Save score",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Same insert as in alertcongra; the saved score is i.
								mDb.execSQL("INSERT INTO " + DbScore.TABLE_NAME + " ("
										+ DbScore.COL_NAME + ", "
										+ DbScore.COL_SCORE + ") VALUES (?, ?);",
										new Object[] { input.getText().toString(), String.valueOf(i) });

								input.setText("");
								Toast.makeText(getApplicationContext(),
										"เพิ่มข้อมูลผลคะแนนเรียบร้อยแล้ว",
										Toast.LENGTH_SHORT).show();

								finish();

							}
						})

				.setNegativeButton("Go to main",

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						finish();

					}

				});

		at.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openKnowIntent = new Intent(Second.this,
				OpenknowActivity.class);

		// remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The no-title request above must come before setContentView, and the findViewById calls
		// below need the inflated layout.
		setContentView(R.layout.second_page);

		AdRequest adRequest = new AdRequest.Builder().build();

		AdView adView = findViewById(R.id.adView);
		adView.loadAd(adRequest);

		im = findViewById(R.id.imageView1);
		bn1 = findViewById(R.id.button1);
		bn2 = findViewById(R.id.button2);
		bn3 = findViewById(R.id.button3);
		bn4 = findViewById(R.id.button4);
		text = findViewById(R.id.timer);
		// Appends the starting seconds (15000 / 1000 = 15) to the timer view's layout text, until
		// the first tick replaces it.
		text.setText(text.getText() + String.valueOf(startTime / 1000));

		context = this;
		countDownTimer = new MyCountDownTimer(startTime, interval);
		// rnn must precede rn, which reads numbers2, and rn needs the views found above.
		rnn();
		rn();
		countDownTimer.start();
		timerHasStarted = true;

		bn1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Correct only when value 1 sits at position 0 of numbers, so this button shows
				// column 0; every branch cancels the timer before opening a dialog, so no timeout
				// dialog follows the answer.
				if (numbers.indexOf(1) == 0) {
					countDownTimer.cancel();
					alertTrue();
				} else if (numbers.indexOf(1) == 1) {
					countDownTimer.cancel();
					alertfalse();
				} else if (numbers.indexOf(1) == 2) {
					countDownTimer.cancel();
					alertfalse();
				} else if (numbers.indexOf(1) == 3) {
					countDownTimer.cancel();
					alertfalse();
				}

			}
		});

		bn2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (numbers.indexOf(2) == 0) {
					countDownTimer.cancel();
					alertTrue();
				}
				if (numbers.indexOf(2) == 1) {
					countDownTimer.cancel();
					alertfalse();
				}
				if (numbers.indexOf(2) == 2) {
					countDownTimer.cancel();
					alertfalse();
				}
				if (numbers.indexOf(2) == 3) {
					countDownTimer.cancel();
					alertfalse();
				}
			}
		});

		bn3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (numbers.indexOf(3) == 0) {
					countDownTimer.cancel();
					alertTrue();
				} else if (numbers.indexOf(3) == 1) {
					countDownTimer.cancel();
					alertfalse();
				} else if (numbers.indexOf(3) == 2) {
					countDownTimer.cancel();
					alertfalse();
				} else if (numbers.indexOf(3) == 3) {
					countDownTimer.cancel();
					alertfalse();
				}
			}
		});

		bn4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (numbers.indexOf(4) == 0) {
					countDownTimer.cancel();
					alertTrue();
				} else if (numbers.indexOf(4) == 1) {
					countDownTimer.cancel();
					alertfalse();
				} else if (numbers.indexOf(4) == 2) {
					countDownTimer.cancel();
					alertfalse();
				} else if (numbers.indexOf(4) == 3) {
					countDownTimer.cancel();
					alertfalse();
				}

			}
		});
	}

	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		/**
		 * A timeout is handled like a wrong answer.
		 */
		@Override
		public void onFinish() {
			alertfalse();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated: with 9400 ms remaining it shows 9.
			text.setText(Html.fromHtml("<font color='#000055'>"
					+ millisUntilFinished / 1000 + "</font>"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops a running countdown so it opens no result on this destroyed screen.
		countDownTimer.cancel();
		// Closed at destroy rather than stop, so a result dialog still open after the user returns
		// can save. The database is only opened once a result dialog has been shown.
		if (mHelper != null) {
			mHelper.close();
		}
		if (mDb != null) {
			mDb.close();
		}

	}

}
