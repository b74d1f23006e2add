/*
 * Robolectric tests for choosing a picture and playing it to the end. Helpers read SoundLibrary's
 * private pool by reflection to ask which raw resources played, open a game from the Intent the
 * list starts, and turn board positions into touches at cell centres, so solve drives the real
 * touch path. Each test starts MainActivity, picks a picture and checks the Intent extras, sounds,
 * moves, win message and the level saved in index.xml.
 */
package org.vv.puzzle.disney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.vv.business.SoundLibrary;
import org.vv.business.XmlUtils;
import org.vv.vo.Step;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

	static ShadowSoundPool soundPool() throws Exception {
		Field field = SoundLibrary.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		// The field is read from the singleton, so it reflects the pool built by the latest init.
		return shadowOf((android.media.SoundPool) field.get(SoundLibrary.getInstance()));
	}

	static boolean played(String name) throws Exception {
		int resId = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "raw", MainActivityTest.PKG);
		return soundPool().wasResourcePlayed(resId);
	}

	static Intent pick(MainActivity activity, int position) {
		// A click on a cell either starts a game, and this returns its Intent, or opens the level
		// dialog, and this returns null.
		activity.gvCatelog.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	static void touch(GameActivity game, int position) {
		View board = game.findViewById(R.id.iv_main);
		// Touches land at the centre of the cell: with n = 3 on a 300-pixel board, position 5
		// gives x = 2.5 * 100 = 250 and y = 1.5 * 100 = 150.
		float x = (position % game.n + 0.5f) * board.getWidth() / game.n;
		float y = (position / game.n + 0.5f) * board.getHeight() / game.n;
		long now = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Swaps each piece into its place by two touches, as a player would. */
	static void solve(GameActivity game) {
		for (int i = 0; i < game.pieces.size(); i++) {
			if (game.pieces.get(i) != i) {
				touch(game, i);
				// indexOf finds where piece i sits now. Swapping it into position i fixes that
				// cell without disturbing the cells before i, so one pass solves the board.
				touch(game, game.pieces.indexOf(i));
			}
		}
	}

	static GameActivity play(Intent intent) throws InterruptedException {
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		Settle.all();
		return game;
	}

	@Test
	public void levelZeroStartsEasyAndClearedLevelOpensDifficultyDialog() throws Exception {
		MainActivity activity = MainActivityTest.start();
		Intent game = pick(activity, 0);
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// A picture that was never cleared starts its game at once, at level 1.
		assertEquals(1, game.getIntExtra("selectDifficult", 0));
		assertEquals("p0.jpg", ((Step) game.getSerializableExtra("step")).getImgName());
		assertEquals(R.anim.view_move_left_show, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

		activity.steps.get(4).setDifficult(1);
		// A cleared picture opens the level dialog instead of starting a game.
		assertNull(pick(activity, 4));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.findViewById(R.id.btn_easy).isEnabled());
		assertTrue(dialog.findViewById(R.id.btn_normal).isEnabled());
		assertFalse(dialog.findViewById(R.id.btn_hard).isEnabled());
		assertFalse(dialog.findViewById(R.id.btn_crazy).isEnabled());
		dialog.findViewById(R.id.btn_back).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		pick(activity, 4);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_normal).performClick();
		game = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, game.getIntExtra("selectDifficult", 0));
		assertEquals("p4.jpg", ((Step) game.getSerializableExtra("step")).getImgName());
	}

	@Test
	public void solvingSavesTheLevelWithSoundsAndWinMessage() throws Exception {
		MainActivity activity = MainActivityTest.start();
		activity.steps.get(2).setDifficult(1);
		pick(activity, 2);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_normal).performClick();
		GameActivity game = play(shadowOf(activity).getNextStartedActivity());
		// Normal is level 2, so n = 4 and the board has 16 pieces.
		assertEquals(16, game.pieces.size());
		assertTrue(played("level"));
		assertFalse(played("d0"));

		// One touch picks, the same one drops, another swaps.
		int first = game.pieces.get(0) == 0 ? 1 : 0;
		touch(game, first);
		assertEquals(first, game.selected);
		assertTrue(played("d0"));
		touch(game, first);
		assertEquals(-1, game.selected);
		// Dropping a picked piece does not count as a move.
		assertEquals(0, game.moveCount);
		solve(game);
		assertTrue(played("d1"));
		assertTrue(played("win"));
		assertTrue(game.win);
		assertEquals(game.getString(R.string.move_count, game.moveCount), game.tvTitle.getText().toString());
		assertEquals(game.getString(R.string.win, game.moveCount),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The Step in the Intent carries difficult 1, below the level 2 just won, so updateStep
		// writes 2 to index.xml.
		assertEquals(2, XmlUtils.getAllStep(MainActivityTest.PKG).get(2).getDifficult());

		// After the win touches move nothing.
		String before = game.pieces.toString();
		touch(game, 0);
		touch(game, 1);
		// The lists are compared as text because pieces is the same list object before and after.
		assertEquals(before, game.pieces.toString());

		// Back on the list the picture shows its stars.
		MainActivity list = MainActivityTest.start();
		// A fresh MainActivity reads index.xml again, so the two gold stars come from the saved
		// level.
		assertEquals(2, MainActivityTest.goldStars(list, 2));
	}

	@Test
	public void winBelowTheClearedLevelKeepsIt() throws Exception {
		MainActivity activity = MainActivityTest.start();
		Step step = activity.steps.get(5);
		// Level 3 is written to the file, so the final check reads back the stored value and not
		// just the one in memory.
		step.setDifficult(3);
		XmlUtils.updateStep(step, MainActivityTest.PKG);
		pick(activity, 5);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_easy).performClick();
		GameActivity game = play(shadowOf(activity).getNextStartedActivity());
		// Easy is level 1, which gives a 3 by 3 board.
		assertEquals(9, game.pieces.size());
		solve(game);
		assertTrue(game.win);
		// The level 1 won is below the stored 3, so touchPiece skips updateStep.
		assertEquals(3, XmlUtils.getAllStep(MainActivityTest.PKG).get(5).getDifficult());
	}
}
