/*
 * Lists the action elements of the active Struts model for selection, optionally keeping only
 * actions that have a type attribute. getList builds the entries from the active model, not from
 * the module name.
 */
package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;

import java.util.ArrayList;
import java.util.List;

import org.easystruts.NoStrutsSupportException;
import org.eclipse.swt.widgets.Shell;

public class ActionSelectionDialog extends AbstractListSelectionDialog {

    /**
     * Passing TYPED as the type keeps only actions whose type attribute is set; any other value,
     * including the default 0, keeps every action.
     */
    public static final int TYPED = 1;
    
    private int type = 0;

    public ActionSelectionDialog(Shell parent, String moduleName, int type) {
        super(parent, moduleName);
        this.type = type;
        setTitle(Messages.dialog_title_select_struts_action);
        setMessage(Messages.dialog_message_following_actions_declared);
        setImage(StrutsPlugin.getDefault().getImage(
                "12"));
    }

    /**
     * Returns an empty array, never null, when the model yields no action elements.
     */
    protected Object[] getList(String moduleName) throws NoStrutsSupportException {
    	StrutsModelElement[] actionsElements = StrutsModelUtils.findModelElements(StrutsPlugin.getActiveStrutsModel(), StrutsModelElement.ACTION);
    	
    	if (actionsElements != null) {
    		List actions = new ArrayList();
    		for (int i = 0; i < actionsElements.length; i++) {
    			if (this.type != TYPED ||
    				actionsElements[i].getTypeAttr() != null)
    				actions.add(actionsElements[i]);
    		}
    		
    		// Filtering into a list and converting back gives an array of exact size; for example,
    		// three actions where one lacks a type give two elements when type is TYPED.
    		actionsElements = (StrutsModelElement[])actions.toArray(new StrutsModelElement[actions.size()]);
    	}
    	else actionsElements = new StrutsModelElement[0];
    	
        return actionsElements;
    }

}
