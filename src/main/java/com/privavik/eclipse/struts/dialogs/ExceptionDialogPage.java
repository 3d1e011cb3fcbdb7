/*
 * A page that edits a Struts exception entry with three fields: exception type, message key and
 * path. The constructor builds the fields, createControl lays them out in four columns and fills
 * them from the ExceptionConfig. Each text change runs config.validate, enables OK from
 * config.isError and shows an error for code 2. The browse button on type opens the class picker,
 * the one on path calls EditorUtils.browseWebApp, and update copies the three texts back into the
 * config.
 */
package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.struts.EditorUtils;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ConfigWriter;
import org.easystruts.struts.config.ExceptionConfig;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ExceptionDialogPage extends ConfigDialogPage {
	
	private StringButtonDialogField type;
	private StringDialogField key;
	private StringButtonDialogField path;

	private ExceptionConfig config = null;	

	public ExceptionDialogPage( ExceptionConfig exceptionConfig, ListDialogField fProperties, boolean editMode ) {
		super( 	editMode ? Messages.dialog_title_edit_struts_exception : Messages.dialog_title_new_struts_exception, //$NON-NLS-1$
				exceptionConfig, fProperties, editMode 
		);		
		setImageDescriptor( StrutsPlugin.getDefault().getImageDescriptor( "7" ) ); //$NON-NLS-1$
		config = exceptionConfig;

		// The shared adapter acts as the browse button handler and as the change listener, so
		// typing and browsing both end in typePageDialogFieldChanged.
		type = new StringButtonDialogField( adapter );
		type.setDialogFieldListener( adapter );
		type.setLabelText( Messages.label_exception_type ); //$NON-NLS-1$
		type.setButtonLabel( Messages.common_button_browse ); //$NON-NLS-1$
		
		key = new StringDialogField();
		key.setDialogFieldListener( adapter );
		key.setLabelText( Messages.label_exception_key ); //$NON-NLS-1$

		path = new StringButtonDialogField( adapter );
		path.setDialogFieldListener( adapter );
		path.setLabelText( Messages.label_exception_path ); //$NON-NLS-1$
		path.setButtonLabel( Messages.common_button_browse ); //$NON-NLS-1$
		
	} 

	protected void createTypeControls(Composite composite, int nColumns) {
		type.doFillIntoGrid( composite, nColumns );
		LayoutUtil.setWidthHint( type.getTextControl( null ), getMaxFieldWidth() ); //$NON-NLS-1$
	}

	protected void createKeyControls(Composite composite, int nColumns) {
		// key has no button, so it spans one column less and an empty cell fills the fourth,
		// keeping the row aligned with the two button rows.
		key.doFillIntoGrid( composite, nColumns - 1 );
		DialogField.createEmptySpace( composite );
		LayoutUtil.setWidthHint( key.getTextControl( null ), getMaxFieldWidth() ); //$NON-NLS-1$
	}
	
	protected void createPathControls(Composite composite, int nColumns) {
		path.doFillIntoGrid( composite, nColumns );
		LayoutUtil.setWidthHint( path.getTextControl( null ), getMaxFieldWidth() ); //$NON-NLS-1$
	}

	
	public void createControl(Composite parent) {
		int nColumns = 4;
		Composite composite = super.createControl( parent, nColumns );

		createTypeControls(composite, nColumns);
		createKeyControls(composite, nColumns);
		createPathControls(composite, nColumns);

		// The fields are filled without update so no change events fire, and no validation runs
		// while the page is being built.
		type.setTextWithoutUpdate( getString( config.getType() ) );
		key.setTextWithoutUpdate( getString( config.getKey() ) );
		path.setTextWithoutUpdate( getString( config.getPath() ) );
		
		setControl(composite);
		// The shell title is the page title, chosen in the constructor by edit mode.
		getShell().setText( getTitle() );
		type.setFocus();
	}


	protected void listAdapterSelectionChanged(DialogField field) {
	}


	/**
	 * The two checks are separate ifs, and fields other than type and path do nothing. When a
	 * browse dialog is cancelled it returns null and the text stays as it was.
	 */
	protected void typePageChangeControlPressed(DialogField field) {
		if ( field == type ) {
			IType choosed = chooseType();
			if ( choosed != null ) type.setText( choosed.getFullyQualifiedName() );
		}
		if ( field == path ) {
			String choosed = EditorUtils.browseWebApp( ProjectEclipseUtils.getSelectedProject(), 0 );
			if ( choosed != null ) path.setText( choosed );
		}
	}


	protected void typePageCustomButtonPressed(DialogField field, int index) {
	}


	protected void typePageDialogFieldChanged(DialogField field) {

		// All three texts, the list and this entry's index go to the config's validate. Code 2 is
		// the only code given its own message; any other code clears the message.
		int errorCode = config.validate(
				type.getText(),
				key.getText(),
				path.getText(),
				attributeList,
				selectedIndex);

		Button btn = getDialog().getOKButton();
		// OK follows config.isError() rather than errorCode, so a code without a message can still
		// leave OK disabled.
		if ( btn != null ) btn.setEnabled( !config.isError() );
		
		if ( errorCode == 2 ) {
			setMessage( Messages.ExceptionDialogPage_dialog_error_message_exception_title_exists, DialogPage.ERROR ); //$NON-NLS-1$
		} else {			
			setMessage( null, DialogPage.NONE );
		}
	}

	protected ConfigWriter getConfig() {
		// Creates an empty ExceptionConfig on first use when the page was given null.
		if ( config == null ) config = new ExceptionConfig();
		return config;
	}

	protected void update() {
		if ( config == null ) config = new ExceptionConfig();

		config.setType( type.getText() );
		config.setKey( key.getText() );
		config.setPath( path.getText() );
		
	}

}
