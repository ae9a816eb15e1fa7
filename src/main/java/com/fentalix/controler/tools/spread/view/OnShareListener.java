package com.fentalix.controler.tools.spread.view;

/**
 * Told when a share button of a ShareView is pressed (onClick) and when the share went out.
 */
public interface OnShareListener {
	void onShareSuccess(int channel);

	void onClick(int channel);
}
