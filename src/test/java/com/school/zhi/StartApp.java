/*
 * Follows the chain of started activities. Each intent is built and set up, the main looper is
 * idled so start-up work runs, and the next started intent is taken, until none is left. The last
 * screen's decor view is then measured, laid out and drawn at display size into a bitmap, which is
 * written as a PNG.
 */
package com.school.zhi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import schoolserver.SchoolServer;

/**
 * Starts the app as Android would (README: {@code mvn -B test -Dtest=StartApp}): the school
 * server stand-in in-process, then the manifest's application and launcher activity, then each
 * activity the app starts by itself. The screen it lands on is saved as
 * {@code target/screens/<Activity>.png}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		SchoolServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		Activity screen = null;
		while (intent != null) {
			// The class comes from the intent's component, and asSubclass throws if that class is
			// not an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// Becomes null once the screen just built has started nothing more, which ends the
			// loop.
			intent = shadowOf(app).getNextStartedActivity();
		}
		View decor = screen.getWindow().getDecorView();
		// With the w360dp-h640dp-xhdpi qualifiers (density 2), this gives 720 by 1280 pixels.
		int width = app.getResources().getDisplayMetrics().widthPixels;
		int height = app.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		// Measured and laid out explicitly at the display size before drawing, so the bitmap
		// matches those dimensions.
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
		// Creates target/screens when it does not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("The app shows " + screen.getClass().getName() + ": " + file.getAbsolutePath());
	}
}
