package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The gate's zero-price branch: a free theme is applied with no points. */
@RunWith(HostRunner.class)
public class FreeThemeTest {

	@Test
	public void aFreeThemeIsAppliedWithoutPoints() {
		AppDriver driver = Detail.open("-3", 0);
		Detail.download(driver);
		driver.step("tap sp_detail_main_button_apply_screen");
		Detail.until(driver, () -> "1011".equals(Detail.applied()));
		assertEquals("1011", Detail.applied());
	}
}
