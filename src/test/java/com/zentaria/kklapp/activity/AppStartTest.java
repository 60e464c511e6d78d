/*
 * Checks that the package manager's launcher intent names the splash and that the application
 * object is a BaseApplication.
 */
package com.zentaria.kklapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zentaria.common.BaseApplication;
import com.zentaria.kklapp.R;
import com.zentaria.testing.AppTestSupport;

import org.junit.Test;

/** The app starts from the manifest's launcher as a new user sees it. */
public class AppStartTest extends AppTestSupport {

	@Test
	public void launcherSplashOpensTheLoginScreen() throws Exception {
		assertTrue(app instanceof BaseApplication);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
		// Launching with that same intent must lead to the login screen, with its phone field and
		// login button visible.
		WelcomeActivity splash = launch(WelcomeActivity.class, launcher);
		Activity login = next(splash);
		assertTrue(login instanceof LogActivity);
		assertTrue(login.findViewById(R.id.log_ac_phone_et).isShown());
		assertTrue(login.findViewById(R.id.log_ac_name_btn).isShown());
	}
}
