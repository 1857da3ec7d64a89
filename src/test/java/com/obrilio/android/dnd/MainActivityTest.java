/*
 * Drives MainActivity from its start as a user would: clicking boxes, swiping and tapping the
 * expectation view, entering an offer through EnterOffer, answering the reset and version dialogs,
 * and pausing or restarting the activity. The expectations are worked out in the background while
 * a spinner shows, so after each action that can start that work the tests call awaitExpectations
 * before reading anything. The figures the expectation view draws are read from its fields by
 * name, and all amounts are in cents.
 */
package com.obrilio.android.dnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The app's jobs, driven from its start as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Waits until the background calculation has ended and the expectation view has slid on. */
	static void awaitExpectations(Activity activity) throws InterruptedException {
		// Polls at most 1000 times, 10 ms apart (about ten seconds), while the spinner shows. Each
		// pass idles the main looper so that results posted from the background are delivered. The
		// assert then makes a stalled calculation fail instead of passing silently.
		View spinner = activity.findViewById(R.id.progressSpinnyThing);
		for (int i = 0; i < 1000 && spinner.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		// Advancing the main looper's clock by a second lets delayed main-thread work, such as the
		// view sliding on, finish before fields are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static ActivityController<MainActivity> start() throws InterruptedException {
		// The first calculation starts during setup, so start waits for it before handing the
		// controller back.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		awaitExpectations(controller.get());
		return controller;
	}

	/** What the expectation view draws, read from its fields. */
	private static int shown(Activity activity, String field) throws Exception {
		// The field is found by a string name and opened with setAccessible. Renaming a field in
		// ExpectationView therefore breaks these tests at run time, not at compile time.
		Field f = ExpectationView.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.getInt(activity.findViewById(R.id.expectationView));
	}

	private static String text(Activity activity, int id) {
		// Any zero-width space (U+200B) in the shown text is removed, so comparisons use only
		// visible characters.
		return ((TextView) activity.findViewById(id)).getText().toString().replace("\u200b", "");
	}

	private static int flag(Activity activity) {
		// Compares flags by the drawable resource each image was created from, not by the pixels.
		return shadowOf(((ImageView) activity.findViewById(R.id.versionFlagIV)).getDrawable()).getCreatedFromResId();
	}

	/** A touch along the row at height y: down at the first x, up at the last. */
	private static void touch(View view, float y, float... xs) {
		// Every event shares down time t, and each one is 10 ms after the one before. The first is
		// DOWN, the last is UP and any between are MOVE, so two equal x values make a tap.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, action, xs[i], y, 0));
		}
	}

	/**
	 * All touches run along y = 5. End taps land 2 px in from an edge. Swipes pass through 40% and
	 * 70% of the width, from 10 px in at one end to 10 px in at the other; on a 1000 px view
	 * swipeLeft goes 990, 700, 400, 10.
	 */
	private static void tapLeftEnd(View v) { touch(v, 5, 2, 2); }
	private static void tapRightEnd(View v) { touch(v, 5, v.getWidth() - 2, v.getWidth() - 2); }
	private static void swipeLeft(View v) { touch(v, 5, v.getWidth() - 10, v.getWidth() * 0.7f, v.getWidth() * 0.4f, 10); }
	private static void swipeRight(View v) { touch(v, 5, 10, v.getWidth() * 0.4f, v.getWidth() * 0.7f, v.getWidth() - 10); }

	/**
	 * Taps the centre of the expectation view, types the keys on EnterOffer and presses OK (or
	 * back). Returns what EnterOffer showed.
	 */
	private static String enterOffer(ActivityController<MainActivity> controller, boolean ok, int... keys) throws Exception {
		MainActivity activity = controller.get();
		View ev = activity.findViewById(R.id.expectationView);
		// A tap at the centre starts EnterOffer for a result. Robolectric records the intent
		// instead of launching it, and the test then builds EnterOffer itself.
		touch(ev, ev.getHeight() / 2f, ev.getWidth() / 2f, ev.getWidth() / 2f);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(EnterOffer.class.getName(), started.intent.getComponent().getClassName());
		// The main activity is paused and stopped while EnterOffer is up, as it would be on a
		// device, and is restarted afterwards.
		controller.pause().stop();
		EnterOffer eo = Robolectric.buildActivity(EnterOffer.class, started.intent).setup().get();
		for (int key : keys) eo.findViewById(key).performClick();
		// The amount is read before OK or back is pressed, since either ends the entry.
		String shown = text(eo, R.id.eoValueTV);
		if (ok) eo.findViewById(R.id.eoOKTV).performClick(); else eo.onBackPressed();
		// The result is handed to the main activity by hand, using the code and data that
		// EnterOffer set, whether OK or back was pressed.
		shadowOf(activity).receiveResult(started.intent, shadowOf(eo).getResultCode(), shadowOf(eo).getResultIntent());
		controller.restart().resume();
		awaitExpectations(activity);
		return shown;
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void press(int button) {
		latestDialog().getButton(button).performClick();
		// Idling after the click runs whatever the button posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensTheUsGameAndWorksOutTheNextOfferPoint() throws Exception {
		// The default test locale gives the US game.
		MainActivity activity = start().get();
		assertEquals("$0.01", text(activity, R.id.box01ValueTV));
		assertEquals("$750", text(activity, R.id.box13ValueTV));
		assertEquals("$1,000", text(activity, R.id.box14ValueTV));
		assertEquals("$1,000,000", text(activity, R.id.box26ValueTV));
		assertEquals("26", text(activity, R.id.boxesLeftTV));
		assertEquals("0", text(activity, R.id.boxesGoneTV));
		// The text shows whole dollars of 13,147,753 cents, so $131,477.53 appears as $131,477.
		assertEquals("$131,477", text(activity, R.id.expectedValueTV));
		assertEquals(R.drawable.flag_us, flag(activity));
		assertEquals(26, shown(activity, "actualBoxesLeft"));
		// The view shows the next offer point, 20 boxes, not the 26 live now. offerPmBetter is -1
		// until an offer has been entered.
		assertEquals(20, shown(activity, "expectationBoxesLeft"));
		assertEquals(13147753, shown(activity, "currentExpectation"));
		assertEquals(537, shown(activity, "expectationPmBetter"));
		assertEquals(-1, shown(activity, "offerPmBetter"));
	}

	@Test
	public void tappingABoxGreysItAndWorksTheFiguresOutAgain() throws Exception {
		MainActivity activity = start().get();
		TextView box = (TextView) activity.findViewById(R.id.box03ValueTV);
		int liveColour = box.getCurrentTextColor();
		// The counts and the expected value change at once, but the view's figures change only
		// after the background work, hence the wait.
		box.performClick();
		assertEquals(activity.getColor(R.color.value_gone), box.getCurrentTextColor());
		assertEquals("25", text(activity, R.id.boxesLeftTV));
		assertEquals("1", text(activity, R.id.boxesGoneTV));
		assertEquals("$136,736", text(activity, R.id.expectedValueTV));
		awaitExpectations(activity);
		assertEquals(25, shown(activity, "actualBoxesLeft"));
		assertEquals(13673644, shown(activity, "currentExpectation"));

		// A second click puts the box back with its live colour and the original figures.
		box.performClick();
		assertEquals(liveColour, box.getCurrentTextColor());
		assertEquals("26", text(activity, R.id.boxesLeftTV));
		assertEquals("$131,477", text(activity, R.id.expectedValueTV));
		awaitExpectations(activity);
		assertEquals(26, shown(activity, "actualBoxesLeft"));
	}

	@Test
	public void swipesAndEndTapsLookAheadAndBackWithinTheOfferPoints() throws Exception {
		MainActivity activity = start().get();
		View ev = activity.findViewById(R.id.expectationView);
		View spinner = activity.findViewById(R.id.progressSpinnyThing);
		int pmAt20 = shown(activity, "expectationPmBetter");

		// A spinner that stays invisible shows that a move blocked at either end starts no
		// calculation.
		tapLeftEnd(ev); // already at the next offer point: a bounce, no new calculation
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		assertEquals(20, shown(activity, "expectationBoxesLeft"));

		swipeLeft(ev);
		awaitExpectations(activity);
		assertEquals(15, shown(activity, "expectationBoxesLeft"));
		int pmAt15 = shown(activity, "expectationPmBetter");
		// The right-end tap moves forward like a left swipe (15 to 11), and the left-end tap moves
		// back like a right swipe.
		tapRightEnd(ev);
		awaitExpectations(activity);
		assertEquals(11, shown(activity, "expectationBoxesLeft"));
		swipeRight(ev);
		awaitExpectations(activity);
		assertEquals(15, shown(activity, "expectationBoxesLeft"));
		// Going back to a point gives the same figures as before.
		assertEquals(pmAt15, shown(activity, "expectationPmBetter"));
		tapLeftEnd(ev);
		awaitExpectations(activity);
		assertEquals(20, shown(activity, "expectationBoxesLeft"));
		assertEquals(pmAt20, shown(activity, "expectationPmBetter"));

		// Seven swipes from 20 reach the last offer point, at 0 boxes.
		for (int i = 0; i < 7; i++) {
			swipeLeft(ev);
			awaitExpectations(activity);
		}
		assertEquals(0, shown(activity, "expectationBoxesLeft"));
		swipeLeft(ev); // the last offer point: a bounce
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		assertEquals(0, shown(activity, "expectationBoxesLeft"));
	}

	@Test
	public void anEnteredOfferIsShownAgainstTheOutcomes() throws Exception {
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		// Keys 5, 000, 000 enter 5,000,000 cents, which is $50,000.00.
		assertEquals("$50,000.00", enterOffer(controller, true, R.id.eo5TV, R.id.eo000TV, R.id.eo000TV));
		assertEquals(5000000, shown(activity, "currentOffer"));
		int pmBetterThan50k = shown(activity, "offerPmBetter");
		assertNotEquals(-1, pmBetterThan50k);

		// Keys 2, 000, 000, 0 enter 20,000,000 cents, which is $200,000.00, and the share changes
		// with the offer.
		enterOffer(controller, true, R.id.eo2TV, R.id.eo000TV, R.id.eo000TV, R.id.eo0TV);
		assertEquals(20000000, shown(activity, "currentOffer"));
		assertNotEquals(pmBetterThan50k, shown(activity, "offerPmBetter"));
		int pmBetterThan200k = shown(activity, "offerPmBetter");

		// Leaving with back after typing 9 keeps the previous offer and its share.
		enterOffer(controller, false, R.id.eo9TV);
		assertEquals(20000000, shown(activity, "currentOffer"));
		assertEquals(pmBetterThan200k, shown(activity, "offerPmBetter"));
	}

	@Test
	public void resetAsksFirstThenStartsANewGameOfTheSameVersion() throws Exception {
		MainActivity activity = start().get();
		activity.findViewById(R.id.box26ValueTV).performClick();
		activity.findViewById(R.id.resetTV).performClick();
		// The negative answer keeps the board as it was, with one box gone.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("25", text(activity, R.id.boxesLeftTV));

		activity.findViewById(R.id.resetTV).performClick();
		// The positive answer starts a full new board, still in the US version.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("26", text(activity, R.id.boxesLeftTV));
		assertEquals("$131,477", text(activity, R.id.expectedValueTV));
		assertEquals(R.drawable.flag_us, flag(activity));
		awaitExpectations(activity);
		assertEquals(26, shown(activity, "actualBoxesLeft"));
	}

	@Test
	public void theFlagChangesTheVersionAfterConfirming() throws Exception {
		MainActivity activity = start().get();
		activity.findViewById(R.id.versionFlagIV).performClick();
		AlertDialog list = latestDialog();
		// The list offers three versions. Both the flag image and the flag text open it.
		assertEquals(3, list.getListView().getAdapter().getCount());
		press(DialogInterface.BUTTON_NEGATIVE); // Cancel
		activity.findViewById(R.id.versionFlagTV).performClick();
		// Items are picked by the version number as the list position. Answering No to the
		// confirmation keeps the US board.
		shadowOf(latestDialog()).clickOnItem(Version.FR);
		press(DialogInterface.BUTTON_NEGATIVE); // No
		assertEquals("$0.01", text(activity, R.id.box01ValueTV));

		activity.findViewById(R.id.versionFlagIV).performClick();
		shadowOf(latestDialog()).clickOnItem(Version.UK);
		// The confirmation dialog shows the flag of the chosen version as its icon.
		Drawable icon = ((ImageView) latestDialog().findViewById(android.R.id.icon)).getDrawable();
		assertEquals(R.drawable.flag_uk, shadowOf(icon).getCreatedFromResId());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(R.drawable.flag_uk, flag(activity));
		assertEquals("1p", text(activity, R.id.box01ValueTV));
		assertEquals("£750", text(activity, R.id.box11ValueTV));
		// The UK board has 22 values, so two box views are hidden and the remaining values shift;
		// £750 shows in box 11 and the next offer point is at 17.
		assertEquals(View.GONE, activity.findViewById(R.id.box12ValueTV).getVisibility());
		assertEquals("£1,000", text(activity, R.id.box14ValueTV));
		assertEquals("£250,000", text(activity, R.id.box24ValueTV));
		assertEquals(View.GONE, activity.findViewById(R.id.box25ValueTV).getVisibility());
		assertEquals("22", text(activity, R.id.boxesLeftTV));
		awaitExpectations(activity);
		assertEquals(17, shown(activity, "expectationBoxesLeft"));
		// After the switch, box clicks act on the new board: 22 live becomes 21.
		activity.findViewById(R.id.box14ValueTV).performClick();
		assertEquals("21", text(activity, R.id.boxesLeftTV));
	}

	@Test
	public void comingBackKeepsTheBoardTheViewAndTheOffer() throws Exception {
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.box20ValueTV).performClick();
		awaitExpectations(activity);
		swipeLeft(activity.findViewById(R.id.expectationView));
		awaitExpectations(activity);
		enterOffer(controller, true, R.id.eo7TV, R.id.eo000TV, R.id.eo00TV);
		int pmBetter = shown(activity, "offerPmBetter");

		// A pause and resume keep the viewed point at 15 and the offer's share.
		controller.pause().resume();
		awaitExpectations(activity);
		assertEquals(15, shown(activity, "expectationBoxesLeft"));
		assertEquals(pmBetter, shown(activity, "offerPmBetter"));

		// After destroy, a fresh start loads the saved game. Box 20 is still gone, the view is
		// still at 15 and the offer of 7, 000, 00 (700,000 cents, $7,000.00) is still shown.
		controller.pause().stop().destroy();
		MainActivity again = start().get();
		assertEquals("25", text(again, R.id.boxesLeftTV));
		assertEquals(again.getColor(R.color.value_gone), ((TextView) again.findViewById(R.id.box20ValueTV)).getCurrentTextColor());
		assertEquals(15, shown(again, "expectationBoxesLeft"));
		assertEquals(700000, shown(again, "currentOffer"));
		assertEquals(pmBetter, shown(again, "offerPmBetter"));
	}
}
