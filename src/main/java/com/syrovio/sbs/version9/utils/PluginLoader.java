/*
 * Builds an object of a class named at run time. The class is loaded from the given loader, from
 * this class's loader, or from a dex file at pluginPath layered over that loader, and then the
 * public constructor that matches paramTypes is called.
 */
package com.syrovio.sbs.version9.utils;

import dalvik.system.DexClassLoader;

public class PluginLoader {

	/**
	 * Creates className with the constructor of paramTypes. The class comes from loader (null: the
	 * SDK's own), or from the plugin file at pluginPath when one is given.
	 */
	public static Object createInstance(ClassLoader loader, String pluginPath, String className, Class[] paramTypes, Object[] args) throws Exception {
		if (loader == null) {
			loader = PluginLoader.class.getClassLoader();
		}
		if (pluginPath != null) {
			// Class loading asks the parent loader first, so a class name the parent already knows
			// is taken from the parent and not from the plugin file.
			loader = new DexClassLoader(pluginPath, null, null, loader);
		}
		// Passing true to forName runs the class's static initializers; a missing class or
		// constructor throws.
		return Class.forName(className, true, loader).getConstructor(paramTypes).newInstance(args);
	}
}
