/*
 * Robolectric tests for the picture list screen and the files behind it. Helpers start
 * MainActivity and wait with Settle.all, build names in the cache folder, press buttons of the
 * latest AlertDialog and idle the main looper, count gold stars in a cell, and put a custom
 * picture in place. The tests cover writing and rereading index.xml, adding a custom picture from
 * the gallery or camera through crop, long-press clearing and removal, thumbnail generation, the
 * overflow menu, the title, the back key, interstitial requests and a changed package name.
 */
package org.vv.puzzle.disney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.vv.business.FileUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;
import org.vv.vo.Step;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Package name used both for the cache folder path and for resource lookups.
	 */
	static final String PKG = "org.vv.puzzle.disney";

	static MainActivity start() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Settle.all();
		return activity;
	}

	static File cacheFile(String name) {
		return new File(SDCardHelper.getCacheDir(PKG) + name);
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		latestDialog().getButton(button).performClick();
		// Idling runs whatever the click posted to the main thread, so the asserts see its
		// finished result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static int goldStars(MainActivity activity, int position) {
		LinearLayout stars = (LinearLayout) activity.gvCatelog.getChildAt(position).findViewById(R.id.ll_star);
		// Each cell shows four star images; those created from ic_star count as gold, so the count
		// equals the cleared level.
		assertEquals(4, stars.getChildCount());
		int gold = 0;
		for (int i = 0; i < 4; i++) {
			if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.ic_star) {
				gold++;
			}
		}
		return gold;
	}

	/** A custom picture as GenImgThread leaves it: both files and an entry in index.xml. */
	static void addCustom(String name) {
		// p1.jpg from the test class path gives real image data for both the picture and its
		// thumbnail, so both files exist under the names index.xml will hold.
		FileUtils.copy(new File(MainActivityTest.class.getResource("/org/vv/data/p1.jpg").getFile()), cacheFile(name));
		FileUtils.copy(cacheFile(name), cacheFile("s_" + name));
		// The entry is saved with level 2, marked custom and appended last, so a later start lists
		// it at position 18, after the 18 built-in pictures.
		XmlUtils.insertNewStep(new Step(name, "s_" + name, 2, true), PKG);
	}

	@Test
	public void firstStartWritesIndexAndLaterStartReadsIt() throws Exception {
		MainActivity first = start();
		assertTrue(cacheFile("index.xml").exists());
		assertEquals(18, first.gvCatelog.getAdapter().getCount());
		assertEquals("sp17.jpg", first.steps.get(17).getThumbImgName());
		assertEquals(0, goldStars(first, 0));
		// The thumbnail of p0 (a red circle) inside the 200x240 frame.
		Bitmap cell = ((BitmapDrawable) ((ImageView) first.gvCatelog.getChildAt(0).findViewById(R.id.iv_logo)).getDrawable()).getBitmap();
		assertEquals(240, cell.getHeight());
		// The centre sample must be strongly red, with some tolerance in each channel.
		int pixel = cell.getPixel(100, 100);
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);

		Step step = first.steps.get(1);
		step.setDifficult(3);
		// Only the file is changed, so the later start must read it back; this shows the list is
		// loaded from index.xml.
		XmlUtils.updateStep(step, PKG);
		MainActivity later = start();
		assertEquals(3, later.steps.get(1).getDifficult());
		assertEquals(3, goldStars(later, 1));
		assertEquals(0, goldStars(later, 2));
	}

	@Test
	public void photoFromGalleryBecomesCustomPictureAndLongPressRemovesIt() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.iv_camera).performClick();
		latestDialog().findViewById(R.id.btn_pic).performClick();
		// The camera button opens a chooser dialog, and its picture button starts a content picker
		// that expects a result.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cacheFile("gallery.jpg"))));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop app writes its result where EXTRA_OUTPUT says.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copying p2.jpg to the crop output gives the app real image data to read once the crop
		// result arrives.
		FileUtils.copy(new File(getClass().getResource("/org/vv/data/p2.jpg").getFile()), new File(out.getPath()));
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Settle.all();

		// The progress dialog shown while the picture is generated is the latest dialog, and it
		// has closed by the time Settle.all returns.
		assertSame(activity.progressDialog, ShadowDialog.getLatestDialog());
		assertFalse(activity.progressDialog.isShowing());
		assertEquals(19, activity.steps.size());
		Step custom = activity.steps.get(18);
		assertTrue(custom.isCustom());
		assertTrue(custom.getImgName().matches("\\d+\\.jpg"));
		assertEquals("s_" + custom.getImgName(), custom.getThumbImgName());
		assertTrue(cacheFile(custom.getImgName()).exists());
		assertTrue(cacheFile(custom.getThumbImgName()).exists());
		assertEquals(custom.getImgName(), XmlUtils.getAllStep(PKG).get(18).getImgName());
		GameActivity game = GameActivityTest.play(GameActivityTest.pick(activity, 18));
		// The game decodes the custom picture from the cache folder rather than from the class
		// path.
		assertEquals(480, game.picture.getWidth());

		// The camera's photo goes to the same crop. Robolectric has no media provider to scan the
		// file:// output that Android hands the camera; one answering with the file itself stands in.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		activity.findViewById(R.id.iv_camera).performClick();
		latestDialog().findViewById(R.id.btn_camera).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		// After the capture result, the crop request reads the same Uri the camera was told to
		// write.
		assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				shadowOf(activity).getNextStartedActivityForResult().intent.getData());

		// A long press on a custom picture followed by the positive button deletes its entry and
		// both of its files.
		activity.gvCatelog.getOnItemLongClickListener().onItemLongClick(activity.gvCatelog, null, 18, 18);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(18, activity.steps.size());
		assertEquals(18, XmlUtils.getAllStep(PKG).size());
		assertFalse(cacheFile(custom.getImgName()).exists());
		assertFalse(cacheFile(custom.getThumbImgName()).exists());
	}

	/**
	 * Answers every call with a Bundle whose EXTRA_STREAM is a file Uri for arg; all the other
	 * provider methods return empty results.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void longPressClearsLevelsAndMissingFileGivesError() throws Exception {
		// The first start writes index.xml so that addCustom has a file to append to; the second
		// start then lists the new picture.
		start();
		addCustom("100.jpg");
		MainActivity activity = start();
		activity.steps.get(0).setDifficult(2);
		XmlUtils.updateStep(activity.steps.get(0), PKG);

		// A custom picture: the second button clears its level, the third leaves it.
		activity.gvCatelog.getOnItemLongClickListener().onItemLongClick(activity.gvCatelog, null, 18, 18);
		// For a custom picture, the negative button leaves both its level and its files alone.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, XmlUtils.getAllStep(PKG).get(18).getDifficult());
		activity.gvCatelog.getOnItemLongClickListener().onItemLongClick(activity.gvCatelog, null, 18, 18);
		// Neutral resets the level to 0 but keeps the picture file.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(0, XmlUtils.getAllStep(PKG).get(18).getDifficult());
		assertTrue(cacheFile("100.jpg").exists());

		// A built-in picture: confirm clears its level.
		activity.gvCatelog.getOnItemLongClickListener().onItemLongClick(activity.gvCatelog, null, 0, 0);
		// Positive clears the level both in index.xml and in the Step held by the list.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, XmlUtils.getAllStep(PKG).get(0).getDifficult());
		assertEquals(0, activity.steps.get(0).getDifficult());

		// A custom picture whose file is gone opens no game.
		cacheFile("100.jpg").delete();
		activity.gvCatelog.performItemClick(null, 18, 18);
		assertEquals(activity.getString(R.string.error0), shadowOf(latestDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void thumbnailsAreMadeSmallAndAnUnreadableOneIsSkipped() throws Exception {
		start();
		addCustom("300.jpg");
		// Removing the thumbnail makes the list rebuild it from the picture.
		cacheFile("s_300.jpg").delete();
		// An extra built-in entry named after p17 lands at position 19, and building its cell must
		// not crash.
		XmlUtils.insertNewStep(new Step("p18.jpg", "sp18.jpg", 0, false), PKG);
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on background loader threads would not fail the test on their own, so they
		// are captured here and checked at the end.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			MainActivity activity = start();
			activity.gvCatelog.getAdapter().getView(18, null, activity.gvCatelog);
			activity.gvCatelog.getAdapter().getView(19, null, activity.gvCatelog);
			Settle.all();
		} finally {
			// The old handler is restored in finally, so later tests keep normal crash handling.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// The loader makes the missing thumbnail at a fifth of the 480 pixel picture.
		assertEquals(96, BitmapFactory.decodeFile(cacheFile("s_300.jpg").getPath()).getWidth());
		assertNull(crash[0]);
	}

	static void menuItem(MainActivity activity, int index) {
		activity.findViewById(R.id.iv_more).performClick();
		// The popup is found through the application shadow because it is not a dialog.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		// Three entries, in the order the menu test uses them: reset at 0, more games at 1 and
		// support at 2.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, index, index);
		assertFalse(popup.isShowing());
	}

	@Test
	public void menuResetsMoreGamesAndSupport() throws Exception {
		start();
		addCustom("200.jpg");
		MainActivity activity = start();
		assertEquals(19, activity.steps.size());

		menuItem(activity, 0);
		// Reset removes custom pictures from the list, from index.xml and from the cache folder.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(18, activity.steps.size());
		assertEquals(18, XmlUtils.getAllStep(PKG).size());
		assertFalse(cacheFile("200.jpg").exists());
		assertFalse(cacheFile("s_200.jpg").exists());

		menuItem(activity, 1);
		assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// checkActivities(true) makes startActivity throw for an Intent that no activity resolves,
		// so the support entry must catch the error and log it instead of crashing.
		shadowOf(activity.getApplication()).checkActivities(true);
		menuItem(activity, 2);
		assertTrue(ShadowLog.getLogsForTag("MainActivity").get(0).msg.contains("not installed"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void titleOpensMoreGamesAndBackAsksBeforeExit() throws Exception {
		MainActivity activity = start();
		activity.findViewById(R.id.tv_app_title).performClick();
		assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Negative cancels the exit. Neutral starts a view Intent for the app's own package id
		// without finishing, and positive finishes the activity.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		press(DialogInterface.BUTTON_NEUTRAL);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + PKG, market.getDataString());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adsAreAskedForAndNeverShow() throws Exception {
		// About one start in eight of each screen asks for an interstitial; the stand-in refuses
		// it and the screen works as before.
		MainActivity main = null;
		// Each create is a fresh random draw, and the loop stops at the first logged request; at
		// one in eight, 200 tries make a miss very unlikely.
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("InterstitialAd").isEmpty(); i++) {
			main = Robolectric.buildActivity(MainActivity.class).create().get();
		}
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertNotNull(main.gvCatelog.getOnItemClickListener());
		MoreActivity more = null;
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("InterstitialAd").size() == 1; i++) {
			more = Robolectric.buildActivity(MoreActivity.class).create().get();
		}
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertNotNull(more.gvMore.getAdapter());
		// No dialog has appeared, so a refused ad shows the user nothing.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Reports a different package name, so the app's check of its own name fails.
	 */
	public static class RenamedActivity extends MainActivity {
		@Override
		public String getPackageName() {
			return "org.example.copy";
		}
	}

	@Test
	public void anotherPackageNameOnlyShowsError() throws Exception {
		MainActivity activity = Robolectric.buildActivity(RenamedActivity.class).setup().get();
		Settle.all();
		assertEquals(activity.getString(R.string.error1), shadowOf(latestDialog()).getMessage().toString());
		// When the check fails no adapter is set, and the camera button opens no new dialog, so
		// the latest dialog stays the error one.
		assertNull(((android.widget.GridView) activity.findViewById(R.id.gv_catelog)).getAdapter());
		activity.findViewById(R.id.iv_camera).performClick();
		assertSame(latestDialog(), ShadowDialog.getLatestDialog());
	}
}
