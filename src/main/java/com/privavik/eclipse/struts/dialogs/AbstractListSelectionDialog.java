package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.struts.Messages;

import org.easystruts.NoStrutsSupportException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user pick one element of a Struts module; subclasses supply the elements.
 */
public abstract class AbstractListSelectionDialog extends ElementListSelectionDialog {

	private String moduleName;

	public AbstractListSelectionDialog(Shell parent, String theModuleName) {
		super(parent, new StrutsConfigLabelProvider());
		this.moduleName = theModuleName;
		// Single selection makes getConfig's first result the only result.
		setMultipleSelection(false);
	}

	/** The elements to choose from, for the given module. */
	protected abstract Object[] getList(String theModuleName) throws NoStrutsSupportException;

	public int open() {
		Object[] elements;
		try {
			// The elements are fetched again at each open, so they reflect the module as it is
			// then.
			elements = getList(moduleName);
		} catch (NoStrutsSupportException e) {
			// Without Struts support the dialog still opens, with the message and an empty list.
			setMessage(Messages.AbstractListSelectionDialog_label_selection_no_struts_support);
			elements = new Object[0];
		}
		// A null list from a subclass is treated as an empty one.
		setElements(elements != null ? elements : new Object[0]);
		return super.open();
	}

	/** The element chosen, null if none (or the dialog was cancelled). */
	public Object getConfig() {
		return getFirstResult();
	}
}
