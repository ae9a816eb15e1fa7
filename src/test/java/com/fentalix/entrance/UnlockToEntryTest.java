package com.fentalix.entrance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.tool.view.LFWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** Job 5: unlocking to an entry (type 8, "sd_" + the scene's list file) launches one of that list's entries. */
@RunWith(HostRunner.class)
public class UnlockToEntryTest {

	@Test
	public void unlockLaunchesAnEntryOfTheScenesList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File list = new File(app.getFilesDir(), "unlock_entries.xml");
		try (FileWriter out = new FileWriter(list)) {
			out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?><list_entry><entry><id>u1</id><open>1</open>"
					+ "<text>Tips</text><intent><match>Open</match><package>" + app.getPackageName() + "</package>"
					+ "<class>" + LFWebActivity.class.getName() + "</class>"
					+ "<item><string>showUri</string><string>http://203.0.113.10/EntranceReturn/files/pages/tips.html</string></item>"
					+ "</intent></entry></list_entry>");
		}
		EntryManager.getInstance(app).autoExecuteById(app, "sd_" + list.getPath());

		Intent[] started = new Intent[1];
		Await.until("the entry's activity", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(LFWebActivity.class.getName(), started[0].getComponent().getClassName());
	}
}
