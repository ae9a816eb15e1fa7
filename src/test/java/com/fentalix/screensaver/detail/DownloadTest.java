package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {

	@Test
	public void theZipComesWithItsProgressAndTheThemeIsFirstInMyThemes() {
		AppDriver driver = Detail.open("-3", 0);
		driver.step("tap sp_detail_main_button_download");
		// the progress shows on the screen while the zip comes
		String progress = Detail.text(driver, "sp_detail_main_text_process");
		assertTrue(progress, progress.equals("正在下载...") || progress.endsWith("%"));
		Detail.until(driver, () -> Detail.shown(driver, "sp_detail_main_button_apply_screen"));
		driver.look();
		assertTrue(Detail.shown(driver, "sp_detail_main_button_broswer"));
		List mine = ContentManager.getInstance(RuntimeEnvironment.getApplication()).getResourcesByKey("-2");
		assertEquals("1011", ((CommonResource) mine.get(0)).getResourceId());
		assertEquals("downloaded", ((CommonResource) mine.get(0)).isResourceCanUse());
	}
}
