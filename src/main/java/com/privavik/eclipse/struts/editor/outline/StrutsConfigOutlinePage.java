package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.ModelManager;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.struts.easystruts.core.StrutsModuleRef;

import java.util.Hashtable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.IShowInSource;
import org.eclipse.ui.part.IShowInTarget;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;

/**
 * 
 * Outline Page for struts-config file
 * 
 */
public class StrutsConfigOutlinePage extends DampenedXMLStructureUpdaterPage implements IContentOutlinePage {

	/**
	 * ModelManager reference
	 */
	private ModelManager modelManager;
	
	/**
	 * Project reference
	 */
	private IProject project;

	
	/**
	 * Model reference
	 */
	private StrutsModelElement model;

	/**
	 * ListenerList for selection changes - if there are adds/removes before the
	 * viewer is initialized store the changes otherwise pass it directly to the
	 * viewer
	 */
	private ListenerList selectionChangedListeners = new ListenerList(ListenerList.IDENTITY);

	/**
	 * StrutsConfigTreeViewer instance
	 */
	private StrutsConfigOutlineTreeViewer treeViewer;
	
	/**
	 * Context Menu id
	 */
	private String contextMenuId;
	
	/**
	 * Context menu refrence
	 */
	private Menu menu;

	/**
	 * All the actions
	 */
	private Hashtable actions = new Hashtable();

	/**
	 * Parent of the viewer
	 */
	private Composite parent;

	/**
	 * Redraw state applied to the parent before the tree is reconciled
	 */
	private boolean shouldForceRedraw;
	
	/**
	 * Marker for Macintosh platform
	 */
	private boolean isMacintosh;
	
	/**
	 * Editor for struts-config file
	 */
	private StrutsConfigEditor editor;
	
	// ID of the group to which contribution items should be added 
	public static final String GROUP_ADDITIONS = "additions"; //$NON-NLS-1$
	// The id of the group containing the "New" action
	public static final String GROUP_NEW = "group.new"; //$NON-NLS-1$
	
	/**
	 * Constructor
	 * @param theModelManager ModelManager
	 */
	private StrutsConfigOutlinePage(ModelManager theModelManager) {
		// The platform check is done once here and used to skip setRedraw calls in updateStructure
		// and redrawTree.
		this.modelManager = theModelManager;
		this.isMacintosh = Util.isMacPlatform();
	}
	
	/**
	 * Constructor
	 * 
	 * @param theModelManager
	 * @param theProject 
	 * @param theStrutsModel
	 * @param editor
	 */
	public StrutsConfigOutlinePage(ModelManager theModelManager,
					IProject theProject, 
					StrutsModelElement theStrutsModel,
					StrutsConfigEditor editor) {
		this(theModelManager);
		this.project = theProject;
		this.model = theStrutsModel;
		this.editor = editor;
	}
	
	/**
	 * Sets another model
	 * @param theStrutsModel
	 */
	public void setInput(StrutsModelElement theStrutsModel) {
		this.model = theStrutsModel;
		if (this.treeViewer != null) {
			this.treeViewer.setInput(this.model);
		}
	}
	
