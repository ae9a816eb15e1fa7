/*
 * Copies theme 101 from stubs/data/themes into the app's apply folder so that it becomes the scene
 * in use. It writes an entries.xml list beside it and rewrites rects.xml so that every target is
 * of type 8 and points at that list. Turning the screen off and dragging across the lock screen
 * then unlocks through that target, and the test waits for the web screen to open with entry u1's
 * showUri. The fixed 480x800 mdpi screen keeps the drag coordinates on the hit area.
 */
package com.fentalix.entrance;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.tool.view.LFWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** Job 5: a scene's unlock of type 8 ("sd_" + the scene's list file) launches one of that list's entries. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class UnlockToEntryTest {

	@Test
	public void unlockLaunchesAnEntryOfTheScenesList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppDriver driver = new AppDriver().launch();
		driver.step("wait 3000");
		driver.step("tap screen_main_image_start");

		// the applied scene: theme 101 whose second hit area (the camera's) unlocks to the entries of its list file
		Path from = new File("stubs/data/themes/101").toPath();
		Path scene = new File(ResourcePaths.getApplyPath(app)).toPath();
		// Files.walk yields the root first and each folder before its contents, so directories
		// exist before the files inside them are copied; try-with-resources closes the stream.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// relativize gives each path below the theme folder, and resolving its string form
				// against the scene rebuilds the same layout there.
				Path to = scene.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(to);
				} else {
					Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		File list = scene.resolve("entries.xml").toFile();
		// u0 is closed and its intent names no matcher (a blank match is the default one)
		Files.writeString(list.toPath(), "<?xml version=\"1.0\" encoding=\"utf-8\"?><list_entry>"
				+ "<entry><id>u0</id><text>Camera</text><intent><action>android.media.action.STILL_IMAGE_CAMERA</action></intent></entry>"
				+ "<entry><id>u1</id><open>1</open>"
				+ "<text>Tips</text><intent><match>Open</match><package>" + app.getPackageName() + "</package>"
				+ "<class>" + LFWebActivity.class.getName() + "</class>"
				+ "<item><string>showUri</string><string>http://203.0.113.10/EntranceReturn/files/pages/tips.html</string></item>"
				+ "</intent></entry></list_entry>");
		Path rects = scene.resolve("rects.xml");
		// The regex replaces every self-closing target element, whatever its attributes, so all
		// hit areas end up with id 1 and type 8; a file without such elements stays unchanged.
		Files.writeString(rects, Files.readString(rects).replaceAll("<target [^>]*/>",
				"<target id=\"1\" type=\"8\" url=\"" + list.getPath() + "\" />"));

		driver.step("broadcast android.intent.action.SCREEN_OFF");
		driver.step("drag 240,630 160,655 80,680 80,680");
		// u1 is the only open entry, so it is the one expected to launch.
		driver.waitFor("the entry's screen", () -> driver.top() instanceof LFWebActivity);
		assertEquals("http://203.0.113.10/EntranceReturn/files/pages/tips.html", driver.top().getIntent().getStringExtra("showUri"));
	}
}
