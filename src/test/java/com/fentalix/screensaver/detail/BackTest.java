package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertTrue;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class BackTest {

	@Test
	public void moreAndBackLeaveTheScreenOpenedFromAList() {
		AppDriver driver = Detail.open("-3", 0);
		driver.step("tap sp_detail_main_view_more");
		assertTrue(driver.top() == null || driver.top().isFinishing() || !(driver.top() instanceof com.fentalix.screensaver.view.content.activity.DetailBroadCast));
		driver = Detail.open("-3", 0);
		driver.step("key back");
		assertTrue(driver.top() == null || !(driver.top() instanceof com.fentalix.screensaver.view.content.activity.DetailBroadCast));
	}
}
