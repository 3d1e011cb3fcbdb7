/*
 * Fills the diagram's right-click menu each time it is built, taking shared edit actions from the
 * editor's ActionRegistry and creating New wizard entries on the spot. Undo and redo are always
 * added, while delete, Properties, Reroute and the routing toggle appear only while enabled. The
 * New submenu depends on the Struts version read from the editor's module reference, with version
 * 1 assumed when there is none.
 */
package com.privavik.eclipse.struts.editor.modeler.core;

import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.modeler.actions.ExportImageAction;
import com.privavik.eclipse.struts.editor.modeler.actions.ToggleRoutingTypeAction;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.outline.BasicOpenWizardAction;
import com.privavik.struts.easystruts.core.StrutsModuleRef;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;

public class StrutsContextMenuProvider extends ContextMenuProvider {
	private ActionRegistry actionRegistry;
	private StrutsConfigEditor editor;
	
	/**
	 * @param viewer the EditPartViewer that this ContextMenuProvider is associated with
	 */
	public StrutsContextMenuProvider(EditPartViewer viewer, ActionRegistry registry, StrutsConfigEditor editor) {
		super(viewer);
		setActionRegistry(registry);
		this.editor = editor;
	}

	public void buildContextMenu(IMenuManager manager) {
		// Creates the standard named groups first; appendToGroup below only works on groups that
		// already exist.
		GEFActionConstants.addStandardActionGroups(manager);
	
		IAction action;
		
		action = getActionRegistry().getAction(ActionFactory.UNDO.getId());
		manager.appendToGroup(GEFActionConstants.GROUP_UNDO, action);
		
		action = getActionRegistry().getAction(ActionFactory.REDO.getId());
		manager.appendToGroup(GEFActionConstants.GROUP_UNDO, action);
		
		// Each id looked up from here on must be registered, since isEnabled is called on the
		// result without a null check.
		action = actionRegistry.getAction(ActionFactory.DELETE.getId());
		if (action.isEnabled()) {
			manager.appendToGroup(GEFActionConstants.GROUP_UNDO, action);	
		}
		
		// Properties and Reroute are looked up by literal ids, so the editor must register actions
		// under exactly these strings.
		action = actionRegistry.getAction("Properties");
		if (action.isEnabled()) {
			manager.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
		}
		
		action = actionRegistry.getAction("Reroute");
		if (action.isEnabled()) {
			manager.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
		}

		action = actionRegistry.getAction(ToggleRoutingTypeAction.TOGGLEROUTING);
		if (action.isEnabled()) {
			manager.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
		}

		// A new export action is built on every call and bound to the editor's current flow
		// modeler.
		action = new ExportImageAction(editor.getFlowModeler());
		manager.add(action);
		
		int strutsVer = 1;
		StrutsModuleRef moduleRef = editor.getModuleRef();			
		if (moduleRef != null) {
			strutsVer = moduleRef.getStrutsVersion();
		}
        

		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		
		MenuManager newMenu = new MenuManager(Messages.SourceEditor_common_menu_new);
		manager.add(newMenu);

		/*
		 * New
		 * -> Form Bean
		 * -> Action
		 * -> Form Bean and Action
		 * -> Forward
		 * -> Exception
		 * -> Message Resource
		 * -> Datasource
		 * -> Plugin
		 */
		newMenu.add(new BasicOpenWizardAction(BasicOpenWizardAction.SUBMENU_FORMBEAN_WIZARD_TEXT, 
									BasicOpenWizardAction.FORMBEAN_WIZARD, 
									StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.FORM_BEAN))));
		newMenu.add(new BasicOpenWizardAction(BasicOpenWizardAction.SUBMENU_ACTION_WIZARD_TEXT, 
									BasicOpenWizardAction.ACTION_WIZARD, 
									StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.ACTION))));
		// The combined wizard reuses the ACTION icon; icons are keyed by the string form of each
		// element constant.
		newMenu.add(new BasicOpenWizardAction(BasicOpenWizardAction.SUBMENU_FORM_AND_ACTION_WIZARD_TEXT, 
									BasicOpenWizardAction.FORM_AND_ACTION_WIZARD, 
									StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.ACTION))));
		newMenu.add(new BasicOpenWizardAction(BasicOpenWizardAction.SUBMENU_FORWARD_WIZARD_TEXT, 
									BasicOpenWizardAction.FORWARD_WIZARD, 
									StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.FORWARD))));
		
		// Version gating, traced: version 1 gets all eight entries; version 2 gets form bean,
		// action, form and action, forward and datasource; version 3 or higher gets only the first
		// four.
		if (strutsVer==1) {
			newMenu.add(new BasicOpenWizardAction(BasicOpenWizardAction.SUBMENU_EXCEPTION_WIZARD_TEXT, 
									BasicOpenWizardAction.EXCEPTION_WIZARD, 
									StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.EXCEPTION))));
		}

		if (strutsVer==1) {
			newMenu.add(new BasicOpenWizardAction(BasicOpenWizardAction.SUBMENU_MSGRESOURCE_WIZARD_TEXT, 
									BasicOpenWizardAction.MSGRESOURCE_WIZARD, 
									StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.MESSAGE_RESOURCES))));
		}
		
		// Unlike its neighbours this check is a range, so datasource also appears for version 2.
		if (strutsVer < 3) { 
			newMenu.add(new BasicOpenWizardAction(BasicOpenWizardAction.SUBMENU_DATASOURCE_WIZARD_TEXT, 
									BasicOpenWizardAction.DATASOURCE_WIZARD, 
									StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.DATA_SOURCE))));		
		}
		
		if (strutsVer==1) {
			newMenu.add(new BasicOpenWizardAction(BasicOpenWizardAction.SUBMENU_PLUGIN_WIZARD_TEXT, 
									BasicOpenWizardAction.PLUGIN_WIZARD, 
									StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.PLUG_IN))));
		}
	}
	/**
	 * @param registry The ActionRegistry to set.
	 */
	private void setActionRegistry(ActionRegistry registry) {
		actionRegistry = registry;
	}
	/**
	 * @return Returns the actionRegistry.
	 */
	private ActionRegistry getActionRegistry() {
		return actionRegistry;
	}
}
