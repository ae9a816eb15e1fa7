/*
 * Checks that a theme already in the download folder when the app starts shows as the single cell
 * of the Mine tab's grid, and that a long press on it turns on edit mode. The test application
 * writes the theme folder in onCreate before calling super.onCreate, so the app's own start-up
 * finds it. NATIVE graphics mode draws with real Android graphics, so the preview image is really
 * drawn.
 */
package com.fentalix.screensaver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.LSLocalActivity;
import com.fentalix.screensaver.view.saver.extend.ScreenSaverApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

@RunWith(HostRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", application = MyThemesTest.WithDownloadedTheme.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MyThemesTest {

	/** The app, with a theme already in its download folder when it starts (its folder: description.xml, its zip and preview). */
	public static class WithDownloadedTheme extends ScreenSaverApplication {
		@Override
		public void onCreate() {
			// The folder is named by the theme id 1003, and its files follow that id: 1003.zip and
			// 1003small.jpg.
			File dir = new File(ResourcePaths.getCompressDir(this), "1003");
			dir.mkdirs();
			try (FileWriter xml = new FileWriter(new File(dir, "description.xml"))) {
				xml.write("<?xml version='1.0' encoding='utf-8' standalone='yes' ?><sub><prjocet name=\"Candy Hearts\" icon_title=\"Candy Hearts\"/>"
						+ "<author authorname=\"Mimi\"/><version workversion=\"1.0\"/><capacity worksize=\"4KB\"/><lasttime modification=\"2014-03-08\"/>"
						+ "<websitetype resourcetype=\"203\"/><downloadtime time=\"1400000000000\"/><keywords words=\"cute\"/></sub>");
				// Closing the ZipOutputStream at once leaves a zip archive with no entries.
				new ZipOutputStream(new FileOutputStream(new File(dir, "1003.zip"))).close();
				// The preview path is relative to the working directory, so the test must run from
				// a directory that holds stubs/.
				java.nio.file.Files.copy(new File("stubs/data/content/images/candy_small.jpg").toPath(), new File(dir, "1003small.jpg").toPath());
			} catch (IOException e) {
				// A failed write stops the app's start with an IllegalStateException rather than
				// starting without the theme.
				throw new IllegalStateException(e);
			}
			super.onCreate();
		}
	}

	@Test
	public void aThemeInTheDownloadFolderShowsInMyThemes() {
		AppDriver driver = Main.open();
		Activity mine = Main.tab(driver, 0);
		assertEquals(LSLocalActivity.class, mine.getClass());
		// The wait gives the tab time to fill the grid. A count of exactly one means only the
		// written theme was found, and its name comes from the prjocet element of description.xml.
		driver.step("wait 1000");
		GridView grid = (GridView) driver.find("pro_gd");
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(driver.texts().contains("Candy Hearts"));
		driver.look();
		// a long press turns on the edit mode: the cell gets its delete mark
		driver.step("longtap gridview_item_image");
		assertEquals(View.VISIBLE, driver.find("gridview_item_delete").getVisibility());
	}
}
