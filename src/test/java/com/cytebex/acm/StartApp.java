/*
 * Starts the operator server through AppHarness and launches MainActivity under Robolectric with
 * native graphics. Once the registration layout is visible, it prints the window's text and draws
 * the window into a 1080 by 1920 PNG at target/start-screen.png.
 */
package com.cytebex.acm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cytebex.AppHarness;
import com.cytebex.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README: mvn -B test-compile exec:java@start): the operator's server stand-in
 * and the launcher, MainActivity, under Robolectric; prints what the screen shows and saves a
 * screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHarness.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View otpBox = main.findViewById(R.id.otplayout);
		// waitFor keeps checking this condition, so the printed text and the screenshot below are
		// taken only once otplayout is VISIBLE.
		AppHarness.waitFor("the registration screen", () -> otpBox.getVisibility() == View.VISIBLE);

		View screen = main.getWindow().getDecorView();
		System.out.println("MainActivity shows:\n" + AppHarness.screenText(screen));
		// The decor view is measured and laid out with EXACTLY specs of the bitmap's own size
		// before drawing, so the views fill the 1080 by 1920 bitmap whatever size the window had
		// before.
		screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1080, 1920);
		Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File out = new File("target/start-screen.png");
		try (FileOutputStream png = new FileOutputStream(out)) {
			// PNG is lossless, so the quality 100 has no effect; try-with-resources closes the
			// file even if compress throws.
			shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}
}
