/*
 * Wraps one object and invokes its public methods by name through reflection. Each convenience
 * overload builds the type and argument arrays and hands them to the four-argument call, which
 * does the lookup and the invocation.
 */
package com.syrovio.sbs.version9.utils;

/** Calls public methods of an object by name. */
public class ReflectWrapper {
	private final Object target;

	private ReflectWrapper(Object target) {
		this.target = target;
	}

	public static ReflectWrapper wrap(Object target) {
		return new ReflectWrapper(target);
	}

	public Object call(String name) throws Exception {
		return call(name, new Class[0], new Object[0]);
	}

	/** The parameter type is the argument's own class. */
	public Object call(String name, Object arg) throws Exception {
		// The lookup is exact, so a method declared with a supertype, interface or primitive
		// parameter is not found this way, and a null arg throws; use the overload that takes an
		// explicit type instead.
		return call(name, new Class[] { arg.getClass() }, new Object[] { arg });
	}

	public Object call(String name, Class type, Object arg) throws Exception {
		return call(name, new Class[] { type }, new Object[] { arg });
	}

	public Object call(String name, Class[] types, Object[] args) throws Exception {
		// getMethod finds only public methods, including inherited ones, and an exception thrown
		// by the target method arrives wrapped in InvocationTargetException.
		return target.getClass().getMethod(name, types).invoke(target, args);
	}
}
