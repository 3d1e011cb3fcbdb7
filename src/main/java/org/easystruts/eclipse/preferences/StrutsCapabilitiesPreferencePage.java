package org.easystruts.eclipse.preferences;

import com.privavik.eclipse.struts.StrutsPlugin;

import org.easystruts.EasyStruts;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The Struts capabilities preferences (page id StrutsPlugin.ROOT_PREF_PAGE_ID): the packages and
 * suffixes of generated Action and ActionForm classes, the folder of new form JSPs and whether
 * adding Struts support copies the Struts TLDs. They are the values EasyStruts.getPref() answers,
 * kept in the plug-in's preference store.
 */
public class StrutsCapabilitiesPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public StrutsCapabilitiesPreferencePage() {
		// GRID lays each label and its field out in aligned columns.
		super(GRID);
		// sets the defaults of the preferences
		EasyStruts.getPref();
		// The store must be set before the page is shown, so the field editors load from and save
		// to the plug-in's preferences.
		setPreferenceStore(StrutsPlugin.getDefault().getPreferenceStore());
		setDescription("Struts code generation and capabilities"); //$NON-NLS-1$
	}

	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		addField(new StringFieldEditor(EasyStruts.PREF_ACTION_PACKAGE, "Action package:", parent)); //$NON-NLS-1$
		addField(new StringFieldEditor(EasyStruts.PREF_ACTION_SUFFIX, "Action class suffix:", parent)); //$NON-NLS-1$
		addField(new StringFieldEditor(EasyStruts.PREF_FORM_PACKAGE, "Form package:", parent)); //$NON-NLS-1$
		addField(new StringFieldEditor(EasyStruts.PREF_FORM_SUFFIX, "Form suffix:", parent)); //$NON-NLS-1$
		addField(new StringFieldEditor(EasyStruts.PREF_JSP_DIRECTORY, "JSP folder:", parent)); //$NON-NLS-1$
		// Stored as true or false under that key.
		addField(new BooleanFieldEditor(EasyStruts.PREF_COPY_STRUTS_TLD,
				"Install the Struts TLDs when adding Struts support", parent)); //$NON-NLS-1$
	}

	/**
	 * Nothing to set up here, because the store is chosen in the constructor.
	 */
	public void init(IWorkbench workbench) {
	}
}
