package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;

import org.easystruts.NoStrutsSupportException;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog shows a list of message resources elements to be selected.
 */
public class MessageResourcesSelectionDialog extends AbstractListSelectionDialog {

	public MessageResourcesSelectionDialog(Shell parent, String moduleName) {
		super(parent, moduleName);
		setTitle(Messages.dialog_title_message_resources);
		setMessage(Messages.dialog_message_please_select_message_resources);
		setImage(StrutsPlugin.getDefault().getImage("15"));
	}

	@Override
	protected Object[] getList(String moduleName) throws NoStrutsSupportException {

        // Message resources are taken from the active model; the module name
        // argument plays no part in the lookup.
        StrutsModelElement[] messageResourceElements = StrutsModelUtils.findModelElements(StrutsPlugin.getActiveStrutsModel(), StrutsModelElement.MESSAGE_RESOURCES);
        // A missing result is turned into an empty array so the dialog shows an empty list rather
        // than failing.
        if ( messageResourceElements == null )
        	messageResourceElements = new StrutsModelElement[] {};
        
        return messageResourceElements;
	}
	
}
