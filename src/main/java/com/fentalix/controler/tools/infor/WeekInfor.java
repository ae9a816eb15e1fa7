package com.fentalix.controler.tools.infor;

import java.util.Calendar;

/**
 * Today's weekday; its value is the Chinese name (星期一).
 */
public class WeekInfor extends Infor {

	private static final String[] CHINESE = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	private static final String[] ZHOU = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static final String[] SHORT = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	private static final String[] LONG = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

	private static int today() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** Today's name: 1 周一, 2 Mon, 3 Monday, else 星期一. */
	public static String getWeekName(int style) {
		switch (style) {
			case 1:
				return ZHOU[today()];
			case 2:
				return SHORT[today()];
			case 3:
				return LONG[today()];
			default:
				return CHINESE[today()];
		}
	}

	void refresh() {
		setValue(getWeekName(0));
	}
}
