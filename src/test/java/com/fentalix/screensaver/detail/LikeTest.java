/*
 * Opens Candy Hearts, whose like count reads 91, taps like twice, and checks that the count rose
 * only once, to 92, both on screen and in like_name under the theme's id. It then polls the
 * server's hot list until theme 1003 shows like="92", proving the like reached the server.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentalix.controler.tools.download.ServerConnection;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;

@RunWith(HostRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class LikeTest {

	@Test
	public void aThemeIsLikedOnceAndTheServerKeepsTheCount() throws Exception {
		AppDriver driver = Detail.open(2);
		assertEquals("91", Detail.text(driver, "spdetail_message_text_like_time"));
		driver.step("tap spdetail_message_layout_like");
		driver.step("tap spdetail_message_layout_like");
		assertEquals("92", Detail.text(driver, "spdetail_message_text_like_time"));
		assertEquals(92, RuntimeEnvironment.getApplication().getSharedPreferences("like_name", 0).getInt("1003", -1));
		String[] list = new String[1];
		// The one-element array lets the lambda keep the last response, and the assertion after
		// the loop rechecks it because until does not fail on timeout.
		Detail.until(driver, () -> (list[0] = hot()).contains("id=\"1003\"") && list[0].contains("like=\"92\""));
		assertTrue(list[0].contains("like=\"92\""));
	}

	private static String hot() {
		try {
			HttpURLConnection connection = ServerConnection.open("http://203.0.113.10/GetList.xml?order=hot&page=1&size=3");
			// The \A delimiter makes next() return the whole body as one token.
			try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				return scanner.next();
			}
		} catch (Exception e) {
			// Any network or read failure, or an empty body, gives an empty string, so the poll
			// simply tries again.
			return "";
		}
	}
}
