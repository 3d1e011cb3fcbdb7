/*
 * A JFace dialog page for editing one Struts configuration entry that lives in a ListDialogField,
 * with subclasses supplying the fields and the entry-specific logic. The inner adapter is given to
 * every subclass field and turns its button presses, list selections and text changes into four
 * abstract hooks. createControl(parent, nColumns) builds a message area above a grid composite
 * that the subclass fills, and setMessage writes into that area. So createControl must run before
 * any message is shown. setDialog must also come before updateButtons or the validation hooks,
 * because they reach the OK button through it.
 */
package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.core.portability.NewWizardMessages;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;

import org.easystruts.eclipse.EasyStrutsPlugin;
import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ConfigWriter;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.FilteredTypesSelectionDialog;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IListAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IStringButtonAdapter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public abstract class ConfigDialogPage extends DialogPage {

	private ConfigDialog dialog;
	/**
	 * Starts as "" and is never left null (showMessage turns null into ""), so the equals check in
	 * showMessage cannot throw.
	 */
	private String message = ""; //$NON-NLS-1$
	private Label messageImageLabel;
	private Text messageLabel;
	private Image messageImage;
	/**
	 * While true, showMessage stores the new text and image but does not touch the widgets.
	 */
	private boolean showingError;
	
	/**
	 * Built in the field initializer, so it already exists when a subclass constructor body
	 * registers its fields with it.
	 */
	protected TypeFieldsAdapter adapter = new TypeFieldsAdapter();
	protected ListDialogField attributeList;
	protected boolean editMode;
	/**
	 * Position of the edited entry in attributeList, or -1 for a new entry. updateButtons relabels
	 * OK only when this is not -1.
	 */
	protected int selectedIndex;
	
	protected abstract void typePageChangeControlPressed( DialogField field );
	protected abstract void typePageCustomButtonPressed( DialogField field, int index );
	protected abstract void typePageDialogFieldChanged( DialogField field );
	protected abstract void listAdapterSelectionChanged( DialogField field );
	
	protected abstract ConfigWriter getConfig();
	protected abstract void update();
	
	
	public ConfigDialogPage(String theTitle, ConfigWriter config, ListDialogField attributeList, 
			boolean editMode) {
		super( theTitle );
		this.attributeList = attributeList;
		this.editMode = editMode;
		// In edit mode the entry's index is looked up in the list; otherwise -1 marks a new entry.
		if ( editMode ) selectedIndex = attributeList.getIndexOfElement( config );
		else selectedIndex = -1;
	}
	
	/**
	 * One object implements all three listener interfaces, so a field's button, list and change
	 * events all pass through the same forwarding methods.
	 */
	private class TypeFieldsAdapter implements IStringButtonAdapter, IDialogFieldListener, IListAdapter {
		// -------- IStringButtonAdapter
		public void changeControlPressed( DialogField field ) {
			typePageChangeControlPressed( field );
		}
		// -------- IListAdapter
		public void customButtonPressed(DialogField field, int index) {
			typePageCustomButtonPressed( field, index );
		}
		public void selectionChanged(DialogField field) {
			listAdapterSelectionChanged( field );
		}
		
		/**
		 * The list fields call the ListDialogField overloads, which pass the event on to the same
		 * subclass hooks; a double click has no hook.
		 */
		public void doubleClicked(ListDialogField field) {}
		
		public void customButtonPressed(ListDialogField field, int index) {
			typePageCustomButtonPressed( field, index );
		}
		public void selectionChanged(ListDialogField field) {
			listAdapterSelectionChanged( field );
		}

		// -------- IDialogFieldListener
		public void dialogFieldChanged( DialogField field ) {
			typePageDialogFieldChanged( field );
		}
	}	
	
	
	public void setDialog( ConfigDialog theDialog ) {
		this.dialog = theDialog;
	}
	
	
	public ConfigDialog getDialog() {
		return dialog;
	}

	
	/**
	 * Always starts with OK disabled; the subclasses' typePageDialogFieldChanged enables it again
	 * once validation passes. An existing entry (selectedIndex != -1) gets the "update" label.
	 */
	public void updateButtons() {
		Button btn = getDialog().getOKButton();
		if ( btn != null ) {
			btn.setEnabled( false );
			if ( selectedIndex != -1 ) btn.setText( Messages.button_update ); //$NON-NLS-1$
		}
	}

	
	/**
	 * Maps null config values to "" so they can be put straight into text fields.
	 */
	protected String getString(String string) {
		return string == null ? "" : string; //$NON-NLS-1$
	}

	protected void createSeparator(Composite composite, int nColumns) {
		// The separator is one character high, converted through the dialog units that
		// createControl sets up with initializeDialogUnits.
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(composite, nColumns, convertHeightInCharsToPixels(1));
	}

	protected int getMaxFieldWidth() {
		// The default width hint for text fields is 30 average characters.
		return convertWidthInCharsToPixels(30);
	}
	
	protected int getMaxFieldWidth(int chars) {
		return convertWidthInCharsToPixels(chars);
	}
	
	protected IType chooseType(){
		return chooseType( null );	
	}
	
	protected IType chooseType(ISelectionStatusValidator validator){
		
		// When the selected project has no source folder, this returns null without opening the
		// picker.
		IPackageFragmentRoot root = getPackageFragmentRoot();
		if ( root == null ) return null;
			
		// The search covers the whole Java project that owns the source folder, not just that
		// folder.
		IJavaElement[] elements = new IJavaElement[] { root.getJavaProject() };
		IJavaSearchScope scope = SearchEngine.createJavaSearchScope(elements);		
		
		// The false argument means single selection, and only classes (not interfaces) are listed.
		// The first result is the chosen type.
		FilteredTypesSelectionDialog dialog = new FilteredTypesSelectionDialog(	EasyStrutsPlugin.getActiveWorkbenchShell(), 
																				false, EasyStrutsPlugin.getActiveWorkbenchWindow(), scope, IJavaSearchConstants.CLASS
		);
		dialog.setTitle(NewWizardMessages.NewTypeWizardPage_SuperClassDialog_title);
		dialog.setMessage(NewWizardMessages.NewTypeWizardPage_SuperClassDialog_message);
	
		if (validator != null)
			dialog.setValidator(validator);
		
	
		if (dialog.open() == Window.OK) {
			return (IType) dialog.getFirstResult();
		}
		return null;
		
	}	
	
	/**
	 * Returns the first K_SOURCE root of the selected Java project, or null when there is none.
	 * When the Java model throws, the exception is logged and null is returned, because root is
	 * assigned only just before the break.
	 */
	private IPackageFragmentRoot getPackageFragmentRoot() {
		IPackageFragmentRoot root = null;
		try {
			IPackageFragmentRoot[] roots = ProjectEclipseUtils.getSelectedJavaProject().getPackageFragmentRoots();			
			for ( int i = 0; i<roots.length; ++i ) {
				if ( roots[i].getKind() == IPackageFragmentRoot.K_SOURCE ) {
					root = roots[i];
					break;
				}
			}
		} catch ( JavaModelException jmE ) {
			StrutsPlugin.getDefault().log( jmE );
			return root;
		}
		
		return root;
	    
	}	
	
	/**
	 * Method declared on DialogPage.
	 */
	public void setMessage(String newMessage, int newType) {
		// A null message, NONE, or any unlisted type leaves the image null, which hides the icon
		// label in showMessage.
		Image newImage= null;
		if (newMessage != null) {
			switch (newType) {
				case DialogPage.NONE :
					break;
				case DialogPage.INFORMATION: 
					newImage= JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_INFO);
					break;
				case DialogPage.WARNING:
					newImage= JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_WARNING);
					break;
				case DialogPage.ERROR:
					newImage= JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR);
					break;
			}
		}
		showMessage(newMessage, newImage);
	}		
	
	private void showMessage(String newMessage, Image newImage) {
		// Skips the widget update when both text and image are unchanged. A null newMessage still
		// goes through when the stored message is "", because "".equals(null) is false.
		if (message.equals(newMessage) && messageImage == newImage) {
			return;
		}
		
		message= newMessage;
		if (message == null) message= ""; //$NON-NLS-1$
		
		// With an icon, a leading space separates the text from the image; the tooltip below gets
		// the unpadded text.
		String shownMessage= newImage == null ? message : " " + message; //$NON-NLS-1$
		
		messageImage= newImage;
		if (!showingError) {
			updateMessage(shownMessage);
			messageImageLabel.setImage(messageImage);
			boolean visible= messageImage != null;
			messageImageLabel.setVisible(visible);
			messageLabel.setToolTipText(message);
		}
	}	
	
	private void updateMessage(String newMessage) {
		// single-line messages get a second line so the label keeps its height
		if (newMessage != null && newMessage.indexOf('\n') == -1) {        	
			newMessage += "\n "; //$NON-NLS-1$
		}
		messageLabel.setText(newMessage);
	}	
	
	/**
	 * Returns the inner grid composite, not the outer one, so the subclass adds its rows with
	 * nColumns columns and passes that composite to setControl.
	 */
	public Composite createControl(Composite parent, int nColumns) {
			initializeDialogUnits(parent);
			Composite composite = new Composite(parent, SWT.NONE);	        
			RowLayout layout = new RowLayout( SWT.VERTICAL );
			composite.setLayout(layout);
			
			// error message
			Composite errorComposite = new Composite(composite, SWT.NONE);	        
			errorComposite.setLayout( new RowLayout( SWT.HORIZONTAL ) );
			messageImageLabel = new Label(errorComposite, SWT.LEFT);
			// Fixed 16x16 slot for the dialog message icons.
			messageImageLabel.setLayoutData( new RowData( 16, 16 ) );
			
			messageLabel = new Text(errorComposite, SWT.READ_ONLY | SWT.WRAP);
			// Two lines of text from the start, so the message area already has its full height
			// before any message appears.
			messageLabel.setText( "\n" ); //$NON-NLS-1$
			messageLabel.setFont(JFaceResources.getDialogFont());
			// A fixed 300-pixel width makes SWT.WRAP break long messages instead of widening the
			// dialog.
			messageLabel.setLayoutData( new RowData( 300, SWT.DEFAULT ) );

			// normal controls
			Composite mainComposite = new Composite( composite, SWT.NONE );
			GridLayout mainLayout = new GridLayout();
			mainLayout.numColumns = nColumns;
			mainComposite.setLayout( mainLayout );
			return mainComposite;
	}
	
}
