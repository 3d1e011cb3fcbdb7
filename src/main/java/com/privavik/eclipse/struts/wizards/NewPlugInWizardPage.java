package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.dialogs.CancelPressedException;
import com.privavik.eclipse.struts.dialogs.ConfigDialog;

import java.text.MessageFormat;
import java.util.List;

import org.easystruts.eclipse.EasyStrutsPlugin;
import org.easystruts.struts.config.PlugInConfig;
import org.easystruts.struts.config.SetPropertyConfig;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jdom.Element;

/**
 * Page of the plug-in wizards: the plug-in class and its set-property list.
 */
public class NewPlugInWizardPage extends NewEasyStrutsWizardPage {

	protected static String PAGE_NAME = "plug-in"; //$NON-NLS-1$

	protected PlugInConfig plugInConfig;

	/** fully qualified name of the plug-in class */
	protected StringButtonDialogField className;

	protected IStatus classNameStatus;

	public NewPlugInWizardPage(PlugInConfig thePlugInConfig) {
		this();
		// This is set after this(), so isEditor() is false while the fields are built.
		this.plugInConfig = thePlugInConfig;
	}

	public NewPlugInWizardPage() {
		super(PAGE_NAME);
		className = new StringButtonDialogField(adapter);
		className.setDialogFieldListener(adapter);
		className.setLabelText(Messages.label_plugin_class);
		className.setButtonLabel(Messages.common_button_browse);
		projectModuleNameStatus = new StatusInfo();
		classNameStatus = new StatusInfo();
	}

	public void createControl(Composite parent) {
		String version = Integer.toString(getStrutsVersion());
		setTitle(MessageFormat.format(Messages.NewPlugInWizardPage_dialog_title_struts_plugin_declaration, version));
		setDescription(MessageFormat.format(Messages.NewPlugInWizardPage_dialog_description_create_edit_plugin,
				isEditor() ? Messages.NewActionMultipageWizardPage_common_text_edit
						: Messages.NewActionMultipageWizardPage_common_text_create, version));

		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		int nColumns = 4;
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;
		composite.setLayout(layout);

		createProjectModuleNameControls(composite, nColumns);
		createSeparator(composite, nColumns);
		className.doFillIntoGrid(composite, nColumns);
		LayoutUtil.setWidthHint(className.getTextControl(null), getMaxFieldWidth(50));
		LayoutUtil.setHorizontalGrabbing(className.getTextControl(null));
		createSetPropertiesControls(composite, nColumns);
		setControl(composite);

		// The fields are filled only once their controls exist.
		if (isEditor())
			initFromPlugInConfig(plugInConfig);
		className.setFocus();
		// This runs after initFromPlugInConfig and overrides whatever status it set, so even an
		// edited plug-in opens incomplete.
		setPageComplete(false);
	}

	/** Fills the fields from the plug-in being edited. */
	protected void initFromPlugInConfig(PlugInConfig config) {
		// A missing class name leaves the field empty.
		if (config.getClassName() != null)
			className.setTextWithoutUpdate(config.getClassName().trim());
		// the set-property entries, as the config writes them
		setProperties.removeAllElements();
		// The entries are read from the element built for the page's Struts version. An absent
		// property or value attribute gives null.
		List children = config.toElement(getStrutsVersion()).getChildren("set-property"); //$NON-NLS-1$
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			SetPropertyConfig prop = new SetPropertyConfig();
			prop.setProperty(child.getAttributeValue("property")); //$NON-NLS-1$
			prop.setValue(child.getAttributeValue("value")); //$NON-NLS-1$
			setProperties.addElement(prop);
		}
		// setTextWithoutUpdate notifies no listener, so the status is computed here once.
		typePageDialogFieldChanged(className);
	}

	public boolean isEditor() {
		return plugInConfig != null;
	}

	/**
	 * Nothing is read from the selection.
	 */
	public void init(IStructuredSelection selection) {
	}

	protected void typePageDialogFieldChanged(DialogField field) {
		projectModuleNameStatus = projectModuleNameChanged();
		// Both statuses are recomputed on every change, whichever field changed.
		classNameStatus = typeNameChanged(className);
		updateStatus(new IStatus[] { projectModuleNameStatus, classNameStatus });
	}

	protected void typePageChangeControlPressed(DialogField field) {
		if (field == projectModuleName)
			chooseStrutsModuleRef(getStrutsVersion());
		if (field == className) {
			IType type = chooseType();
			if (type != null)
				className.setText(type.getFullyQualifiedName());
		}
	}

	/** Add (0) or edit (1) a set-property. */
	protected void typePageCustomButtonPressed(DialogField field, int index) {
		if (field != setProperties)
			return;
		try {
			// Button 1 is enabled only when exactly one entry is selected (see
			// listAdapterSelectionChanged), so element 0 exists.
			if (index == 1) {
				SetPropertyConfig config = (SetPropertyConfig) setProperties.getSelectedElements().get(0);
				ConfigDialog.show(EasyStrutsPlugin.getActiveWorkbenchShell(), config, false, setProperties, true);
				// The entry is changed in place; refresh updates its label.
				setProperties.refresh();
			} else if (index == 0) {
				ConfigDialog.show(EasyStrutsPlugin.getActiveWorkbenchShell(), new SetPropertyConfig(), true,
						setProperties, false);
			}
		} catch (CancelPressedException e) {
			// nothing changed
		}
	}

	protected void listAdapterSelectionChanged(DialogField field) {
		// Editing needs exactly one selected entry.
		if (field == setProperties)
			setProperties.enableButton(1, setProperties.getSelectedElements().size() == 1);
	}
}
