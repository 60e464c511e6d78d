/*
 * Starts the app as the launcher would and walks through the screens it opens, for viewing rather
 * than for assertions. start takes the launcher activity from the manifest and prints each
 * screen's visible text through show. followAll waits for and opens up to five further screens,
 * and start logs in when asked and when the login button is showing. save then draws the last
 * screen into a PNG.
 */
package com.zentaria.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zentaria.kklapp.R;
import com.zentaria.testing.AppTestSupport;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The start command (see README): the replacement server runs, the server setting is saved, the
 * manifest's launcher activity starts under Robolectric and each screen it opens is followed. What the
 * last screen shows is printed and saved as target/start-screen.png. -Dlogin=PHONE:PASSWORD also logs in.
 */
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Activity screen = launch((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher);
		show(screen);
		screen = followAll(screen);
		// The value is split at the first colon, so the password may contain colons; without a
		// colon, or without a login button, no login is tried.
		String login = System.getProperty("login", "");
		if (login.contains(":") && screen.findViewById(R.id.log_ac_name_btn) != null) {
			type(screen, R.id.log_ac_phone_et, login.substring(0, login.indexOf(':')));
			type(screen, R.id.log_ac_pwd_et, login.substring(login.indexOf(':') + 1));
			click(screen, R.id.log_ac_name_btn);
			screen = followAll(screen);
		}
		// Only the most recent toast is printed.
		if (lastToast() != null) {
			System.out.println("toast: " + lastToast());
		}
		save(screen, "target/start-screen.png");
	}

	/** Lets the screen work (network, delays, server replies) and follows the screens it opens. */
	private Activity followAll(Activity screen) throws Exception {
		// At most five hops, so screens that keep opening others cannot loop forever. When waitFor
		// runs out after 10 s, follow finds nothing and the current screen is returned.
		for (int i = 0; i < 5; i++) {
			final Activity current = screen;
			waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
			Activity next = follow(current);
			if (next == null) {
				return screen;
			}
			screen = next;
			show(screen);
		}
		return screen;
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.print(screenText(screen.getWindow().getDecorView()));
	}

	private static void save(Activity screen, String file) throws Exception {
		View root = screen.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero size, so a view that was never laid out still yields
		// a 1 by 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file);
	}
}
