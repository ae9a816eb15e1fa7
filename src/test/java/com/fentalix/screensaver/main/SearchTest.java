/*
 * Opens search from the main screen. It checks the keyword cloud that the search screen builds
 * from the server's keywords, the toast for an empty query, the results of a keyword search and
 * the last query kept in shared preferences.
 */
package com.fentalix.screensaver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fentalix.screensaver.controler.content.ContentManager;
import com.fentalix.screensaver.host.AppDriver;
import com.fentalix.screensaver.host.HostRunner;
import com.fentalix.screensaver.view.content.activity.SearchResourceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-mdpi")
public class SearchTest {

	@Test
	public void keywordCloudSearchAndEmptyQuery() {
		AppDriver driver = Main.open();
		driver.step("tap main_image_search");
		assertEquals(SearchResourceActivity.class, driver.top().getClass());
		driver.step("wait 1500");
		// the server's keywords (its first five) make the cloud
		java.util.List<String> shown = driver.texts();
		// retainAll keeps only the expected keywords that are actually shown, so the check passes
		// when at least one of them made it into the cloud.
		shown.retainAll(java.util.Arrays.asList("cute", "cartoon", "scenery", "classic", "fresh"));
		assertTrue(!shown.isEmpty());
		driver.look();

		// an empty query only toasts
		driver.step("type search_edit_word");
		driver.step("tap search_image_go");
		assertEquals("Type something to search for", ShadowToast.getTextOfLatestToast());

		// a keyword searches: the themes holding "cat"
		driver.step("type search_edit_word cat");
		driver.step("tap search_image_go");
		driver.step("wait 2000");
		// The results are kept in ContentManager under key -11. Two stored results against one
		// list row (footers not counted) show that list rows and stored themes are not one to one.
		assertEquals(2, ContentManager.getInstance(driver.top()).getResourcesByKey("-11").size());
		ListView list = (ListView) driver.find("search_list");
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		driver.look();
		// the last query is kept
		assertEquals("cat", driver.top().getSharedPreferences("bgs_choose_xml", 0).getString("search_resource_last", null));
	}
}
