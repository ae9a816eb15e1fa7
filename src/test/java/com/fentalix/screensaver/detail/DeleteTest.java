/*
 * Covers the detail screen's delete button. The first test applies Panda Nap, so deleting it is
 * refused. It then swipes to Kitten Love: a delete before the download is refused, and a delete
 * after it succeeds and moves the screen to Candy Hearts, leaving one theme, 1011, under key "-2".
 * The second test starts with Candy Hearts already downloaded, deletes it from the Hot list, and
 * swipes back to find it offered for download with its size.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.main.MyThemesTest;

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
		// toast() reads the most recent toast, so each check sees the message from the tap just
		// before it.
		assertEquals("The theme in use cannot be deleted", Detail.toast());

		// Kitten Love: first download it; then it goes and the screen moves on to the next theme
		Detail.swipe(driver, true);
		driver.step("tap spdetail_message_image_delete");
		assertEquals("Download the theme first", Detail.toast());
		Detail.download(driver);
		driver.step("tap spdetail_message_image_delete");
		// The title turning to Candy Hearts shows that the delete finished and the gallery moved
		// on.
		Detail.until(driver, () -> "Candy Hearts".equals(Detail.text(driver, "sp_detail_main_text_title")));
		assertEquals("删除Kitten Love主题锁屏成功!", Detail.toast());
		List mine = ContentManager.getInstance(RuntimeEnvironment.getApplication()).getResourcesByKey("-2");
		// After Kitten Love is gone, the list under "-2" holds only the applied Panda Nap, id
		// 1011.
		assertEquals(1, mine.size());
		assertEquals("1011", ((CommonResource) mine.get(0)).getResourceId());
	}

	@Test
	@Config(application = MyThemesTest.WithDownloadedTheme.class)
	public void aDeletedThemeIsOfferedForDownloadWithItsSize() {
		// Candy Hearts is in the download folder, its size "4KB"; deleted from the Hot list, the screen moves on
		AppDriver driver = Detail.open(2);
		assertEquals("Candy Hearts", Detail.text(driver, "sp_detail_main_text_title"));
		driver.step("tap spdetail_message_image_delete");
		Detail.until(driver, () -> !"Candy Hearts".equals(Detail.text(driver, "sp_detail_main_text_title")));
		assertEquals("删除Candy Hearts主题锁屏成功!", Detail.toast());
		// back on it, it is offered for download
		Detail.swipe(driver, false);
		assertEquals("Candy Hearts", Detail.text(driver, "sp_detail_main_text_title"));
		// The process text must carry the size of the downloaded copy, "4KB", in its download
		// offer.
		assertEquals("点击下载   (4KB)", Detail.text(driver, "sp_detail_main_text_process"));
	}
}
