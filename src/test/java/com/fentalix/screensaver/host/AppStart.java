package com.fentalix.screensaver.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.security.Permission;

/**
 * The app's start: runs the app from its launcher activity under Robolectric, with the stand-in
 * server up, and follows the steps of -Dsteps="step;step;...". After the launch and after each
 * step it prints the activity on top with its texts and writes target/screens/NN.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

	/** The app ending its process (System.exit): on the phone, the home screen shows. */
	static class Exit extends SecurityException {
	}

	@Test
	@SuppressWarnings("removal")
	public void start() {
		addLauncher();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit();
			}
		});
		try {
			AppDriver driver = new AppDriver().launch();
			driver.look();
			for (String step : System.getProperty("steps", "").split(";")) {
				if (!step.trim().isEmpty()) {
					System.out.println("> " + step.trim());
					try {
						driver.step(step);
					} catch (RuntimeException e) {
						if (!ended(e)) {
							throw e;
						}
						System.out.println("(the app ended its process)");
					}
					driver.look();
				}
			}
		} finally {
			System.setSecurityManager(null);
		}
	}

	private static boolean ended(Throwable e) {
		return e != null && (e instanceof Exit || ended(e.getCause()));
	}

	/** The phone's own home app ("Launcher"), which the launcher setting lists. */
	private static void addLauncher() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.android.launcher";
		info.activityInfo.name = "com.android.launcher.Launcher";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = "com.android.launcher";
		info.nonLocalizedLabel = "Launcher";
		info.activityInfo.nonLocalizedLabel = "Launcher";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), info);
	}
}
