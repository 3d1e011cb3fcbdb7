/*
 * Checked exception with no message that ConfigDialog.getConfig throws when OK was not pressed.
 */
package com.privavik.eclipse.struts.dialogs;

public class CancelPressedException extends Exception {
    public CancelPressedException() {
        super();
    }
}
