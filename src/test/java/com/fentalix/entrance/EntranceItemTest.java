package com.fentalix.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;
import com.fentalix.entrance.view.freedom.EntranceItem;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.tool.ResourceUtil;
import com.fentalix.tool.view.LFWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

/** Job 3: list 30's entrance shows its text and, once downloaded, its image; a tap opens the entry. */
@RunWith(HostRunner.class)
public class EntranceItemTest {

	static Entry entry(Activity activity, String list, String id) {
		EntryManager entries = EntryManager.getInstance(activity);
		Await.until("list " + list, () -> entries.getEntries(list, -1) != null);
		for (Entry entry : (List<Entry>) entries.getEntries(list, -1)) {
			if (entry.getId().equals(id)) {
				return entry;
			}
		}
		throw new AssertionError("no entry " + id);
	}

	@Test
	public void listThirtyEntranceShowsAndOpens() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EntranceItem item = new EntranceItem(activity, entry(activity, "30", "30_2"), "mobi_h_entrance_item_gg_pop");
		assertFalse(item.hidden);
		View view = item.takeView();
		activity.setContentView(view);

		TextView text = (TextView) view.findViewById(ResourceUtil.getId(activity, "entrance_item_text"));
		assertEquals("More wallpapers online", text.getText().toString());
		ImageView image = (ImageView) view.findViewById(ResourceUtil.getId(activity, "entrance_item_image"));
		Await.until("the entrance image", () -> image.getDrawable() != null);

		view.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LFWebActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getStringExtra("showUri").endsWith("/files/pages/more.html"));
	}
}
