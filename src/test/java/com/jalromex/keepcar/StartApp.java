/*
 * Launches the app as a device would: WelcomeActivity first, then the main tab screen built from
 * the intent the welcome screen started. It waits for the project grid to fill and prints every
 * visible non-empty text, walking the view tree depth-first. It then renders the decor view into a
 * PNG, for which native graphics mode gives real drawing.
 */
package com.jalromex.keepcar;

import static com.jalromex.keepcar.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import webservice.WebService;

/**
 * The start command (README): runs the app from its launcher under Robolectric against the web service
 * stand-in, past the splash to the main tabs, prints the texts on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		WebService.start();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Moves the main looper's clock two seconds on, so what the splash posted with up to that
		// delay runs, such as starting the next screen read below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gv_project);
		waitFor(() -> grid.getCount() > 0);
		View root = main.getWindow().getDecorView();
		print(root);
		// The bitmap has the decor view's size, so the PNG holds the whole window; PNG is lossless
		// and ignores the quality of 100.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	private static void print(View v) {
		// A hidden or gone view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
