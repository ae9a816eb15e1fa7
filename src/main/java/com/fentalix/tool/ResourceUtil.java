/*
 * Every lookup ends in find, which asks Resources.getIdentifier for the name under this app's
 * package and the given type. The many public methods are aliases that differ only in the type
 * they pass. The lookup is by name at run time and returns 0 when the name is absent.
 */
package com.fentalix.tool;

import android.content.Context;

/**
 * Looks the app's resources up by type and name (Resources.getIdentifier).
 */
public final class ResourceUtil {

	private static int find(Context context, String name, String type) {
		// 0 means not found and is never a valid resource id, so callers can test for it.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** A string's id. */
	public static int getResourceId(Context context, String name) {
		// Only string resources are searched; a layout name gives 0 unless a string of that name
		// also exists.
		return getStringId(context, name);
	}

	public static int getLayoutId(Context context, String name) {
		return find(context, name, "layout");
	}

	/**
	 * Same as getLayoutId: it returns an id, not an inflated layout.
	 */
	public static int getLayout(Context context, String name) {
		return getLayoutId(context, name);
	}

	public static int getLayoutRes(Context context, String name) {
		return getLayoutId(context, name);
	}

	public static int getId(Context context, String name) {
		return find(context, name, "id");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name);
	}

	public static int getIdRes(Context context, String name) {
		return getId(context, name);
	}

	public static int getStringId(Context context, String name) {
		return find(context, name, "string");
	}

	/**
	 * Returns the id, not the text; pass it to a Context's getString to read the text.
	 */
	public static int getString(Context context, String name) {
		return getStringId(context, name);
	}

	public static int getStringRes(Context context, String name) {
		return getStringId(context, name);
	}

	public static int getDrawableId(Context context, String name) {
		return find(context, name, "drawable");
	}

	/**
	 * Returns an id, not a Drawable.
	 */
	public static int getDrawable(Context context, String name) {
		return getDrawableId(context, name);
	}

	public static int getColorId(Context context, String name) {
		return find(context, name, "color");
	}

	/** The colour's value, for setTextColor. */
	public static int getColor(Context context, String name) {
		// A missing name gives id 0, and getColor then throws Resources.NotFoundException.
		return context.getResources().getColor(getColorId(context, name));
	}

	public static int getAnim(Context context, String name) {
		// Returns the anim id, for AnimationUtils.loadAnimation.
		return find(context, name, "anim");
	}

	public static int getStyleId(Context context, String name) {
		return find(context, name, "style");
	}
}
