/*
 * Checks the paged Hot list, the net tab's groups leading to a category screen whose type can be
 * switched, and the lists coming back when MainActivity is rebuilt from saved state. The lists are
 * read through ContentManager by key: -3 for Hot and 202 for the category switched to. The rebuild
 * test clears the static instance of the two content stores between saving and recreating, so the
 * counts can only come from the Bundle.
 */
package com.fentalix.screensaver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.controler.content.ResourceStateHolder;
import com.fentalix.screensaver.controler.content.ResourceStore;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.LSClassActivity;
import com.fentalix.screensaver.view.content.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(HostRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class ThemeListTest {

	/**
	 * Resolves a view id by name in the activity's own package. getIdentifier gives 0 for an
	 * unknown name, and findViewById(0) then finds nothing.
	 */
	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	@Test
	public void hotTabPagesToTheEndAndCategoryListSwitchesType() {
		AppDriver driver = Main.open();
		Activity hot = Main.tab(driver, 2);
		assertEquals(LSClassActivity.class, hot.getClass());
		driver.step("wait 2000");
		// the first page: 18 themes, most downloaded first, three to a row
		assertEquals(18, ContentManager.getInstance(hot).getResourcesByKey("-3").size());
		ListView list = (ListView) hot.findViewById(id(hot, "class_list_resource"));
		// Eighteen themes at three to a row make 18 / 3 = 6 rows. Footers are subtracted because
		// the list carries one while more pages may come.
		assertEquals(6, list.getAdapter().getCount() - list.getFooterViewsCount());
		driver.look();

		// scrolling to the end loads page 2 (the last 2 themes); at the end again, the server has no more
		driver.step("drag 240,700 240,600 240,500 240,400 240,300 240,200");
		driver.step("wait 2000");
		assertEquals(20, ContentManager.getInstance(hot).getResourcesByKey("-3").size());
		driver.step("drag 240,700 240,600 240,500 240,400 240,300 240,200");
		driver.step("wait 2000");
		// After the second drag to the end, no footer is left, which means no more pages.
		assertEquals(0, list.getFooterViewsCount());

		// a category from the net tab: its own list with title and popup
		Activity net = Main.tab(driver, 1);
		driver.step("wait 2000");
		ListView groups = (ListView) net.findViewById(id(net, "combain_list"));
		assertEquals(4, groups.getAdapter().getCount());
		driver.look();
		// The category opens as its own activity on top, not inside the tab, which is why it is
		// read from driver.top().
		driver.step("tap layout_item_horscroll_top");
		Activity category = driver.top();
		assertEquals(LSClassActivity.class, category.getClass());
		driver.step("wait 2000");
		assertEquals("Cartoon", ((TextView) category.findViewById(id(category, "class_text_title"))).getText().toString());

		// the title opens the category popup; a category there switches the list
		driver.step("tap class_layout_title");
		assertTrue(driver.find("resource_type_list").isShown());
		driver.step("tap resource_type_item_layoyt_2");
		driver.step("wait 2000");
		assertEquals("Scenery", ((TextView) category.findViewById(id(category, "class_text_title"))).getText().toString());
		assertTrue(ContentManager.getInstance(category).getResourcesByKey("202").size() > 0);
		driver.look();
	}

	@Test
	public void theListsComeBackWhenTheMainScreenIsRecreatedAfterTheProcessDied() {
		AppDriver driver = Main.open();
		Main.tab(driver, 2);
		driver.step("wait 2000");
		int hot = ContentManager.getInstance(driver.top()).getResourcesByKey("-3").size();
		Bundle saved = new Bundle();
		// onSaveInstanceState is protected, so it is called by reflection and writes into a Bundle
		// that is then handed to create.
		ReflectionHelpers.callInstanceMethod(driver.top(), "onSaveInstanceState", ClassParameter.from(Bundle.class, saved));
		// the process dies with the content store; the phone recreates the main screen from its saved state
		ReflectionHelpers.setStaticField(ResourceStore.class, "instance", null);
		ReflectionHelpers.setStaticField(ResourceStateHolder.class, "instance", null);
		// Only create(saved) is run. Matching the earlier Hot count and finding id 1011 again show
		// that the lists were rebuilt from the Bundle alone.
		Robolectric.buildActivity(MainActivity.class).create(saved);
		ContentManager content = ContentManager.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(hot, content.getResourcesByKey("-3").size());
		// Panda Nap is found by its id again
		assertEquals(1, content.getCommonListById("1011").size());
	}
}
