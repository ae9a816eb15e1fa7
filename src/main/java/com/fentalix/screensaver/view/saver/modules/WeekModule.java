/*
 * Text animation module that shows the week day and refreshes when the info center reports a WEEK
 * change. The constructor registers with the center, keeps the text from the XML as a format, and
 * renders it once. release unregisters before the base class releases.
 */
package com.fentalix.screensaver.view.saver.modules;


import com.fentalix.controler.tools.infor.Infor;
import com.fentalix.controler.tools.infor.InforCenter;
import com.fentalix.controler.tools.infor.InforListener;
import com.fentalix.controler.tools.infor.WeekInfor;
import com.fentalix.view.tools.anim.AnimationContext;
import com.fentalix.view.tools.anim.AnimationGroup;
import com.fentalix.view.tools.anim.modules.TextModule;

import org.xmlpull.v1.XmlPullParser;

public class WeekModule extends TextModule implements InforListener {

	private String format;

	public WeekModule(AnimationContext animationContext, AnimationGroup animationGroup, XmlPullParser xmlPullParser) {
		super(animationContext, animationGroup, xmlPullParser);
		this.format = "";
		InforCenter.getInstance(null).register(InforCenter.Concern.WEEK, this, this);
		this.format = getText();
		updateWeekText(InforCenter.getInstance(null).getInfor(InforCenter.Concern.WEEK));
	}

	private void updateWeekText(Infor infor) {
		WeekInfor week = (WeekInfor) infor;
		// An empty format shows the infor's value directly. Otherwise the placeholders are filled
		// from WeekInfor.getWeekName, and the passed infor is not read.
		if ("".equals(this.format)) {
			if(week.getValue() != null) {
				setText((String) week.getValue());
			}
		} else {
			// Replace the week placeholders in the configured text
			String value = this.format;
			if (value.contains("week_zhou")) {
				value = value.replace("week_zhou", WeekInfor.getWeekName(1));
			}
			// Checked before "week_en" because that is a prefix of "week_english": replacing it
			// first would leave the short name followed by "glish".
			if (value.contains("week_english")) {
				value = value.replace("week_english", WeekInfor.getWeekName(3));
			} else if (value.contains("week_en")) {
				value = value.replace("week_en", WeekInfor.getWeekName(2));
			}
			setText(value);
		}
	}

	@Override
	public final void onInforChanged(Infor infor) {
		updateWeekText(infor);
	}

	@Override
	public final void release() {
		InforCenter.getInstance(null).unregister(InforCenter.Concern.WEEK, this);
		super.release();
	}
}
