package com.fentalix.weather.entry;

import android.content.Context;
import android.graphics.Bitmap;

import com.fentalix.controler.tools.entry.match.Entry;

/**
 * An entry shown with an icon of its own (the weather entrance of the "set" dialog): a copy of the
 * given entry whose image is the icon once one is set.
 */
public class WeatherEntry extends Entry {
	private Bitmap icon;

	public WeatherEntry(Entry entry) {
		setId(entry.getId());
		setText(entry.getText());
		setStatus(entry.getStatus());
		setHttpImage(entry.getHttpImage());
		setImage(entry.getImage());
		setIntent(entry.getIntent());
		setParentId(entry.getParentId());
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	@Override
	public Bitmap getExistImage(Context context) {
		return icon != null ? icon : super.getExistImage(context);
	}
}
