/*
 * Drives Second through whole games under Robolectric, with a freshly built and resumed activity
 * for each test. Helpers find the current question by matching the shown picture's resource id
 * against Second.pic. They click an answer button whose text does or does not equal that
 * question's first Ans entry, and advance the main looper so the countdown runs. They also read or
 * press the latest AlertDialog. Sounds are checked through the sources Robolectric's media player
 * was given, and saved scores by reading the Score table through a new DbScore. Dialog clicks post
 * work to the main looper, so each click is followed by idling it.
 */
package com.cyteria.openkhow2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the quiz through its buttons, dialogs and timer, and reads what it saves.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondTest {

	/**
	 * Each source a MediaPlayer was given, in order; assertSound checks only the last one.
	 */
	private final List<DataSource> sounds = new ArrayList<DataSource>();
	private ActivityController<Second> controller;
	private Second second;

	@Before
	public void setUp() {
		// The host's part: Robolectric plays no file, it needs to be told each sound exists.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
		// setup() runs create, start, resume and visible, so the first question and its timer are
		// already live when a test begins.
		controller = Robolectric.buildActivity(Second.class).setup();
		second = controller.get();
	}

	private int question() {
		// This is the drawable resource the picture view was set from; its position in Second.pic
		// is the question's index.
		int shown = shadowOf(second.im.getDrawable()).getCreatedFromResId();
		for (int k = 0; k < Second.pic.length; k++) {
			if (Second.pic[k] == shown) {
				return k;
			}
		}
		throw new AssertionError("no question's picture is shown");
	}

	private Button[] buttons() {
		return new Button[] { second.bn1, second.bn2, second.bn3, second.bn4 };
	}

	/**
	 * With right true this clicks the first button showing the question's first Ans entry, and
	 * with false the first button that does not; if no button fits, nothing is clicked.
	 */
	private void answer(boolean right) {
		String correct = Second.Ans[question()][0];
		for (Button b : buttons()) {
			if (b.getText().toString().equals(correct) == right) {
				b.performClick();
				return;
			}
		}
	}

	private void idle(int seconds) {
		// This runs the main looper tasks due within that time, which moves Second's countdown;
		// idle(0) only runs tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private AlertDialog dialog() {
		// This is null when no AlertDialog has been created, which the destroyed-round test relies
		// on.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	private String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	private void click(int which) {
		dialog().getButton(which).performClick();
		idle(0);
	}

	private void assertSound(int raw) {
		// This expects Second to play the raw resource through an android.resource URI made of the
		// package name and the resource id.
		assertEquals(DataSource.toDataSource("android.resource://com.cyteria.openkhow2/" + raw),
				sounds.get(sounds.size() - 1));
	}

	private void saveAs(String name) {
		((EditText) shadowOf(dialog()).getView()).setText(name);
		click(DialogInterface.BUTTON_POSITIVE);
	}

	private List<String> savedRows() {
		List<String> rows = new ArrayList<String>();
		// A new helper on the same context reads back what Second wrote, and each row becomes
		// name:score, as "Ann:2".
		Cursor c = new DbScore(second).getReadableDatabase()
				.rawQuery("SELECT name, score FROM Score", null);
		while (c.moveToNext()) {
			rows.add(c.getString(0) + ":" + c.getInt(1));
		}
		c.close();
		return rows;
	}

	@Test
	public void roundShowsOneQuestionWithItsAnswersAndCountsDown() {
		assertTrue(second.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((second.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(second.findViewById(R.id.adView) instanceof AdView);

		Set<String> shown = new HashSet<String>();
		for (Button b : buttons()) {
			shown.add(b.getText().toString());
		}
		// The buttons must hold exactly the question's answers in any order, so they are compared
		// as sets.
		assertEquals(new HashSet<String>(Arrays.asList(Second.Ans[question()])), shown);

		int left = Integer.parseInt(second.text.getText().toString());
		// Above 13, the three seconds idled below stay clear of the 15-second timeout, for example
		// 15 becomes 12.
		assertTrue(left > 13);
		idle(3);
		assertEquals(String.valueOf(left - 3), second.text.getText().toString());
	}

	@Test
	public void correctAnswerCongratulatesAndNextRestartsTheTimer() {
		// Spending 10 of the 15 seconds first shows that Next restarts the count at 15 instead of
		// carrying on from 5.
		idle(10);
		int first = question();
		answer(true);
		assertSound(R.raw.flute);
		assertEquals("Congratulation", title());
		assertEquals("Your Score : 1", message());

		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(question() != first);
		assertEquals("15", second.text.getText().toString());
		idle(10);
		assertEquals("5", second.text.getText().toString());
	}

	@Test
	public void wrongAnswerShowsScoreAndSavesIt() {
		// Two right answers, each followed by Next, bring the score to 2 before the wrong answer
		// ends the game.
		for (int n = 0; n < 2; n++) {
			answer(true);
			click(DialogInterface.BUTTON_POSITIVE);
		}
		answer(false);
		assertSound(R.raw.boing);
		assertEquals("Embarrassing actually!", title());
		assertEquals("Your Score : 2\nYour Name :", message());

		saveAs("Ann");
		assertEquals(Arrays.asList("Ann:2"), savedRows());
		assertNotNull(ShadowToast.getLatestToast());
		assertTrue(second.isFinishing());
	}

	@Test
	public void goToMainLeavesWithoutSaving() {
		answer(false);
		// The negative button leaves the game without writing any row.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(second.isFinishing());
		assertTrue(savedRows().isEmpty());
	}

	@Test
	public void timeOutEndsTheGameAsAWrongAnswer() {
		// With no answer, the full 15 seconds give the same game-over dialog with a score of 0.
		idle(15);
		assertEquals("Embarrassing actually!", title());
		assertEquals("Your Score : 0\nYour Name :", message());
	}

	@Test
	public void perfectGameAsksEachQuestionOnceAndSavesThirty() {
		Set<Integer> asked = new HashSet<Integer>();
		// There are 29 right answers with Next and then a 30th without it, because the 30th ends
		// the game; 30 distinct indexes show that no question repeats.
		for (int n = 1; n < 30; n++) {
			asked.add(question());
			answer(true);
			click(DialogInterface.BUTTON_POSITIVE);
		}
		asked.add(question());
		answer(true);
		assertEquals(30, asked.size());
		// A perfect game ends with the boing sound, like a wrong answer, not with the flute.
		assertSound(R.raw.boing);
		assertEquals("*You are the Best*", title());
		assertEquals("Your Score : 30\nYour Name :", message());

		saveAs("Bo");
		assertEquals(Arrays.asList("Bo:30"), savedRows());
		assertTrue(second.isFinishing());
	}

	@Test
	public void backAsksToFinishAndPlayNextGoesOn() {
		second.onBackPressed();
		AlertDialog back = dialog();
		// Back shows this dialog instead of leaving; its negative button only closes it, so the
		// round and its timer keep going.
		assertEquals("คุณต้องเล่นให้จบเกมส์", message());

		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(back.isShowing());
		assertFalse(second.isFinishing());
		idle(15);
		assertEquals("Embarrassing actually!", title());
	}

	@Test
	public void scoreSavesAfterLeavingAndComingBackAndDestroyClosesTheDatabase() {
		answer(false);
		// The result dialog stays open through pause, stop and restart, and the database must
		// still accept the save afterwards.
		controller.pause().stop().restart().start().resume();
		saveAs("Cy");
		assertEquals(Arrays.asList("Cy:0"), savedRows());

		controller.pause().stop().destroy();
		// mDb is Second's own database handle, and destroy must close it.
		assertFalse(second.mDb.isOpen());
	}

	@Test
	public void destroyedRoundOpensNoResultWhenItsTimeRunsOut() {
		// After destroy, the pending countdown must not create a result dialog at all.
		controller.pause().stop().destroy();
		idle(15);
		assertNull(dialog());
	}

	@Test
	public void newVersionDropsTheScores() {
		DbScore helper = new DbScore(second);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put(DbScore.COL_NAME, "Ann");
		row.put(DbScore.COL_SCORE, 3);
		db.insert(DbScore.TABLE_NAME, null, row);

		// After the upgrade from 1 to 2, savedRows can still query Score, so the table is
		// recreated empty.
		helper.onUpgrade(db, 1, 2);
		assertTrue(savedRows().isEmpty());
	}
}
