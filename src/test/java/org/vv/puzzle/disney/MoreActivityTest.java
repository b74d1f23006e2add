/*
 * Robolectric tests for MoreActivity's grid of apps. Each test builds the activity and waits on
 * Settle so the list has loaded. The first test checks the item count, the badge colours, the
 * intent each click starts, the toast shown when no market app exists and the close item. The
 * second checks that the back button and the back key close with the slide-out animations.
 */
package org.vv.puzzle.disney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreActivityTest {
	static final String OTHER = "org.example.colorblocks";

	static MoreActivity start() throws InterruptedException {
		// setup() runs the activity through create, start and resume, but the list load posts back
		// from a worker thread, so the adapter is only filled after Settle.all returns.
		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Settle.all();
		return activity;
	}

	/** The colour in the middle of the badge at the icon's bottom-right corner. */
	static int badge(MoreActivity activity, int position) {
		// A null convertView makes the adapter build a fresh cell; the cast assumes its first
		// child is an ImageView holding a BitmapDrawable, otherwise this throws
		// ClassCastException.
		LinearLayout cell = (LinearLayout) activity.adapter.getView(position, null, activity.gvMore);
		Bitmap icon = ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap();
		// Samples 12 pixels in from the right and bottom edges, so on a 96-pixel icon it reads
		// pixel (84, 84).
		return icon.getPixel(icon.getWidth() - 12, icon.getHeight() - 12);
	}

	@Test
	public void listsAppsWithBadgesAndOpensThem() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = OTHER;
		// Installing the package in the shadow package manager lets position 1 launch the app
		// directly instead of going through the market.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		MoreActivity activity = start();
		// Three items: position 0 closes the activity, position 1 is the installed package and
		// position 2 is the package that is not installed.
		assertEquals(3, activity.gvMore.getAdapter().getCount());
		assertEquals(0xFF2E7D32, badge(activity, 1));
		assertEquals(0xFFC62828, badge(activity, 2));

		activity.gvMore.performItemClick(null, 1, 1);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(OTHER + ".WelcomeActivity", open.getComponent().getClassName());
		activity.gvMore.performItemClick(null, 2, 2);
		assertEquals("market://details?id=org.example.wordgarden", shadowOf(activity).getNextStartedActivity().getDataString());
		// With activity checking on, startActivity throws for an intent nothing resolves, so the
		// next click on the market item takes the toast path.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.gvMore.performItemClick(null, 2, 2);
		assertEquals("not find any market", ShadowToast.getTextOfLatestToast());
		// A failed market launch shows the toast but keeps the activity open.
		assertFalse(activity.isFinishing());

		activity.gvMore.performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backButtonAndKeyCloseWithSlideOut() throws Exception {
		MoreActivity activity = start();
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.view_move_right_show, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.view_move_right_hide, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

		activity = start();
		// A true result means the activity consumed the key instead of passing it to the default
		// back handling.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.view_move_right_hide, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
