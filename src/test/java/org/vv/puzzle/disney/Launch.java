/*
 * Serves as a runnable entry point rather than a check: it asserts nothing and passes unless
 * setup, drawing or the file write throws.
 */
package org.vv.puzzle.disney;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.vv.vo.Step;

/**
 * The start: opens the launcher activity as Android does, lets the list load, prints it and
 * writes a screenshot to target/launch.png. Run with mvn test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Settle.all();
		for (Step step : activity.steps) {
			System.out.println(step.getImgName() + (step.isCustom() ? " custom" : " built-in") + " stars " + step.getDifficult() + "/4");
		}
		View root = activity.getWindow().getDecorView();
		// setup has already laid out the decor view, so its size covers the whole window, and
		// drawing it into a Canvas renders the screen with no display.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The target folder must already exist, since FileOutputStream does not create folders.
		FileOutputStream out = new FileOutputStream("target/launch.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/launch.png");
	}
}
