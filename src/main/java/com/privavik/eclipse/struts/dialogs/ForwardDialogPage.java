/*
 * Edits one forward entry (a name, a path with a Browse button, and redirect and context-relative
 * check boxes) and writes the values into a ForwardConfig. The constructor builds the fields, so
 * it must run before createControl, which lays them out in a four-column grid and loads the
 * config's current values. Each field edit triggers typePageDialogFieldChanged, which validates
 * the input against the inherited attributeList and selectedIndex and turns the OK button on or
 * off. update then copies the field values back into the same config object.
 */
package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.struts.EditorUtils;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ConfigWriter;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The page to input the forward values.
 */
public class ForwardDialogPage extends ConfigDialogPage { 
	
	private StringDialogField name;
	private StringButtonDialogField path;
	private SelectionButtonDialogFieldGroup att;
	/**
	 * The same object is handed to the superclass constructor. It supplies the initial field
	 * values, performs validation and receives the edits in update.
	 */
	private ForwardConfig config = null;

	public ForwardDialogPage(ForwardConfig forwardConfig, ListDialogField fProperties, boolean editMode) {				
		super(editMode ? Messages.dialog_title_udpate_forward : Messages.dialog_title_new_forward, forwardConfig, fProperties, editMode);
		setImageDescriptor(StrutsPlugin.getDefault().getImageDescriptor("9"));
		config = forwardConfig;
		
		name= new StringDialogField();
		name.setDialogFieldListener(adapter);
		name.setLabelText(Messages.common_label_name);
		
		// The adapter passed here listens for the Browse button, and the setter below registers it
		// for text changes.
		path= new StringButtonDialogField(adapter);
		path.setDialogFieldListener(adapter);
		path.setLabelText(Messages.common_label_path);
		path.setButtonLabel(Messages.common_button_browse);
		
		String[] attributes= new String[] {
			Messages.ForwardDialogPage_check_redirect,
			Messages.ForwardDialogPage_check_context_relative,
		};
		
		// These are two independent check boxes in two columns. Button 0 is redirect and button 1
		// is context-relative, matching the order of the attributes array; createControl and
		// update rely on these indices.
		att= new SelectionButtonDialogFieldGroup(SWT.CHECK, attributes, 2);
		att.setDialogFieldListener(adapter);
		// The empty label still creates a label cell, so the check boxes line up under the text
		// fields in column two.
		att.setLabelText(""); //$NON-NLS-1$
	
	}
	
	protected void createNameControls(Composite composite, int nColumns) {
		// The name takes nColumns - 1 = 3 cells (label and text), and the empty space fills the
		// fourth cell, which holds the path row's Browse button.
		name.doFillIntoGrid(composite, nColumns - 1);
		DialogField.createEmptySpace(composite);
		LayoutUtil.setWidthHint(name.getTextControl(null), getMaxFieldWidth());
	}

	protected void createPathControls(Composite composite, int nColumns) {
		// The path row uses all four cells: its label, its text, and its Browse button.
		path.doFillIntoGrid(composite, nColumns);
		LayoutUtil.setWidthHint(path.getTextControl(null), getMaxFieldWidth());
	}
	
	protected void createAttControls(Composite composite, int nColumns) {

		// The cells add up to 4: one for the empty label, nColumns - 2 = 2 for the check-box
		// group, and one for the trailing empty space.
		LayoutUtil.setHorizontalSpan(att.getLabelControl(composite), 1);
		Control control= att.getSelectionButtonsGroup(composite);
		GridData gd= new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan= nColumns - 2;
		control.setLayoutData(gd);
		
		DialogField.createEmptySpace(composite);

	}
	
	@Override
	public void createControl(Composite parent) {
		
		int nColumns= 4;
		
		Composite composite= super.createControl(parent, nColumns);
		
		createNameControls(composite, nColumns);
		createPathControls(composite, nColumns);
				
		createAttControls(composite, nColumns); 
		
		// Setting text without an update keeps the initial load from firing validation before the
		// dialog is fully built.
		name.setTextWithoutUpdate(getString(config.getName()));
		path.setTextWithoutUpdate(getString(config.getPath()));
		
		// Check boxes are set directly from the config; the button indices follow the order of the
		// attributes array.
		att.getSelectionButton(0).setSelection(config.getRedirect()); 
		att.getSelectionButton(1).setSelection(config.getContextRelative());
		setControl(composite);
		
		getShell().setText(getTitle());
		
		name.setFocus();
	}
		
	@Override
	protected void listAdapterSelectionChanged(DialogField field) {
	}
	
	/*
	 * Lets the user browse the web application for the forward path.
	 */
	@Override
	protected void typePageChangeControlPressed(DialogField field) {
	
		// Only the path field has a Browse button, so other fields are ignored.
		if (field == path) {
				
			String choosed = EditorUtils.browseWebApp(ProjectEclipseUtils.getSelectedProject(), 0);
	        // A null result leaves the path unchanged. Otherwise setText fires the normal change
	        // handling, so the new path is validated.
	        if ( choosed != null )
	        	path.setText(choosed);
		}
		
	}
	
	/**
	 * Validates the input data, enables the OK button only when it is valid
	 * and reports a duplicate forward name.
	 */
	@Override
	protected void typePageDialogFieldChanged(DialogField field) {					
		
		// Both texts are checked against the existing entries in attributeList, excluding the one
		// at selectedIndex. A return code of 2 means the name is already taken.
		int errorCode = config.validate(name.getText(), path.getText(), this.attributeList, selectedIndex);		
		Button btn = getDialog().getOKButton();
		// The OK button may not exist yet while the page is being built. Its state follows
		// config.isError(), so an error other than code 2 disables OK without showing a message.
		if ( btn != null )
			btn.setEnabled(!config.isError());
		
		if (errorCode == 2) {
			setMessage(Messages.ForwardDialogPage_dialog_error_message_forward_name_exists, IMessageProvider.ERROR);
		} else {
	    	setMessage(null, IMessageProvider.NONE);	    	
		}
				
	}
	
	@Override
	protected void typePageCustomButtonPressed(DialogField field, int index) {
		
	}
	
	@Override
	protected ConfigWriter getConfig() {
		// The config is created lazily so callers always get a non-null writer, even if the page
		// was opened without one.
		if ( config == null )
			config = new ForwardConfig();
		return config;
	}
	
	@Override
	protected void update() {
				
		// The null guard matches getConfig, so update never writes into a missing config.
		if ( config == null )
			config = new ForwardConfig();
			
		// Name
		config.setName(name.getText());

		// Path
		config.setPath(path.getText());
		
		// Att	
		config.setRedirect(att.getSelectionButton(0).getSelection());
		config.setContextRelative(att.getSelectionButton(1).getSelection());
		
	}


}
