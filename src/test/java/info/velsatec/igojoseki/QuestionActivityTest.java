/*
 * Robolectric tests that drive QuestionActivity and CheckActivity through touches, clicks and menu
 * items against the bundled question data. They cover the first and second questions, the
 * countdown in the comment text, undo with cancel, board orientation, the end of the questions,
 * reopening from the start, and the correct or wrong verdict with stepping through the answer. The
 * helpers turn SGF letter pairs into points and compute touch positions from the screen width.
 */
package info.velsatec.igojoseki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionActivityTest {

	// The answer of the first joseki in joseki.dat
	private static final String ANSWER = "dc cd ce be bf";

	private QuestionActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("info.velsatec.igojoseki");
		// The launcher intent must resolve to QuestionActivity, so this also checks the manifest's
		// entry point.
		assertEquals(QuestionActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(QuestionActivity.class, launch).setup().get();
	}

	private static GobanView goban(android.app.Activity activity) {
		return activity.findViewById(R.id.goban);
	}

	private static String comment(QuestionActivity activity) {
		return ((TextView)activity.findViewById(R.id.comment)).getText().toString();
	}

	private static boolean checkEnabled(QuestionActivity activity) {
		return activity.findViewById(R.id.check).isEnabled();
	}

	private static boolean sequenceChecked(QuestionActivity activity) {
		return ((CheckBox)activity.findViewById(R.id.display_tejun)).isChecked();
	}

	private static void click(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static Point point(String sgf) {
		// This is the same mapping as IgoSgf.getValList: 'a' is 97, so "dc" gives (4,3).
		return new Point(sgf.charAt(0) - 96, sgf.charAt(1) - 96);
	}

	// Touches the centre of display point p; farCorner: the board is zoomed to the lower right.
	private static void touch(GobanView view, Point p, boolean farCorner) {
		int width = view.getResources().getDisplayMetrics().widthPixels;
		// The size is recomputed from the screen width; a width of 480 gives 480 / 22 = 21, then
		// 43. With farCorner, left and top are shifted by the view size minus 19 of these steps,
		// and the touch lands at the centre of point p.
		int size = (width >= 600 ? width / 27 : width / 22) * 2 + 1;
		int left = farCorner ? 2 + view.getWidth() - 19 * size : 2;
		int top = farCorner ? 2 + view.getHeight() - 19 * size : 2;
		// Only ACTION_DOWN is sent; the tests rely on it alone to play a move.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				left + (p.x - 1) * size + size / 2, top + (p.y - 1) * size + size / 2, 0));
	}

	private static void play(GobanView view, String moves) {
		for (String move : moves.split(" ")) {
			touch(view, point(move), false);
		}
	}

	private static byte status(GobanView view, String sgf) {
		// The status is read at an SGF point given in standard coordinates, whatever the display
		// orientation.
		return view.gbn.getStatus(point(sgf));
	}

	@Test
	public void startShowsFirstQuestion() {
		QuestionActivity activity = start();
		GobanView view = goban(activity);
		// These are the first question's set-up stones; with orientation 0, locateConv leaves dd
		// at (4,4).
		assertEquals(1, status(view, "dd"));
		assertEquals(2, status(view, "cc"));
		assertEquals(new Point(4, 4), view.gbn.locateConv(point("dd")));
		assertEquals("5", comment(activity));
		assertFalse(checkEnabled(activity));
		assertTrue(sequenceChecked(activity));
	}

	@Test
	public void playingTheAnswerCountsDownAndEnablesCheck() {
		QuestionActivity activity = start();
		GobanView view = goban(activity);
		play(view, "dc cd");
		assertEquals(1, status(view, "dc"));
		assertEquals(2, status(view, "cd"));
		// Two of five answer moves played leaves 3. Playing unchecks the sequence display, and
		// check becomes enabled only at 0.
		assertEquals("3", comment(activity));
		assertFalse(sequenceChecked(activity));
		assertFalse(checkEnabled(activity));
		play(view, "ce be bf");
		assertEquals("0", comment(activity));
		assertTrue(checkEnabled(activity));
	}

	@Test
	public void undoTakesTheLastMoveOffForGood() {
		QuestionActivity activity = start();
		GobanView view = goban(activity);
		play(view, "dc cd");
		// After two steps back, cancel leaves one move played (comment 4) with cd empty. next
		// cannot bring cd back afterwards, so the move is gone from the record. A second cancel
		// returns to 5 and shows the sequence again.
		view.tejun_prev();
		view.tejun_prev();
		click(activity, R.id.cancel);
		assertEquals(0, status(view, "cd"));
		assertEquals("4", comment(activity));
		view.next();
		assertEquals(0, status(view, "cd"));
		assertFalse(sequenceChecked(activity));
		click(activity, R.id.cancel);
		assertEquals("5", comment(activity));
		assertTrue(sequenceChecked(activity));
	}

	@Test
	public void nextLoadsTheSecondQuestionThenNone() {
		// The activity is built without the launcher intent. Two next_question clicks reach the
		// end of the data, where the board centre draws white and touches play nothing.
		ActivityController<QuestionActivity> controller =
				Robolectric.buildActivity(QuestionActivity.class).setup();
		QuestionActivity activity = controller.get();
		GobanView view = goban(activity);
		click(activity, R.id.next_question);
		assertEquals(1, status(view, "dd"));
		assertEquals(2, status(view, "cf"));
		assertEquals(0, status(view, "cc"));
		assertEquals("4", comment(activity));

		click(activity, R.id.next_question);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		assertEquals(Color.WHITE, bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2));
		play(view, "dc");
		assertEquals(0, view.gbn.getTesu());
		assertFalse(checkEnabled(activity));

		// Destroying the activity closes the file, and a fresh start reads from the first question
		// again.
		controller.pause().stop().destroy();
		QuestionActivity again = start();
		assertEquals(2, status(goban(again), "cc"));
		assertEquals("5", comment(again));
	}

	@Test
	public void menuTurnsTheBoardAndTouchesFollow() {
		QuestionActivity activity = start();
		GobanView view = goban(activity);
		// Mirroring both axes maps dd (4,4) to (16,16), since 20 - 4 = 16. Touching the display
		// point of dc with the board zoomed to the far corner still records dc in standard
		// coordinates, and orientation 3 survives the next question.
		shadowOf(activity).clickMenuItem(R.id.change_yj);
		shadowOf(activity).clickMenuItem(R.id.change_xj);
		assertEquals(new Point(16, 16), view.gbn.locateConv(point("dd")));
		assertEquals(new Point(17, 17), view.gbn.locateConv(point("cc")));
		touch(view, view.gbn.locateConv(point("dc")), true);
		assertEquals(point("dc"), view.gbn.getLocate(1));
		click(activity, R.id.next_question);
		assertEquals(3, view.getXYJ());
	}

	private CheckActivity check(String moves) {
		QuestionActivity activity = start();
		play(goban(activity), moves);
		click(activity, R.id.check);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// CheckActivity is started from the intent QuestionActivity launched, which carries kifu,
		// xyj and the verdict.
		return Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
	}

	@Test
	public void checkJudgesAndStepsThroughTheAnswer() {
		CheckActivity activity = check(ANSWER);
		GobanView view = goban(activity);
		// A correct answer shows all 5 moves. prev_all returns to move 0 with only the set-up
		// stones, and next replays move 1 alone.
		assertEquals("Correct", activity.getTitle().toString());
		assertEquals(5, view.gbn.getTesu());
		click(activity, R.id.prev_all);
		assertEquals(0, view.gbn.getTesu());
		assertEquals(1, status(view, "dd"));
		assertEquals(0, status(view, "dc"));
		click(activity, R.id.next);
		assertEquals(1, status(view, "dc"));
		assertEquals(0, status(view, "cd"));
		click(activity, R.id.next_all);
		assertEquals(1, status(view, "bf"));

		// The same moves in another order are judged wrong, since check compares each move's
		// point.
		assertEquals("Wrong", check("dc cd bf be ce").getTitle().toString());
	}

	@Test
	public void readKifu12SwapsColoursOnAWhiteSetUpStone() throws Exception {
		GobanView view = goban(start());
		// color_change is private, so it is read by reflection. The assertions show it true when a
		// white set-up stone in the question stands on the answer's first move dc. It is false
		// when that stone is black, and false when the answer has no moves.
		java.lang.reflect.Field colorChange = GobanView.class.getDeclaredField("color_change");
		colorChange.setAccessible(true);
		String answer = "(;SZ[19]AB[dd]AW[cc];B[dc];W[cd];B[ce];W[be];B[bf])";
		view.readKifu12("(;SZ[19]AB[dd]AW[dc])", answer);
		assertEquals(5, view.gbn.getTesu());
		assertTrue(colorChange.getBoolean(view));
		view.readKifu12("(;SZ[19]AB[dc]AW[cc])", answer);
		assertFalse(colorChange.getBoolean(view));
		view.readKifu12("(;SZ[19]AW[dc])", "(;SZ[19]AB[dd])");
		assertFalse(colorChange.getBoolean(view));
	}
}
