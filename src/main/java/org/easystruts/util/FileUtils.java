package org.easystruts.util;

/**
 * File and class look-ups.
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Whether a compiled class of that name can be loaded (without initialising it) by the class
	 * loader, or by this plug-in's loader when it is null.
	 */
	public static boolean classExist(ClassLoader loader, String className) {
		if (className == null || className.trim().length() == 0)
			return false;
		try {
			// With false, the class's static initialisers are not run.
			Class.forName(className.trim(), false, loader != null ? loader : FileUtils.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		} catch (LinkageError e) {
			return false;
		}
	}
}
