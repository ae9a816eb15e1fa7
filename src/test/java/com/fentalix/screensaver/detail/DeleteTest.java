package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(HostRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DeleteTest {

	@Test
	public void refusedWhenInUseOrNotDownloadedElseTheFilesGo() {
		// Panda Nap, applied, is the theme in use
		AppDriver driver = Detail.apply(0);
		Detail.closeSetDialog(driver);
		driver.step("tap spdetail_message_image_delete");
		assertEquals("The theme in use cannot be deleted", Detail.toast());

		// Kitten Love: first download it; then it goes and the screen moves on to the next theme
		Detail.swipe(driver, true);
		driver.step("tap spdetail_message_image_delete");
		assertEquals("Download the theme first", Detail.toast());
		Detail.download(driver);
		driver.step("tap spdetail_message_image_delete");
		Detail.until(driver, () -> "Candy Hearts".equals(Detail.text(driver, "sp_detail_main_text_title")));
		assertEquals("删除Kitten Love主题锁屏成功!", Detail.toast());
		List mine = ContentManager.getInstance(RuntimeEnvironment.getApplication()).getResourcesByKey("-2");
		assertEquals(1, mine.size());
		assertEquals("1011", ((CommonResource) mine.get(0)).getResourceId());
	}
}
