package org.eclipse.jface.util;

/**
 * Host shim: GEF 3.2 (the newest GEF classic served) calls org.eclipse.jface.util.Assert, which Eclipse 4.x
 * removed. This fragment of org.eclipse.gef puts the methods GEF calls back, delegating to
 * org.eclipse.core.runtime.Assert, so that the served GEF runs on the 4.26 host.
 */
public final class Assert {
	private Assert() {
	}

	/**
	 * These keep the signatures GEF calls, so its calls link; each forwards to the core runtime
	 * Assert, which throws when the check fails.
	 */
	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	/**
	 * A false expression throws rather than returning false, so the return is only ever true.
	 */
	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
