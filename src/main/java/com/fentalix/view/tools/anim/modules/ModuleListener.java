/*
 * Lets one listener receive module taps together with the start, moves and end of each drag.
 */
package com.fentalix.view.tools.anim.modules;

/**
 * Told when a module that the scene marks clickable is tapped, or one marked draggable is dragged.
 */
public interface ModuleListener {
	void onModuleClick(AnimModule module);

	/** The drag starts at x, y. */
	void onModuleDrag(AnimModule module, int x, int y);

	/**
	 * Later positions of the same drag.
	 */
	void onModuleMove(AnimModule module, int x, int y);

	/**
	 * The drag has ended.
	 */
	void onModuleRelease(AnimModule module);
}