	/**
	 * @see org.eclipse.ui.part.IPage#setActionBars(org.eclipse.ui.IActionBars)
	 */
	@Override
	public void setActionBars(IActionBars bars) {
		super.setActionBars(bars);
		
		//bind shortcuts
		bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), new DeleteStrutsNodeAction(treeViewer, this.editor));
		
		// Defaults to 1 when the editor has no module ref, which still shows every wizard below.
		int strutsVer = 1;

		// The editor must be set before this runs, or a NullPointerException is thrown.
		StrutsModuleRef moduleRef = this.editor.getModuleRef();
		if (moduleRef != null) {
			strutsVer = moduleRef.getStrutsVersion();
		}
			
	    
	    IMenuManager menuMgr = bars.getMenuManager();
	    
	    // These actions will pop-up wizards to add these elements in
	    menuMgr.add(new BasicOpenWizardAction(BasicOpenWizardAction.FORMBEAN_WIZARD_TEXT, 
	    							BasicOpenWizardAction.FORMBEAN_WIZARD,
									StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.FORM_BEAN))));

		menuMgr.add(new BasicOpenWizardAction(BasicOpenWizardAction.ACTION_WIZARD_TEXT, 
							BasicOpenWizardAction.ACTION_WIZARD,
							StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.ACTION))));
		menuMgr.add(new BasicOpenWizardAction(BasicOpenWizardAction.FORM_AND_ACTION_WIZARD_TEXT,
							BasicOpenWizardAction.FORM_AND_ACTION_WIZARD,
							StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.ACTION))));
	    menuMgr.add(new BasicOpenWizardAction(BasicOpenWizardAction.FORWARD_WIZARD_TEXT,
	    					BasicOpenWizardAction.FORWARD_WIZARD,
							StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.FORWARD))));

	    // With the version never below 1 on the default path, these three guards only drop entries
	    // for a module ref reporting a lower version.
	    if (strutsVer >= 1) {
			menuMgr.add(new BasicOpenWizardAction(BasicOpenWizardAction.EXCEPTION_WIZARD_TEXT,
								BasicOpenWizardAction.EXCEPTION_WIZARD,
								StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.EXCEPTION))));
		}
	    if (strutsVer >= 1) {
			menuMgr.add(new BasicOpenWizardAction(BasicOpenWizardAction.MSGRESOURCE_WIZARD_TEXT,
								BasicOpenWizardAction.MSGRESOURCE_WIZARD,
								StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.MESSAGE_RESOURCES))));
		}
	    // The data source wizard is offered only for versions below 3.
	    if (strutsVer < 3) {
			menuMgr.add(new BasicOpenWizardAction(BasicOpenWizardAction.DATASOURCE_WIZARD_TEXT,
								BasicOpenWizardAction.DATASOURCE_WIZARD,
								StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.DATA_SOURCE))));
		}
	    if (strutsVer >= 1) {
			menuMgr.add(new BasicOpenWizardAction(BasicOpenWizardAction.PLUGIN_WIZARD_TEXT,
								BasicOpenWizardAction.PLUGIN_WIZARD,
								StrutsPlugin.getDefault().getImageDescriptor(String.valueOf(StrutsModelElement.PLUG_IN))));
		}
	    // This a way to insert separator after the Add options
	    menuMgr.add(new Separator(GROUP_ADDITIONS));
	    
	}
	
	/**
	 * Sets the forceRedraw variable
	 * 
	 * @param theShouldForceRedraw force redraw
	 */
	public void setShouldForceRedraw(boolean theShouldForceRedraw) {
		this.shouldForceRedraw = theShouldForceRedraw;
	}
	
	/**
	 * @see com.privavik.eclipse.struts.editor.outline.DampenedXMLStructureUpdaterPage#updateStructure(org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode)
	 */
	public void updateStructure(IDOMNode root) {
		
		// treeViewer must already exist; unlike redrawTree there is no null check, so calling
		// before createControl or after dispose throws.
		if (this.treeViewer.getTree().isDisposed()) return;

		// if the model manager has a different struts model - make an update
		final StrutsModelElement updatedModel = getModelManager().getSmeRoot();
		if (this.treeViewer.getInput() != updatedModel) {
			this.model = updatedModel;
			this.treeViewer.setInput(this.model);
		}

		// Redraw is switched to the caller's flag before reconciling; redrawTree later turns it
		// back on.
		if (!this.isMacintosh) this.parent.setRedraw(this.shouldForceRedraw);
		this.treeViewer.reconcile(model);
	}
	
	/**
	 * @see com.privavik.eclipse.struts.editor.outline.DampenedXMLStructureUpdaterPage#redrawTree(org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode)
	 */
	public void redrawTree(final IDOMNode root) {

		if (this.treeViewer == null) return; //tree viewer has already been disposed
		
		if (this.treeViewer.getTree() == null) return; //tree is not initialized

		if (this.treeViewer.getTree().isDisposed()) return; //tree is disposed

		// recreate a StrutsModel based on the new root node
		// build our outline tree with the new model
		final StrutsModelElement updatedModel = StrutsModelUtils.createStrutsModel(root);
		// if the root node has a different struts model - make an update
		if (this.treeViewer.getInput() != updatedModel) {
			this.model = updatedModel;
			this.treeViewer.setInput(this.model);
		}
		this.treeViewer.reconcile(model);

		// After reconciling, redraw is re-enabled and the whole parent area is repainted,
		// including child controls.
		Rectangle bounds = this.parent.getClientArea();
		if (!this.isMacintosh) this.parent.setRedraw(true);
		this.parent.redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);
	}
	
	/**
	 * @see org.eclipse.ui.part.IPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite theParent) {
		this.parent = theParent;
		
		Tree tree = new Tree(this.parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		this.treeViewer = new StrutsConfigOutlineTreeViewer(tree);

		//use StrutsConfigOutlineContentProvider
		this.treeViewer.setContentProvider(new StrutsConfigOutlineContentProvider());
		//use StrutsOutlineLabelProvider
		this.treeViewer.setLabelProvider(new StrutsOutlineLabelProvider());
		//set struts model as input
		this.treeViewer.setInput(this.model);
		this.treeViewer.addDoubleClickListener(new StrutsConfigNodeDoubleClickListener(J2EECore.getDefault().getWebProject(this.project)));
		
	    // contextMenuId is never assigned here, so the manager is created with a null id.
	    MenuManager manager = new MenuManager(this.contextMenuId, this.contextMenuId);
	    // The menu is emptied each time it opens, which lets createStandardGroups add the group
	    // anew.
	    manager.setRemoveAllWhenShown(true);
	    manager.addMenuListener(new IMenuListener() {
	      public void menuAboutToShow(IMenuManager manager) {
			contextMenuAboutToShow(manager);
		}
	    });
	    this.menu = manager.createContextMenu(tree);
	    tree.setMenu(this.menu);
	    IPageSite site = getSite();
	    site.registerContextMenu("com.privavik.eclipse.struts.outline", manager, this.treeViewer); //$NON-NLS-1$
		
		//set selection provider
		site.setSelectionProvider(this.treeViewer);
		// add selection changed listeners
		Object[] listeners = this.selectionChangedListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			this.selectionChangedListeners.remove(listeners[i]);
			this.treeViewer.addPostSelectionChangedListener((ISelectionChangedListener) listeners[i]);
		}
		// This repeats the earlier setSelectionProvider call with the same viewer.
		getSite().setSelectionProvider(this.treeViewer);
	}

	/**
	 * @see org.eclipse.ui.part.IPage#getControl()
	 */
	public Control getControl() {
		if (this.treeViewer != null) {
			return this.treeViewer.getControl();
		}
		return null;
	}

	/**
	 * @see org.eclipse.ui.part.IPage#setFocus()
	 */
	public void setFocus() {
		if (this.treeViewer != null) {
			this.treeViewer.getControl().setFocus();
		}
	}

	/**
	 * @see org.eclipse.ui.part.IPage#getSelection()
	 */
	public ISelection getSelection() {
		if (this.treeViewer == null) {
			return StructuredSelection.EMPTY;
		}
		return this.treeViewer.getSelection();
	}

	/**
	 * @see org.eclipse.ui.part.IPage#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	public void setSelection(ISelection selection) {
		if (this.treeViewer != null) {
			this.treeViewer.setSelection(selection);
		}
	}

	/**
	 * @see com.privavik.eclipse.struts.editor.outline.DampenedXMLStructureUpdaterPage#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		// Before createControl, listeners are queued and attached later in createControl.
		if (this.treeViewer != null) {
			this.treeViewer.addPostSelectionChangedListener(listener);
		} else {
			// The list compares by identity, so adding the same listener twice is stored once.
			selectionChangedListeners.add(listener);
		}
	}

	/**
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		if (this.treeViewer != null) {
			this.treeViewer.removePostSelectionChangedListener(listener);
		} else {
			selectionChangedListeners.remove(listener);
		}
	}
	
	/**
	 * @see com.privavik.eclipse.struts.editor.outline.DampenedXMLStructureUpdaterPage#isActive()
	 */
	public boolean isActive() {
		Control ctrl = getControl();
		// Disposed or hidden controls count as inactive, as does a page whose viewer is not yet
		// created.
		if (ctrl == null || ctrl.isDisposed() || !ctrl.isVisible()) return false;
		return true;
	}
	
	protected void contextMenuAboutToShow(IMenuManager theManager) {
	    createStandardGroups(theManager);
	}

	/**
	 * Adds the standard groups to an empty menu.
	 */
	public void createStandardGroups(IMenuManager menu) {
		// The added group is used only when the menu is empty, so repeated calls do not add
		// duplicate groups.
		if (!menu.isEmpty())
			return;
			
		menu.add(new Separator(GROUP_ADDITIONS));
	}

	/** 
	 * Add an action to the global action Hashtable.
	 */
	public void setAction(String actionID, IAction theAction) {
		// A null action unregisters the id instead of being stored, since Hashtable rejects null
		// values.
		if (theAction == null) {
			actions.remove(actionID);
		} else {
			actions.put(actionID, theAction);
		}
	}
	
	/** 
	 * Return the action registered with the given action ID.
	 */
	public IAction getAction(String actionID) {
		return (IAction) actions.get(actionID);
	}
	
	/**
	 * Obtains target adapter.
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class key) {
		if (key == IShowInSource.class) {
			return getShowInSource();
		}
		if (key == IShowInTarget.class) {
			return getShowInTarget();
		}
		return null;
	}
        
	/** 
	 * Adds an action contribution identified by the
	 * given action ID to the context menu
	 * assigned to the specified group. 
	 * Does nothing if the action is not found, 
	 * or if it is not enabled.
	 */
	protected void addAction(IMenuManager menu, String group, String actionID) {
		IAction action = getAction(actionID);
		if (action != null) {
			// IUpdate actions refresh their enabled state before it is checked.
			if (action instanceof IUpdate)
				((IUpdate) action).update();
			if (action.isEnabled()) {
				// A submenu with the group's path takes the action; otherwise it is appended to
				// the named group, which must exist in the menu.
				IMenuManager subMenu = menu.findMenuUsingPath(group);
				if (subMenu != null)
					subMenu.add(action);
				else
					menu.appendToGroup(group, action); 
			}
		}
	}

	/**
	 * Implements IShowInSource.
	 */
	protected IShowInSource getShowInSource() {
		return new IShowInSource() {
			public ShowInContext getShowInContext() {
				// Only the current selection is passed on; the input is null.
				return new ShowInContext(
					null, 
					getSite().getSelectionProvider().getSelection()
					);
			}
		};
	}
	
	/**
	 * IShowInTarget 
	 */
	protected IShowInTarget getShowInTarget() {
		return new IShowInTarget() {
			public boolean show(ShowInContext context) {
				return false;
			}
		};
	}
	
	/**
	 * @see org.eclipse.ui.part.IPage#dispose()
	 */
	public void dispose() {
		if (this.menu != null && !this.menu.isDisposed()) {
			this.menu.dispose();
			this.menu = null;
		}
		// Dropping the viewer makes getControl, getSelection and the listener methods act as
		// before creation.
		this.treeViewer = null;
		super.dispose();
	}

	/**
	 * getter for project
	 * @return IProject
	 */
	public IProject getProject() {
		return this.project;
	}

	/**
	 * getter for modelManager
	 * @return ModelManager
	 */
	public ModelManager getModelManager() {
		return this.modelManager;
	}

	/**
	 * setter for modelManager
	 * 
	 * @param theManager
	 */
	public void setModelManager(ModelManager theManager) {
		this.modelManager = theManager;
	}

	
	
}
