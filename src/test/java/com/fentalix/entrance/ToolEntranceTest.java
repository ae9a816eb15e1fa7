package com.fentalix.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.entrance.toolview.WifiToolView;
import com.fentalix.entrance.view.freedom.EntranceItem;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.tool.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 3: a tool entrance (list 777's "wifi") shows its tool, which works. */
@RunWith(HostRunner.class)
public class ToolEntranceTest {

	@Test
	public void wifiEntranceShowsTheWifiSwitch() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EntranceItem item = new EntranceItem(activity, EntranceItemTest.entry(activity, "777", "777_1"));
		assertFalse(item.hidden);
		ViewGroup slot = (ViewGroup) item.takeView().findViewById(ResourceUtil.getId(activity, "entrance_item_layout"));
		View tool = slot.getChildAt(slot.getChildCount() - 1);
		assertTrue(tool instanceof WifiToolView);

		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		tool.performClick();
		assertFalse(wifi.isWifiEnabled());
		assertEquals("Wi-Fi: off", ((TextView) ((ViewGroup) tool).getChildAt(0)).getText().toString());
	}
}
