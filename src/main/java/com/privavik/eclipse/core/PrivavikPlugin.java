package com.privavik.eclipse.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base class of the UI plug-ins: an AbstractUIPlugin that writes messages and exceptions to its
 * own log.
 */
public abstract class PrivavikPlugin extends AbstractUIPlugin {

	/**
	 * All three log at ERROR severity with code OK under this bundle's id. String.valueOf turns a
	 * null message into "null".
	 */
	public void log(String message) {
		log(new Status(IStatus.ERROR, getBundle().getSymbolicName(), IStatus.OK, String.valueOf(message), null));
	}

	/**
	 * t must not be null; its message, which may be null, becomes the text.
	 */
	public void log(Throwable t) {
		log(new Status(IStatus.ERROR, getBundle().getSymbolicName(), IStatus.OK, String.valueOf(t.getMessage()), t));
	}

	public void log(String message, Throwable t) {
		log(new Status(IStatus.ERROR, getBundle().getSymbolicName(), IStatus.OK, String.valueOf(message), t));
	}

	private void log(IStatus status) {
		getLog().log(status);
	}
}
