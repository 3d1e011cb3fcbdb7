/*
 * A page that edits a form-bean property with three fields: its name, its Java type (with a class
 * browse button) and its JSP input kind (an editable combo). createControl lays the fields out in
 * four columns, fills them from the FormPropertyConfig and disables name and type when isEditMode
 * is set. Any field change validates name and type and maps error codes 2, 3 and 4 to messages.
 * update writes all three fields back. setEditMode must be called before createControl for the
 * disabling to apply.
 */
package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;

import org.easystruts.struts.config.ConfigWriter;
import org.easystruts.struts.config.FormPropertyConfig;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class FormPropertyDialogPage extends ConfigDialogPage {

	private StringDialogField name;
	private StringButtonDialogField type;
	private StringDialogField initial;
	private ComboDialogField input;
	/**
	 * This flag is separate from the inherited editMode. Only this one, set through setEditMode,
	 * decides whether name and type can be edited.
	 */
	private boolean isEditMode;
	
	private FormPropertyConfig config = null;
	
	public FormPropertyDialogPage( FormPropertyConfig propertyConfig, ListDialogField fProperties, boolean editMode ) {
		super( 	editMode ? Messages.dialog_title_update_property : Messages.dialog_title_create_property, //$NON-NLS-1$
				propertyConfig, fProperties, editMode 
		);
		
		setImageDescriptor( StrutsPlugin.getDefault().getImageDescriptor( "5" ) ); //$NON-NLS-1$
		config = propertyConfig;

		name = new StringDialogField();
		name.setDialogFieldListener( adapter );
		name.setLabelText( Messages.common_label_name ); //$NON-NLS-1$

		type = new StringButtonDialogField( adapter );
		type.setDialogFieldListener( adapter );
		type.setLabelText( Messages.common_label_type ); //$NON-NLS-1$
		type.setButtonLabel( Messages.common_button_browse ); //$NON-NLS-1$

		input = new ComboDialogField( SWT.DROP_DOWN );
		// Eight input kinds are offered. Because the combo is SWT.DROP_DOWN, the user can also
		// type a value that is not in the list.
		input.setItems( new String[] { "text", "textarea", "password", "checkbox", "select", "radio", "file", "hidden" } ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		// The combo starts at the first item, "text", without firing the listener.
		input.setTextWithoutUpdate( input.getItems()[0] );
		input.setLabelText( Messages.label_JSP_input_type ); //$NON-NLS-1$
		input.setDialogFieldListener( adapter );
		
		// Recomputed from the list whatever the edit mode, replacing the -1 the superclass sets
		// for a new entry.
		selectedIndex = fProperties.getIndexOfElement( propertyConfig );
	}

	protected void createNameControls(Composite composite, int nColumns) {
		name.doFillIntoGrid( composite, nColumns - 1 );
		DialogField.createEmptySpace( composite );
		LayoutUtil.setWidthHint( name.getTextControl( null ), getMaxFieldWidth() ); //$NON-NLS-1$
	}

	protected void createTypeControls(Composite composite, int nColumns) {
		type.doFillIntoGrid( composite, nColumns );
		LayoutUtil.setWidthHint( type.getTextControl( null ), getMaxFieldWidth() ); //$NON-NLS-1$
	}

	protected void createInputControls(Composite composite, int nColumns) {
		input.doFillIntoGrid( composite, nColumns - 1 );
		DialogField.createEmptySpace( composite );
		// The combo gets a narrower hint of 20 characters, against 30 for the text fields.
		LayoutUtil.setWidthHint( input.getComboControl( null ), getMaxFieldWidth( 20 ) ); //$NON-NLS-1$
	}
	
	public void createControl(Composite parent) {
		int nColumns = 4;
		Composite composite = super.createControl( parent, nColumns );

		createNameControls( composite, nColumns );
		createTypeControls( composite, nColumns );
		createSeparator(composite, nColumns);
		createInputControls( composite, nColumns );
		
		name.setTextWithoutUpdate( getString( config.getName() ) );
		name.setEnabled( !isEditMode() );
		type.setTextWithoutUpdate( getString( config.getType() ) );
		type.setEnabled( !isEditMode() );
		// An empty type falls back to java.lang.String. setText (not setTextWithoutUpdate) fires
		// the listener, so validation runs and the OK state is set.
		if ( "".equals( type.getText() )) type.setText( "java.lang.String" ); //$NON-NLS-1$ //$NON-NLS-2$
		input.setTextWithoutUpdate( getString( config.getInput() ) );
		// An empty input falls back to "text", which also fires validation.
		if ( "".equals( input.getText() )) input.setText( "text" ); //$NON-NLS-1$ //$NON-NLS-2$
		
		setControl( composite );
		getShell().setText( getTitle() );
		name.setFocus();
	}

	protected void listAdapterSelectionChanged(DialogField field) {}

	
	protected void typePageChangeControlPressed(DialogField field) {
		if ( field == type ) {
			IType choosed = chooseType();
			if ( choosed != null ) type.setText( choosed.getFullyQualifiedName() );
		}
	}


	protected void typePageCustomButtonPressed(DialogField field, int index) {
	}


	protected void typePageDialogFieldChanged(DialogField field) {
		// Only name and type are validated. The input value is never checked, but changing it
		// still re-runs this validation.
		int errorCode = config.validate(
				name.getText(),
				type.getText(),
				attributeList,
				selectedIndex);

		Button btn = getDialog().getOKButton();
		if ( btn != null ) btn.setEnabled( !config.isError() );

		if ( errorCode == 2 ) {
			setMessage( Messages.FormPropertyDialogPage_dialog_error_message_property_exists, DialogPage.ERROR ); //$NON-NLS-1$
		} else if ( errorCode == 3 ) {
			setMessage( Messages.FormPropertyDialogPage_dialog_error_message_property_not_javaidentifier, DialogPage.ERROR ); //$NON-NLS-1$
		} else if ( errorCode == 4 ) {
			setMessage( Messages.FormPropertyDialogPage_dialog_error_message_property_begin_lowercase, DialogPage.ERROR ); //$NON-NLS-1$
		} else setMessage( null, DialogPage.NONE );
	}

	protected ConfigWriter getConfig() {
		if ( config == null ) config = new FormPropertyConfig();
		return config;
	}

	protected void update() {
		// Uses the config passed to the constructor directly, without the null fallback that
		// getConfig has.
		config.setName( name.getText() );
		config.setType( type.getText() );
		config.setInput( input.getText() );
	}

	/**
	 * @return Returns the isEditMode.
	 */
	public boolean isEditMode() {
		return isEditMode;
	}
	
	/**
	 * @param theEditMode The isEditMode to set.
	 */
	public void setEditMode( boolean theEditMode ) {
		isEditMode = theEditMode;
	}
}
