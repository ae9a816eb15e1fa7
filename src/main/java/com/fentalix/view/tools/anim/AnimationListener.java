package com.fentalix.view.tools.anim;

/**
 * Told on each frame of the engine's frame loop, so that the view showing the engine redraws.
 */
public interface AnimationListener {
	void onRefresh();
}
