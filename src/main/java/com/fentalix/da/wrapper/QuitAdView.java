/*
 * Supplies the single View that forms a platform's quit ad.
 */
package com.fentalix.da.wrapper;

import android.view.View;

/** The ad a platform shows when the user quits. */
public interface QuitAdView {
	View getView();
}
