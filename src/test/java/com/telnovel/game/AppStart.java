package com.telnovel.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.ContentServer;

/**
 * The start command (mvn -q test -Dtest=AppStart): plays the host. It starts the replacement
 * server on its seed, launches the app's launcher activity, starts each activity the app asks for
 * and lets the main looper run until the strategy home shows its menus; then it prints that
 * screen's visible texts and writes its picture to target/strategy-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ContentServer.start(null, 80);
		Activity home = run(launch(), 20000);
		View decor = home.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(decor, texts);
		System.out.println("== " + home.getClass().getSimpleName() + " ==\n" + texts);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("buildDir", "target"), "strategy-home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}

	/** The launcher's intent, as a launcher builds it from the app's manifest. */
	static Intent launch() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
	}

	/**
	 * Starts the intent's activity and each one it goes on to (pausing and destroying the one it
	 * leaves), until the strategy home has its menu tiles or ms have passed; returns the last one.
	 */
	static Activity run(Intent intent, long ms) throws Exception {
		ActivityController<? extends Activity> current = start(intent);
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			Activity a = current.get();
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current.pause().stop();
				if (a.isFinishing()) {
					current.destroy();
				}
				current = start(next);
			} else if (homeShown(a)) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				Thread.sleep(500);
				shadowOf(Looper.getMainLooper()).idle();
				break;
			}
		}
		shown = current;
		return current.get();
	}

	/** The controller of the activity run last gave, to drive its lifecycle on. */
	static ActivityController<? extends Activity> shown;

	/** A step of the app's clock while waiting for it: its timers and delayed work run on. */
	static final Duration STEP = Duration.ofMillis(100);

	/** Lets the app run on for a moment: a STEP of its clock, 50 ms for its network threads. */
	static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(STEP);
		Thread.sleep(50);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup();
	}

	static boolean homeShown(Activity a) {
		ViewGroup menus = (ViewGroup) a.findViewById(R.id.contentLl);
		return menus != null && menus.getChildCount() > 0 && a.findViewById(R.id.emptyView).getVisibility() == View.GONE;
	}

	/** The texts of the shown TextViews under v, one a line, in drawing order. */
	static void collect(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
