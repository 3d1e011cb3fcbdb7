package com.privavik.eclipse.core.ui.action;

import org.eclipse.jface.action.IAction;

import com.privavik.eclipse.core.vU;

/**
 * Base of action delegates that run the licence check before they do their work.
 */
public abstract class LicenseValidatingActionDelegate {

	/**
	 * Runs the licence check, telling the user when no valid licence is installed.
	 */
	protected boolean preRunValidate() {
		// vU's check always returns false, so every subclass sees a failed validation and the
		// notice is shown.
		return vU.A__111164asdfae2342fa(true);
	}

	/**
	 * Enables or disables the proxy action; a delegate that has not been given its action yet
	 * (null) is left alone.
	 */
	protected void setActionEnabled(IAction action, boolean enabled) {
		if (action != null)
			action.setEnabled(enabled);
	}
}
