package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;

import android.widget.Gallery;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(HostRunner.class)
public class DeleteTest {

	@Test
	public void refusedWhenNotDownloadedOrInUseElseTheFilesGo() {
		// Panda Nap is the theme in use
		RuntimeEnvironment.getApplication().getSharedPreferences("like_name", 0).edit().putString("choose_id_screen", "1011").commit();
		AppDriver driver = Detail.open("-3", 0);
		driver.step("tap spdetail_message_image_delete");
		assertEquals("Download the theme first", Detail.toast());
		Detail.download(driver);
		driver.step("tap spdetail_message_image_delete");
		assertEquals("The theme in use cannot be deleted", Detail.toast());

		// Kitten Love, downloaded, goes; the screen moves on to the next theme
		((Gallery) driver.find("spdetail_main_middle_gallery")).setSelection(1);
		driver.settle();
		Detail.download(driver);
		driver.step("tap spdetail_message_image_delete");
		Detail.until(driver, () -> "Candy Hearts".equals(Detail.text(driver, "sp_detail_main_text_title")));
		assertEquals("删除Kitten Love主题锁屏成功!", Detail.toast());
		List mine = ContentManager.getInstance(RuntimeEnvironment.getApplication()).getResourcesByKey("-2");
		assertEquals(1, mine.size());
		assertEquals("1011", ((CommonResource) mine.get(0)).getResourceId());
	}
}
