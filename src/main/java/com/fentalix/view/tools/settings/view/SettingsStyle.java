/*
 * Plain static fields shared by every settings view. The row, button and dialog code reads them
 * each time a view or dialog is built.
 */
package com.fentalix.view.tools.settings.view;

import android.graphics.Color;

/**
 * The look of the settings rows, dialogs and buttons. Each settings screen sets these before it
 * inflates its rows. Colour pairs are {normal, pressed or disabled}; drawables and
 * buttonTextColor are resource ids (0 = none).
 */
public class SettingsStyle {

	/**
	 * Text sizes are passed to setTextSize, so they are in scaled pixels.
	 */
	public static int itemTitleTextSize = 15;
	public static int itemSummaryTextSize = 12;
	/**
	 * Passed to BaseSettingLayout's colors, which uses the second entry for the pressed state.
	 */
	public static int[] itemTitleColors = {Color.BLACK, Color.GRAY};
	public static int[] itemSummaryColors = {Color.DKGRAY, Color.GRAY};

	public static int dialogTitleTextSize = 18;
	public static int[] dialogTitleColors = {Color.BLACK, Color.GRAY};
	public static int[] dialogItemColors = {Color.BLACK, Color.GRAY};
	public static int dialogMessageBackground;
	public static int dialogTitleBackground;

	public static int updateNoticeIcon;
	public static int radioButtonDrawable;
	public static int checkboxDrawable;
	public static int dialogRadioButtonDrawable;

	public static int buttonTextSize = 16;
	public static int buttonBackground;
	public static int buttonTextColor;
	public static int arrowIcon;
}
