package com.fentalix.screensaver.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentalix.screensaver.controler.content.ScreenUpdateController;
import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 2: the update check asks the stand-in server, and the offered package is downloaded with its progress. */
@RunWith(HostRunner.class)
public class UpdateCheckTest {
	static final String[] ACTIONS = {"screen_no_update", "screen_check_uodate_fail", "screen_has_update",
			"screen_update_progress", "screen_download_end", "screen_update_download_err"};

	/** Registers a receiver of the update broadcasts; the list fills as they arrive. */
	static List<Intent> listen(Application app) {
		final List<Intent> got = new ArrayList<>();
		IntentFilter filter = new IntentFilter();
		for (String action : ACTIONS) {
			filter.addAction(action);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, filter);
		return got;
	}

	/** Runs the main looper until a broadcast of the action arrived (at most 10 s). */
	static Intent await(List<Intent> got, String action) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			for (Intent intent : got) {
				if (action.equals(intent.getAction())) {
					return intent;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void checkAnswersAndDownloads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> got = listen(app);
		ScreenUpdateController controller = ScreenUpdateController.getInstance(app);

		// the server's newest version is the app's own: nothing to offer
		System.setProperty("stub.update.dir", "stubs/data/update-none");
		try {
			controller.setAutoUpdate(true);
			Intent none = await(got, "screen_no_update");
			assertNotNull(none);
			assertTrue(none.getBooleanExtra("isauto", false));
		} finally {
			System.clearProperty("stub.update.dir");
		}

		// a newer one: offered with its message, then downloaded with its progress and installed
		controller.setAutoUpdate(false);
		Intent offer = await(got, "screen_has_update");
		assertNotNull(offer);
		assertEquals("Version 2: faster lock screen and new themes.", offer.getStringExtra("id"));
		assertFalse(offer.getBooleanExtra("isauto", true));

		controller.downloadUpdate(offer);
		assertNotNull(await(got, "screen_download_end"));
		Intent progress = null;
		for (Intent intent : got) {
			if ("screen_update_progress".equals(intent.getAction())) progress = intent;
		}
		assertEquals("100", progress.getStringExtra("value"));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
