/*
 * Downloads and applies the first Hot theme, Panda Nap, which costs nothing, and checks that its
 * id 1011 is stored as applied without any points given.
 */
package com.fentalix.screensaver.detail;

import static org.junit.Assert.assertEquals;

import com.fentalix.screensaver.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The gate's zero-price branch: a free theme is applied with no points. */
@RunWith(HostRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FreeThemeTest {

	@Test
	public void aFreeThemeIsAppliedWithoutPoints() {
		Detail.apply(0);
		assertEquals("1011", Detail.applied());
	}
}
