/*
 * Checks that tapping the share image after Detail.open(2) sends the app out as a plain-text share
 * through a chooser. The chooser intent has no component, so AppDriver.settle puts it in
 * driver.outside instead of building an activity. The test therefore reads the last entry there
 * and unwraps the EXTRA_INTENT it carries.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class ShareTest {

	@Test
	public void withoutItsPreviewTheAppIsSharedAsTextToTheInstalledApps() {
		AppDriver driver = Detail.open(2);
		driver.step("tap spdetail_message_image_enjoy");
		Intent chooser = driver.outside.get(driver.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://203.0.113.10/shareApk.html"));
	}
}
