/*
 * Runs the app by hand from the command line. It registers a home app so the launcher choice has
 * an entry, launches, then runs each step of the steps system property, split on semicolons. Each
 * step runs inside exitStatus, so a System.exit ends only that step; the run goes on with the next
 * one from whatever screen remains, and look() prints and saves the screen after each.
 */
package com.fentalix.screensaver.host;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: runs the app from its launcher activity under Robolectric, with the stand-in
 * server up, and follows the steps of -Dsteps="step;step;...". After the launch and after each
 * step it prints the activity on top with its texts and writes target/screens/NN.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AppStart {

	@Test
	public void start() {
		AppDriver driver = new AppDriver();
		// the phone's own home app, which the launcher setting lists
		driver.addApp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "com.android.launcher", "Launcher");
		driver.launch();
		driver.look();
		// An unset property gives one empty entry, and blank entries between semicolons are
		// skipped.
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.trim().isEmpty()) {
				System.out.println("> " + step.trim());
				if (AppDriver.exitStatus(() -> driver.step(step)) != null) {
					System.out.println("(the app ended its process)");
				}
				driver.look();
			}
		}
	}
}
