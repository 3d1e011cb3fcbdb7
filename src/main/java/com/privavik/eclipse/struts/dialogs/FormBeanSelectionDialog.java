/*
 * A list dialog for picking a form bean declared in the active Struts model. getList collects the
 * model's FORM_BEAN elements, and getConfig turns the first selected element into a FormBeanConfig
 * that carries only its name.
 */
package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;

import org.easystruts.NoStrutsSupportException;
import org.easystruts.struts.config.FormBeanConfig;
import org.eclipse.swt.widgets.Shell;

public class FormBeanSelectionDialog extends AbstractListSelectionDialog {

	/**
	 * The same instance is returned on every getConfig call, and each call overwrites its name.
	 */
	private FormBeanConfig formBeanConfig = new FormBeanConfig();
	
	public FormBeanSelectionDialog(Shell parent, String strutsModule ) {
		super( parent, strutsModule );		
		setTitle( Messages.dialog_title_please_select_struts_form ); //$NON-NLS-1$
		setMessage( Messages.dialog_message_following_forms_declared ); //$NON-NLS-1$
		setImage( StrutsPlugin.getDefault().getImage( "5" ) ); //$NON-NLS-1$
	}
	
	protected Object[] getList( String strutsModule ) throws NoStrutsSupportException {
		StrutsModelElement[] formElements = StrutsModelUtils.findModelElements( StrutsPlugin.getActiveStrutsModel() , StrutsModelElement.FORM_BEAN );		
		// With no form beans found, an empty array is shown instead of null.
		if ( formElements == null ) formElements = new StrutsModelElement[0];
		return formElements;
	}
	
	public Object getConfig() {
		Object obj = getFirstResult();
		
		// There is no selection (for example after cancel), so null is returned rather than a
		// config.
		if ( obj == null ) {
			return null;
		}
	
		StrutsModelElement modelElement = (StrutsModelElement)obj;
		formBeanConfig.setName( modelElement.getNameAttr().getValue() );
		return formBeanConfig;
	}
}
