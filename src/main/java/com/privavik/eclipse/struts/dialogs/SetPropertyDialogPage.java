/*
 * Edits one set-property entry, made of a property name and its value, and writes it into a
 * SetPropertyConfig. The constructor builds both text fields; createControl lays them out in a
 * four-column grid and loads the config's current values without firing change events. Each edit
 * validates the property name against the inherited attributeList and selectedIndex, turns the OK
 * button on or off, and shows a message if the property already exists. update copies both texts
 * back into the config.
 */
package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;

import org.easystruts.struts.config.ConfigWriter;
import org.easystruts.struts.config.SetPropertyConfig;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * The page to input the property values.
 */
public class SetPropertyDialogPage extends ConfigDialogPage {	
	
	private StringDialogField property;
	private StringDialogField value;
	/**
	 * This is the same object given to the superclass. It supplies the initial texts and receives
	 * the edits.
	 */
	private SetPropertyConfig config = null;

	public SetPropertyDialogPage(SetPropertyConfig propertyConfig, ListDialogField fProperties, boolean editMode) {				
		super(editMode ? Messages.dialog_title_update_property : Messages.dialog_title_set_property, propertyConfig, fProperties, editMode);
		setImageDescriptor(StrutsPlugin.getDefault().getImageDescriptor("17"));
		config = propertyConfig;
		
		property = new StringDialogField();
		property.setDialogFieldListener(adapter);
		property.setLabelText(Messages.label_property);
		
		value = new StringDialogField();
		value.setDialogFieldListener(adapter);
		value.setLabelText(Messages.label_value);		
	}
	
	protected void createPropertyControls(Composite composite, int nColumns) {
		// The property row takes 3 of the 4 cells, and the empty space fills the last cell so both
		// rows line up with a button column.
		property.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(property.getTextControl(null), getMaxFieldWidth());
	}
	
	protected void createValueControls(Composite composite, int nColumns) {
		value.doFillIntoGrid(composite, nColumns - 1);		
		DialogField.createEmptySpace(composite);		
		LayoutUtil.setWidthHint(value.getTextControl(null), getMaxFieldWidth());
	}
	
    @Override
    public void createControl(Composite parent) {
		
		int nColumns= 4;
		
		Composite composite= super.createControl(parent, nColumns);		
		
		createPropertyControls(composite, nColumns);
		createValueControls(composite, nColumns);
		
		// Setting text without an update keeps the initial values from triggering validation
		// during layout.
		property.setTextWithoutUpdate(getString(config.getProperty()));
		value.setTextWithoutUpdate(getString(config.getValue()));
		
		setControl(composite);
		
		getShell().setText(getTitle());
		
		property.setFocus();
	}
	
	@Override
	protected void listAdapterSelectionChanged(DialogField field) {
	}
	
	@Override
	protected void typePageChangeControlPressed(DialogField field) {		
	}
	
	/**
	 * Validates the input data, enables the OK button only when it is valid
	 * and reports a duplicate property.
	 */
	@Override
	protected void typePageDialogFieldChanged(DialogField field) {					
		
		// Only the property name is validated, against the other entries in attributeList,
		// excluding selectedIndex. The value text plays no part in this check.
		int errorCode = config.validate(property.getText(), this.attributeList, selectedIndex);		
		Button btn = getDialog().getOKButton();
		// The OK button may be null while the page is still being built. Its state follows
		// config.isError() rather than the returned code.
		if ( btn != null )
			btn.setEnabled(!config.isError());
		
		// Code 2 means the property name duplicates an existing entry; any other code clears the
		// message.
		if (errorCode == 2) {
			setMessage(Messages.SetPropertyDialogPage_dialog_error_message_property_exists, IMessageProvider.ERROR);
		} else {
	    	setMessage(null, IMessageProvider.NONE);	    	
		}				
	}
	
	@Override
	protected void typePageCustomButtonPressed(DialogField field, int index) {		
	}
	
	@Override
	protected ConfigWriter getConfig() {
		// The config is created lazily so the caller always receives a non-null writer.
		if ( config == null )
			config = new SetPropertyConfig();
		return config;
	}
	
	@Override
	protected void update() {				
		// Both texts are stored exactly as typed; the value is never checked.
		config.setProperty(property.getText());		
		config.setValue(value.getText());		
	}
}
