/*
 * Checks the app's start from end to end. The Application must have registered a receiver for
 * ACTION_TIME_TICK, and the launcher activity must be WelcomeActivity, with ScreenMainActivity on
 * top 3 s later. The news button must then open LFWebActivity, whose WebView loaded the
 * GetHtmlPath page. Without graphics mode or qualifiers, it runs on Robolectric's default screen.
 */
package com.fentalix.screensaver.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.fentalix.screensaver.view.content.activity.ScreenMainActivity;
import com.fentalix.screensaver.view.content.activity.WelcomeActivity;
import com.fentalix.tool.view.LFWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

@RunWith(HostRunner.class)
public class StartTest {

	@Test
	public void splashLeadsToMainScreenAndItsNewsPage() {
		// The application's main-process setup ran: the push manager listens for time ticks.
		boolean ticks = false;
		// The Application is created before the test method runs, so its receivers are already
		// registered when the shadow is read.
		for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			ticks |= wrapper.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK);
		}
		assertTrue(ticks);

		AppDriver driver = new AppDriver().launch();
		assertEquals(WelcomeActivity.class, driver.top().getClass());

		// The looper clock moves in 50 ms slices with a settle after each, so the main screen the
		// splash starts later is built before the assertion.
		driver.step("wait 3000");
		assertEquals(ScreenMainActivity.class, driver.top().getClass());

		driver.step("tap screen_main_image_look_for_news");
		assertEquals(LFWebActivity.class, driver.top().getClass());
		WebView web = (WebView) driver.find("strategy_activity_webview");
		// The shadow only records the last URL given to the WebView, so the test checks how that
		// URL ends rather than any loaded content.
		assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("/ApkUpload/GetHtmlPath.Html?version=1"));
		assertTrue(driver.texts().contains("Start"));
	}
}
