package com.privavik.eclipse.core.ui.util;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

/**
 * Size hints for push buttons, following the dialog font metrics.
 */
public class SWTUtil {

	/** The button's preferred height. */
	public static int getButtonHeightHint(Button button) {
		// changed=true makes SWT drop cached sizes, so a new label or font is measured.
		return button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).y;
	}

	/**
	 * The standard button width, or the button's preferred width when its label needs more.
	 */
	public static int getButtonWidthHint(Button button) {
		PixelConverter converter = new PixelConverter(button);
		// BUTTON_WIDTH is in dialog units. Converting with the button's font keeps the width in
		// step with that font.
		int widthHint = converter.convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		return Math.max(widthHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
	}
}
