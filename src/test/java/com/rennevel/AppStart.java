package com.rennevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennevel.activity.MainActivityChange;
import com.rennevel.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the host: starts the server stand-in, launches the manifest's launcher activity as on a
 * launch after the first (the guide has been seen), runs past the splash into the screens the app
 * opens, prints the screen reached with its texts and saves its picture to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static boolean started;

	@AfterClass
	public static void stopServer() {
		if (started) {
			StubServer.stop();
		}
	}

	@Test
	public void startReachesTheMainScreen() throws Exception {
		try {
			StubServer.start();
			started = true;
		} catch (IllegalStateException portTaken) {
			// the server of the other tests' sandbox is already answering on the port
		}
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
		Class<? extends Activity> launcher = Class.forName(name).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next;
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				continue; // a request the system answers, such as the permission dialog
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(cls, next).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		long settled = System.currentTimeMillis() + 1500;
		Net.await(() -> System.currentTimeMillis() > settled); // lets the first tab's requests come back

		System.out.println("Reached: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Texts on the screen:" + texts);

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screens/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
		assertEquals(MainActivityChange.class, screen.getClass());
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
