package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentalix.screensaver.controler.content.ResourcePaths;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.saver.extend.ScreenPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(HostRunner.class)
public class PreviewTest {

	@Test
	public void theThemeIsUnzippedIntoTheBrowseFolderAndShown() {
		AppDriver driver = Detail.open("-3", 0);
		Detail.download(driver);
		driver.step("tap sp_detail_main_button_broswer");
		Detail.until(driver, () -> driver.top() instanceof ScreenPreviewActivity);
		assertEquals(ScreenPreviewActivity.class, driver.top().getClass());
		assertTrue(new File(ResourcePaths.getBrowserFilePath(RuntimeEnvironment.getApplication()), "modules.xml").exists());
	}
}
