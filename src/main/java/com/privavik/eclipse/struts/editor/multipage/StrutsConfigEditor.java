package com.privavik.eclipse.struts.editor.multipage;

import com.privavik.eclipse.core.util.EditorUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.jdom.XMLOutputController;
import com.privavik.eclipse.jdom.XMLOutputterFactory;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.ModelManager;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsEditor;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsTransition;
import com.privavik.eclipse.struts.editor.outline.StrutsConfigOutlinePage;
import com.privavik.eclipse.struts.editor.xml.SourceEditor;
import com.privavik.eclipse.struts.editor.xml.UnifiedUndoManager;
import com.privavik.struts.easystruts.core.StrutsModuleRef;
import com.privavik.struts.easystruts.core.StrutsProject;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;

import java.text.MessageFormat;
import java.util.Iterator;

import org.easystruts.eclipse.project.Properties;
import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.DataSourceConfig;
import org.easystruts.struts.config.EasyStrutsConfigLoader;
import org.easystruts.struts.config.ExceptionConfig;
import org.easystruts.struts.config.FormBeanConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.easystruts.struts.config.MessageResourcesConfig;
import org.easystruts.struts.config.PlugInConfig;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.wst.xml.core.internal.document.AttrImpl;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.jdom.Element;
import org.w3c.dom.Node;

public class StrutsConfigEditor extends MultiPageEditorPart implements ISelectionChangedListener, FocusListener {
	public static final String EDITOR_ID = "com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor";
	public static int SRC_PAGE = 1;
	public static int MODELER_PAGE = 0;

	// The module reference for this source editor, if any.
	private StrutsModuleRef moduleRef;

	// The source editor.
	private SourceEditor srcEditor;

	// The struts flow modeller diagram.
	private StrutsEditor flowModeler;

	// The Easy Struts project properties
	private Properties properties;

	// Flag to indicate if the source editor has 'focus'.
	private boolean hasFocus;

	// Flag to prevent selectionChanged() events from recursively dispatching.
	private boolean isDispatching;

	// The ModelManager.
	private ModelManager modelManager;

	private SourceEditor.DelegatingTextOperationTarget menuTarget;

	private ResourceTracker resourceListener = new ResourceTracker();

	private boolean isTextDirty;
	private boolean isModelerDirty;

	private UnifiedUndoManager unifiedUndoManager = new UnifiedUndoManager(this);

	/**
	 * Used to generate unique command IDs that are needed for grouping commands
	 * being executed on the model.
	 */
	private long commandCounter = 0l;

	private boolean modelerDisabled = false;

	public static StrutsConfigEditor getActiveStrutsConfigEditor() {
		IEditorPart part = StrutsPlugin.getActiveEditor();
		return (part!=null && part instanceof StrutsConfigEditor)?(StrutsConfigEditor)part:null;
	}
	
	/**
	 * This requires the active editor to be a StrutsConfigEditor with a Struts project; otherwise
	 * the call chain dereferences null.
	 */
	public static int getStrutsVersion() {
		return getActiveStrutsConfigEditor().getStrutsProject().getStrutsVersion();
	}
	
	/**
	 * <code>StrutsConfigEditor()</code>
	 */
	public StrutsConfigEditor() {
		properties = new Properties();
		this.modelManager = new ModelManager(this);
	}

	private void checkModelerDisabled() {
		IPreferenceStore store = StrutsPlugin.getDefault().getPreferenceStore();
		StrutsConstants.DISABLE_DESIGNER = store.getBoolean("Disable Designer");
		this.modelerDisabled = StrutsConstants.DISABLE_DESIGNER; 
		// SRC_PAGE is static, so every open editor shares it. When the designer is disabled, the
		// source editor is the only page and sits at index 0; otherwise the modeler takes index 0
		// and source moves to 1.
		SRC_PAGE = modelerDisabled ? 0 : 1;
	}

	/**
	 * Returns the <code>IFile</code> underlying the source editor's input.
	 * 
	 * @return the <code>IFile</code> underlying the source editor's input.
	 */
	public IFile getFile() {
		IEditorInput input = getEditorInput();
		// The result is null for non-workspace inputs such as FileStoreEditorInput, and so is
		// getProject.
		return (input instanceof IFileEditorInput) ? ((IFileEditorInput) getEditorInput()).getFile() : null;
	}

	/**
	 * Returns the <code>IProject</code> underlying the source editor's input.
	 * 
	 * @return the <code>IProject</code> underlying the source editor's input.
	 */
	public IProject getProject() {
		IFile file = getFile();
		return file != null ? file.getProject() : null;
	}

	/**
	 * Returns the <code>StrutsProject</code> underlying the source editor's
	 * input.
	 * 
	 * @return the <code>StrutsProject</code> underlying the source editor's
	 *         input.
	 */
	public StrutsProject getStrutsProject() {
		return (StrutsProjectRegistry.getSingleton()).getStrutsProject(getProject());
	}

	/**
	 * <code>true</code> if an <code>IFile</code> with a corresponding
	 * <code>StrutsProject</code> can be located for this source editor;
	 * otherwise <code>false</code>.
	 */
	public boolean hasStrutsProject() {
		if (getStrutsProject() != null)
			return true;
		else
			return false;
	}

	/**
	 * <code>true</code> if the struts-config file underlying this source
	 * editor has an associated <code>StrutsModuleRef</code>; otherwise
	 * <code>false</code>.
	 */
	public boolean hasModule() {
		if (getModuleRef() != null)
			return true;
		else
			return false;
	}

	/**
	 * Returns the <code>StrutsModuleRef</code> that corresponds to the
	 * struts-config file underlying this source editor.
	 * <p>
	 * 
	 * @return The <code>StrutsModuleRef</code> that corresponds to the
	 *         struts-config file underlying this source editor; null if none
	 *         exists.
	 */
	public StrutsModuleRef getModuleRef() {
		// The module ref is looked up once and cached. If the registry has none for this file, a
		// module is registered under a name taken from the file name.
		if (moduleRef == null) {
			if (hasStrutsProject()) {
				moduleRef = (StrutsProjectRegistry.getSingleton()).getModuleRef(getProject(), getFile()
						.getFullPath());
				if (moduleRef == null) {
					IPath path = getFile().getFullPath();
					// Keep only the last path segment, without its extension. For
					// "/web/WEB-INF/struts-config-admin.xml" that gives "struts-config-admin". The
					// 14 skipped below is the length of "struts-config-", so the module name
					// becomes "admin". A plain "struts-config.xml" keeps the whole name
					// "struts-config".
					path = path.removeFirstSegments(path.segmentCount() - 1).removeFileExtension();
					String moduleName = path.toString();
					int nameStartIdx = moduleName.toLowerCase().indexOf("struts-config-");
					if (nameStartIdx >= 0)
						moduleName = moduleName.substring(nameStartIdx + 14);
					moduleRef = (StrutsProjectRegistry.getSingleton()).registerModule(getProject(), moduleName,
							getFile().getFullPath(), true);
				}
			}
		}
		return moduleRef;
	}

	/**
	 * @see org.eclipse.ui.part.MultiPageEditorPart#createSite(org.eclipse.ui.IEditorPart)
	 */
	protected IEditorSite createSite(IEditorPart editor) {
		return new StrutsConfigEditorSite(this, editor);
	}

	/**
	 * Returns the source editor, a.k.a. Xmen XML Editor.
	 * <p>
	 * 
	 * @return The source editor.
	 */
	protected SourceEditor getSourceEditor() {
		return srcEditor;
	}

	public UnifiedUndoManager getUnifiedUndoManager() {
		return unifiedUndoManager;
	}

	/**
	 * Creates the source editor as a page in this multipage editor.
	 */
	protected void createSourceEditorPage() {
		try {
			srcEditor = new SourceEditor(this, unifiedUndoManager);
			int index = addPage(srcEditor, getEditorInput());
			setPageText(index, Messages.StrutsConfigEditor_text_source_tab); 
		
			setTitle(srcEditor.getTitle());
			
			getDocument().addDocumentListener(getModelManager());

			StrutsConfigOutlinePage outlinePage = new StrutsConfigOutlinePage(getModelManager(), getProject(),
					getStrutsRootElement(), this);
			outlinePage.addSelectionChangedListener(this);
			srcEditor.setOutlinePage(outlinePage);
			getModelManager().setOutlinePage(outlinePage);
			menuTarget = srcEditor.getTextOperationTarget();
			srcEditor.getStyleTextControl().addFocusListener(this);
		} catch (PartInitException e) {
			ErrorDialog.openError(getSite().getShell(), "ErrorCreatingNestedEditor", // $NON-NLS-1$
					null, e.getStatus());
		}
	}

	/**
	 * Creates the flow modeller as a page in this multipage editor.
	 */
	protected void createFlowModeler() {
		flowModeler = new StrutsEditor(getModelManager(), unifiedUndoManager);
		unifiedUndoManager.setModeler(flowModeler);
		this.getModelManager().setStrutsModelEventListener(flowModeler);
		int index = 0;
		try {
			index = addPage(flowModeler, getEditorInput());
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		setPageText(index, Messages.StrutsConfigEditor_text_design_tab); 
		flowModeler.getGraphicalViewer().addSelectionChangedListener(this);
	}

	/**
	 * Creates pages for this multipage editor.
	 */
	protected void createPages() {
		// This must run before any page is added. It decides whether the modeler page exists and
		// which index SRC_PAGE holds.
		checkModelerDisabled();
		// The modeler is added first so that it lands on index 0, which is MODELER_PAGE.
		if (!this.modelerDisabled)
			createFlowModeler();
		createSourceEditorPage();
		IDOMNode rootNode = getRootNode();
		// The model is built from the DOM only after the source page exists, since the root node
		// comes from the source editor. The diagram is synchronized after that.
		getModelManager().update(rootNode);
		if (!modelerDisabled)
			flowModeler.getConfigDiagram().differedSynchronize();
		String startMode = StrutsPlugin.getDefault().getPreferenceStore().getString("startmode");
		if ("design".equals(startMode) && !modelerDisabled) //$NON-NLS-1$
			setActivePage(MODELER_PAGE);
		else if ("source".equals(startMode)) //$NON-NLS-1$
			setActivePage(SRC_PAGE);
		// The outline gets its input last, once the model manager has been updated from the DOM.
		getOutlinePage().setInput(getStrutsRootElement());
	}

	/**
	 * Save the associated source editor file.
	 */
	public void doSave(IProgressMonitor monitor) {
		try {
			((IFileEditorInput) getEditorInput()).getFile().deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE); 
		} catch (CoreException e) {}
		
		srcEditor.doSave(monitor);
		if (flowModeler != null)
			flowModeler.doSave(monitor);
	}

	public void doSaveAs() {
		// The designer, when there is one, saves its layout; the source page asks for the new file.
		IEditorPart editor = flowModeler;
		if (editor != null)
			editor.doSaveAs();
		editor = srcEditor;
		editor.doSaveAs();
		setTitle(editor.getTitle());
		setInput(editor.getEditorInput());
	}

	/**
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#gotoMarker(IMarker)
	 */
	public void gotoMarker(IMarker marker) {
		setActivePage(StrutsConfigEditor.SRC_PAGE);
		srcEditor.gotoMarker(marker);
	}

	/**
	 * Calls super.setInput and moves the resource change listener from the old
	 * input's workspace to the new one.
	 * @param input
	 */
	protected void superSetInput(IEditorInput input) {
		// The listener is detached from the old input's workspace before super.setInput replaces
		// the input. Otherwise the tracker stays registered against a file this editor no longer
		// shows. A file outside the workspace has no workspace to listen to.
		if (getFile() != null) {
			IFile file = getFile();
			file.getWorkspace().removeResourceChangeListener(resourceListener);
		}
		super.setInput(input);
		if (getFile() != null) {
			IFile file = getFile();
			file.getWorkspace().addResourceChangeListener(resourceListener);
			setPartName(file.getName());
		}
	}

	protected void setInput(IEditorInput input) {
		superSetInput(input);
	}

	class ResourceTracker implements IResourceChangeListener, IResourceDeltaVisitor {
		public void resourceChanged(IResourceChangeEvent event) {
			IResourceDelta delta = event.getDelta();
			try {
				if (delta != null)
					delta.accept(this);
			} catch (CoreException exception) {
			}
		}

		public boolean visit(IResourceDelta delta) {
			// Returning true for unrelated resources keeps the visitor descending until it reaches
			// this editor's file. Returning false below stops the descent once the file is
			// handled.
			if (delta == null || !delta.getResource().equals(((FileEditorInput) getEditorInput()).getFile()))
				return true;
			if (delta.getKind() == IResourceDelta.REMOVED) {
				Display display = getSite().getShell().getDisplay();
				// REMOVED without MOVED_TO means the file was deleted, and the editor closes only
				// if it has no unsaved changes. A move instead retargets the editor to the new
				// path. Both run on the display thread through asyncExec.
				if ((IResourceDelta.MOVED_TO & delta.getFlags()) == 0) {
					display.asyncExec(new Runnable() {
						public void run() {
							if (!isDirty())
								closeEditor(false);
						}
					});
				} else {
					final IFile newFile = ResourcesPlugin.getWorkspace().getRoot().getFile(delta.getMovedToPath());
					display.asyncExec(new Runnable() {
						public void run() {
							superSetInput(new FileEditorInput(newFile));
						}
					});
				}
			}
			return false;
		}
	}

	/**
	 * Closes the struts config editor.
	 */
	protected void closeEditor(boolean save) {
		getSite().getPage().closeEditor(modelManager.getStrutsConfigEditor(), save);
	}

	/**
	 * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite,
	 *      org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		// Check the editor input for potential conflicts.
		//
		EditorUtil.checkConflictingEditor(editorInput);

		// Only workspace files and file-store inputs are accepted; any other input fails
		// initialization.
		if (editorInput instanceof IFileEditorInput || editorInput instanceof FileStoreEditorInput)
		{
			super.init(site, editorInput);
		} else {
			throw new PartInitException("InvalidInput");//$NON-NLS-1$
		}

		if (!ProjectEclipseUtils.hasEasyStrutsNature(getProject())) {
			// We're NOT working w/ an EasyStruts project; reroute to the default XML editor.
			String editorName = getFile() != null ? getFile().getProjectRelativePath().toString() : ((FileStoreEditorInput) editorInput).getURI().getPath();
			IEditorDescriptor edDescriptor = Util.getWorkbench().getEditorRegistry().getDefaultEditor(editorName);
			String edId = edDescriptor.getId();
			// If the default editor for the file is this editor, or has no id, the XML text editor
			// is used instead. Reopening this editor would just reroute again.
			if (edId == null || edId.equals("com.privavik.eclipse.struts.strutsconfigeditor") || edId.equals(this.getClass().getName()))
				edId = "org.xmen.ui.text.XMLTextEditor";
			// Matched by id as well as input, so that this part, still being made, is not taken for it.
			Util.getActiveWorkbenchWindow().getActivePage().openEditor(editorInput, edId, true, IWorkbenchPage.MATCH_ID | IWorkbenchPage.MATCH_INPUT);
			String msg = MessageFormat.format(Messages.StrutsConfigEditor_error_not_struts_project_cannot_open_file, new String[] { getProject() != null ? getProject().getName() : "", editorInput.getName() }); 
			// Init is aborted after the other editor has been opened, so that this part does not
			// come up for a project without the EasyStruts nature.
			throw new PartInitException(msg);
		}
		
		// A selected project is set only if none exists yet.
		if (ProjectEclipseUtils.getSelectedProject() == null) {
			IFile file = getFile();
			ProjectEclipseUtils.setSelectedProject(file.getProject());
		}
		// This resolves, and registers if needed, the module ref during init.
		getModuleRef();	
		isLicenseValid();
		
	}

	/**
	 * Returns whether the "save as" operation is supported by this editor.
	 * <p>
	 * The save as operation is only supported if the underlying source editor
	 * (the Xmen XMLEditor) supports save as.
	 * </p>
	 * 
	 * @return <code>true</code> if "save as" is supported, and
	 *         <code>false</code> otherwise
	 */
	public boolean isSaveAsAllowed() {
		return srcEditor.isSaveAsAllowed();
	}

	public boolean isModelerEnabled() {
		return !this.modelerDisabled;
	}
	
	/**
	 * Handles switching between the pages of the editor.
	 */
	protected void pageChange(int newPageIndex) {
		// getActivePage still returns the page being left here, because super.pageChange has not
		// run yet. The preference therefore records that page, and the next editor opens on it.
		if (this.getActivePage() == MODELER_PAGE) {
			StrutsPlugin.getDefault().getPreferenceStore().setValue("startmode", "design"); //$NON-NLS-1$
		} else if (this.getActivePage() == SRC_PAGE) {
			StrutsPlugin.getDefault().getPreferenceStore().setValue("startmode", "source"); //$NON-NLS-1$
		}
		// Check if we are switching to the modeler page.
		if (newPageIndex != SRC_PAGE && newPageIndex == MODELER_PAGE) {
			if (!validateSource()) {
				// Cannot show the model if the source is not valid.
				//
				displayValidationErrorMsg();
				// Set the focus back to the source editor
				//
				setActivePage(StrutsConfigEditor.SRC_PAGE);
				return;
			}
			// If the last undoable command was made in source, then flush the
			// redo stack in
			// Modeler and notify listeners that it's a good time to update
			// actions.
			//
			if (unifiedUndoManager.lastCommandInSource()) {
				unifiedUndoManager.getStrutsModelerCommandStack().originalFlushRedo();
				unifiedUndoManager.updateModelerActions();
			}
		}
		// Since both source and modeler are now capable of undoing,
		// we will need to delegate the undo/redo action based on the active
		// page.
		//
		menuTarget.setDelegateActions(newPageIndex == SRC_PAGE);
		super.pageChange(newPageIndex);

		// If the new page is the model (flow modeler) page, then update it.
		//
		if (newPageIndex == MODELER_PAGE) {
			// The diagram is rebuilt from the model each time its page is shown. updateFlowModeler
			// skips this while the modeler is hidden.
			updateFlowModeler();
		}
	}

	public int getActivePage() {
		return super.getActivePage();
	}

	/**
	 * @see IWorkbenchPart#dispose()
	 */
	public void dispose() {
		// Listeners are detached after super.dispose. The modeler listener is skipped when the
		// designer was disabled.
		super.dispose();
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceListener);
		StrutsConfigOutlinePage outlinePage = getOutlinePage();
		if (outlinePage != null)
			outlinePage.removeSelectionChangedListener(this);
		if (flowModeler != null)
			flowModeler.getGraphicalViewer().removeSelectionChangedListener(this);
		StyledText styledText = srcEditor.getStyleTextControl();
		if (styledText != null)
			styledText.removeFocusListener(this);
	}

	/**
	 * Asynchronously closes the nested source and flow modeler editors.
	 */
	public void close(final boolean save) {
		// The nested editors are closed later on the display thread.
		Display display = getSite().getShell().getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				getSite().getPage().closeEditor(srcEditor, save);
				if (flowModeler != null)
					getSite().getPage().closeEditor(flowModeler, save);
			}
		});
	}

	/**
	 * @see org.eclipse.ui.part.MultiPageEditorPart#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class required) {
		// The modeler's adapters take precedence, then this part's own, then the source editor's.
		if (flowModeler != null) {
			Object flowAdapter = flowModeler.getAdapter(required);
			if (flowAdapter != null)
				return flowAdapter;
		}
		Object adaptee = super.getAdapter(required);
		return adaptee != null ? adaptee : srcEditor.getAdapter(required);
	}

	/**
	 * selectionChanged
	 * 
	 * @param evt
	 *            the <code>SelectionChangedEvent</code>
	 */
	public void selectionChanged(SelectionChangedEvent evt) {
		// Ignore selection events from the Source Editor (the Xmen).
		//
		if (srcEditorHasFocus() || isDispatching)
			return;
		// Ensure that we are not recursively dispatching selection events.
		//
		isDispatching = true;
		// Get the key from the selected EditPart (in the flow modeller).
		//
		Object selected = ((StructuredSelection) evt.getSelection()).getFirstElement();
		// Edit parts come from the diagram viewer and model elements come from the outline. Any
		// other selection is ignored.
		if (selected instanceof GraphicalEditPart)
			synchronizeFromModeler(evt);
		else if (selected instanceof StrutsModelElement)
			synchronizeFromOutline(evt);
		// Unregister this thread as selection event dispatcher.
		//
		isDispatching = false;
	}

	private void synchronizeFromOutline(SelectionChangedEvent evt) {
		StrutsModelElement strutsElement = (StrutsModelElement) ((StructuredSelection) evt.getSelection())
				.getFirstElement();
		selectInModeler(strutsElement);
		selectInSource(strutsElement);
	}

	private void synchronizeFromModeler(SelectionChangedEvent evt) {
		GraphicalEditPart part = (GraphicalEditPart) ((StructuredSelection) evt.getSelection()).getFirstElement();
		StrutsModelElement strutsElement = selectInOutline(part);
		selectInSource(strutsElement);
	}

	private StrutsModelElement selectInOutline(GraphicalEditPart part) {
		Object model = part.getModel();
		StrutsModelElement strutsElement = null;
		if (model instanceof StrutsActivity) {
			StrutsActivity activity = (StrutsActivity) model;
			switch (activity.getNodeType()) {
			// Node types 4 and 5 are resolved by action path, and only when an ActionConfig is
			// present. Type 6 is resolved by global forward name. Other types leave the outline
			// selection cleared.
			case StrutsConstants.ACTION_NODE:
			case StrutsConstants.ACTION_FORWARD_NODE:
				if (activity.getActionConfig() != null)
					strutsElement = StrutsModelUtils.findActionMapping(modelManager.getSmeRoot(), activity.getActionConfig().getPath());
				break;
			case StrutsConstants.GLOBAL_NODE:
				strutsElement = StrutsModelUtils.findGlobalForward(modelManager.getSmeRoot(), activity.getForwardConfig().getName());
				break;
			}
		} else 
		
		if (model instanceof StrutsTransition) {
			StrutsTransition transition = (StrutsTransition) model;
			// A transition is mapped to the forward named after the transition, inside the source
			// action's mapping.
			ActionConfig aConfig = transition.getSource().getActionConfig();
			if (aConfig != null) {
				String path = aConfig.getPath();
				String name = transition.getName();
				StrutsModelElement theActionElement = StrutsModelUtils.findActionMapping(modelManager.getSmeRoot(), path);
				strutsElement = StrutsModelUtils.findActionForward(theActionElement, path, name);
			}
		}
		// A null selection clears the outline when no element matches.
		if (strutsElement != null)
			getOutlinePage().setSelection(new StructuredSelection(strutsElement));
		else
			getOutlinePage().setSelection(null);
		return strutsElement;
	}

	private void selectInSource(StrutsModelElement strutsElement) {
		int start = -1;
		int length = -1;
		if (strutsElement != null) {
			IDOMNode xmlNode = strutsElement.getXMLNode();
			if (xmlNode != null) {
				start = xmlNode.getStartOffset();
				length = StrutsModelUtils.getXMLNodeLength(xmlNode);
			}
		}
		// Nothing is revealed when the element has no XML node.
		if (start >= 0 && length >= 0)
			selectAndReveal(start, length);
	}

	private String getActionKey(StrutsModelElement strutsElement, boolean applyTranslation) {
		String key = null;
		StrutsModelElement pathElement = strutsElement.getPathAttr();
		if (pathElement != null) {
			key = pathElement.getXMLNode().getNodeValue();
			// With translation, the action path is turned into the diagram's web-app path before
			// lookup. This only happens when the modeler exists.
			if (applyTranslation && flowModeler != null)
				key = flowModeler.getConfigDiagram().getWebAppPath(key);
		}
		return key;
	}

	private void selectInModeler(StrutsModelElement strutsElement) {
		if (flowModeler == null)
			return;
		IDOMNode xmlNode = strutsElement.getXMLNode();
		String key = null;
		if (xmlNode instanceof ElementImpl) {
			String identifier = xmlNode.getNodeName();
			if (identifier.compareToIgnoreCase("action") == 0) { //$NON-NLS-1$
				key = getActionKey(strutsElement, true);
			} else if (identifier.compareToIgnoreCase("forward") == 0) { //$NON-NLS-1$
				StrutsModelElement nameElement = strutsElement.getNameAttr();
				if (nameElement != null) {
					String name = nameElement.getXMLNode().getNodeValue();
					StrutsModelElement parentElement = strutsElement.getParent();
					String parentIdentifier = parentElement.getXMLNode().getNodeName();
					if (parentIdentifier.compareToIgnoreCase("action") == 0) { //$NON-NLS-1$
						String sourceKey = getActionKey(strutsElement.getParent(), true);
						String destKey = getActionKey(strutsElement, false);
						// A local forward key is built as "sourceKey,name,destKey,1", and a global
						// forward key as "name;6". These strings must match the keys
						// selectGraphicalEntity looks up.
						key = sourceKey + "," + name + "," + destKey + "," + StrutsTransition.FORWARD; //$NON-NLS-1$
					} else {
						key = name + ";" + StrutsConstants.GLOBAL_NODE; //$NON-NLS-1$
					}
				}
			}
		} else if (xmlNode instanceof AttrImpl) {
			String identifier = xmlNode.getNodeName();
			// A selected path or forward attribute uses its raw value as the key.
			if (identifier.compareToIgnoreCase("path") == 0 || identifier.compareToIgnoreCase("forward") == 0) //$NON-NLS-1$ //$NON-NLS-2$
				key = xmlNode.getNodeValue();
		}
		// A null key is passed through when nothing matched.
		flowModeler.selectGraphicalEntity(key);
	}

	public void selectAndReveal(int start, int length) {
		getSourceEditor().selectAndReveal(start, length);
	}

	protected void setActivePage(int pageIndex) {
		// Undo delegation must follow programmatic page switches too, not just user tab changes.
		menuTarget.setDelegateActions(pageIndex == SRC_PAGE);
		super.setActivePage(pageIndex);
	}

	/**
	 * getOutlinePage
	 * 
	 * @return
	 */
	public StrutsConfigOutlinePage getOutlinePage() {
		return (StrutsConfigOutlinePage) srcEditor.getOutlinePage();
	}

	/**
	 * getRootNode
	 * 
	 * @return
	 */
	public IDOMNode getRootNode() {
		return srcEditor.getRootNode();
	}

	/**
	 * getStrutsRootElement
	 * 
	 * @return
	 */
	public StrutsModelElement getStrutsRootElement() {
		return getModelManager().getSmeRoot();
	}

	/**
	 * Updates an existing <ActionConfig/> node w/ the data obtained from the
	 * struts-config.xml file.
	 * 
	 */
	public boolean updateActionConfig(ActionConfig theActionConfig) {
		boolean result = false;

		String oldPath = theActionConfig.getOrigPath();
		StrutsModelElement modelElement = StrutsModelUtils.findActionMapping(this.getStrutsRootElement(), oldPath);
		if (modelElement != null) {
			ConfigHolder holder = StrutsPlugin.getDefault().createConfig(modelElement);
			holder.setConfig(theActionConfig);
			result = updateConfig(holder);
		} else {
			StrutsPlugin.getDefault().log("Unable to locate existing ActionConfig w/ path: " + oldPath);
		}

		getModelManager().updatedActionConfig(theActionConfig);

		return result;
	}

	/**
	 * Updates an existing global <Forward/> node w/ the data obtained from the
	 * struts-config.xml file.
	 * 
	 */
	public boolean updateGlobalForwardConfig(ForwardConfig theForwardConfig) {
		boolean result = false;

		String oldName = theForwardConfig.getOrigName();
		StrutsModelElement modelElement = StrutsModelUtils.findGlobalForward(this.getStrutsRootElement(), oldName);
		if (modelElement != null) {
			ConfigHolder holder = StrutsPlugin.getDefault().createConfig(modelElement);
			holder.setConfig(theForwardConfig);
			result = updateConfig(holder);
		} else {
			StrutsPlugin.getDefault().log("Unable to locate existing ForwardConfig w/ name: " + oldName);
		}
		getModelManager().updatedGlobalForwardConfig(theForwardConfig);
		return result;
	}

	/**
	 * Updates the node represented by the <ConfigHolder/> in the
	 * struts-config.xml file.
	 * <p>
	 * 
	 */
	public boolean updateConfig(ConfigHolder theConfigHolder) {
		boolean result = false;
		if (!hasStrutsProject())
			return result;
		Object configObject = theConfigHolder.getConfig();
		Element element = null;
		// The fragment is trimmed before replacing, because the replaced range starts after the
		// original line's indentation. Trimming drops the leading pad that stringifyElement adds.
		int indentLevel = 2;
		if (configObject instanceof DataSourceConfig) {
			element = ((DataSourceConfig) configObject).toElement(getStrutsProject().getStrutsVersion());
		} else if (configObject instanceof ExceptionConfig) {
			// again, for global exception configs the indent level may be
			// different
			element = ((ExceptionConfig) configObject).toElement(getStrutsProject().getStrutsVersion());
		} else if (configObject instanceof ForwardConfig) {
			// need to find a means of differentiating whether it's a global or
			// action specific
			// forward config, since we will need to use appropriate indent
			// levels in each.
			element = ((ForwardConfig) configObject).toElement(getStrutsProject().getStrutsVersion());
		} else if (configObject instanceof FormBeanConfig) {
			element = ((FormBeanConfig) configObject).toElement(getStrutsProject().getStrutsVersion());
		} else if (configObject instanceof ActionConfig) {
			element = ((ActionConfig) configObject).toElement(getStrutsProject().getStrutsVersion());
		} else if (configObject instanceof MessageResourcesConfig) {
			element = ((MessageResourcesConfig) configObject).toElement(getStrutsProject().getStrutsVersion());
		} else if (configObject instanceof PlugInConfig) {
			element = ((PlugInConfig) configObject).toElement(getStrutsProject().getStrutsVersion());
		} else {
			StrutsPlugin.getDefault().log("#updateConfig unable to identify type: " + configObject.getClass());
			return result;
		}

		String xmlFragment = stringifyElement(element, indentLevel).trim();
		try {
			// The holder's offset and length define the replaced text. The model manager is
			// notified only after the document edit succeeds.
			this.getDocument().replace(theConfigHolder.getSrcOffset(), theConfigHolder.getSrcLength(), xmlFragment);
			if (configObject instanceof ActionConfig)
				getModelManager().updatedActionConfig((ActionConfig) configObject);
			else if (configObject instanceof ForwardConfig)
				getModelManager().updatedGlobalForwardConfig((ForwardConfig) configObject);
			result = true;
		} catch (BadLocationException e) {
			StrutsPlugin.getDefault().log(e);
		}

		return result;
	}

	/**
	 * Determines whether the struts-config.xml file has an existing
	 * &lt;global-forward/&gt; entry w/ a name value that corresponds to the
	 * String.
	 * <p>
	 * 
	 * @return <tt>true</tt> if the given forward name exists in a global
	 *         &lt;forward/&gt; node; otherwise <tt>false</tt>.
	 */
	public boolean hasGlobalForward(String theForwardName) {
		StrutsModelElement fwd = StrutsModelUtils.findGlobalForward(getStrutsRootElement(), theForwardName);
		if (fwd != null)
			return true;
		else
			return false;
	}

	/**
	 * Determines whether the struts-config.xml file has an existing &lt;forward/&gt;
	 * child node w/ a 'name' value that matches the given forward name.
	 * 
	 * @return <tt>true</tt> if the forward name exists in a child &lt;forward/&gt;
	 *         node; otherwise <tt>false</tt>.
	 */
	public boolean hasActionForward(String theActionPath, String theForwardName) {
		StrutsModelElement fwd = StrutsModelUtils.findActionForward(getStrutsRootElement(), theActionPath, theForwardName);
		if (fwd != null)
			return true;
		else
			return false;
	}

	/**
	 * Insert the given DataSourceConfig wrapped in a &lt;data-sources/&gt;
	 * element in the struts-config.xml file.
	 * 
	 */
	public void addDataSourceConfig(DataSourceConfig theDataSourceConfig) {
		if (!hasStrutsProject())
			return;

		// The insert with include a wrapping <data-sources/> tag, if not already
		// present.
		//
		int indentLevel = 2;

		// look up the location of the <data-sources/> tag.
		//
		int textInsertPos = this.addTopLevelContainerConfig(StrutsModelElement.DATA_SOURCES, "data-sources"); //$NON-NLS-1$
		// addTopLevelContainerConfig returns 0 on failure, so 0 is treated as "container not
		// found".
		if (textInsertPos == 0) {
			StrutsPlugin.getDefault().log("<data-sources> tag not found."); // //$NON-NLS-1$
			return;
		}

		// Output the new <data-source/> node and insert into the document.
		//
		Element element = theDataSourceConfig.toElement(getStrutsProject().getStrutsVersion());
		String xmlFragment = stringifyElement(element, indentLevel);

		// The first code selects the container type and the second the child type. The new element
		// goes after the last existing child of that type.
		insertFragment(StrutsModelElement.DATA_SOURCES, StrutsModelElement.DATA_SOURCE, xmlFragment);
	}

	/**
	 * Inserts a &lt;form-bean/&gt; node into the struts-config.xml file.
	 * <p>
	 * If no &lt;form-beans/&gt; node exists, one will be created.
	 */
	public void addFormBeanConfig(FormBeanConfig theFormBeanConfig) {
		if (!hasStrutsProject())
			return;

		// The insert with include a wrapping <form-beans/> tag, if not already
		// present.
		//
		int indentLevel = 2;

		// look up the location of the <form-beans/> tag.
		//
		int textInsertPos = this.addTopLevelContainerConfig(StrutsModelElement.FORM_BEANS, "form-beans"); //$NON-NLS-1$
		if (textInsertPos == 0) {
			StrutsPlugin.getDefault().log("<form-beans> tag not found."); // //$NON-NLS-1$
			return;
		}

		// Output the new <form-bean/> node and insert into the document.
		//
		Element element = theFormBeanConfig.toElement(getStrutsProject().getStrutsVersion());
		String xmlFragment = stringifyElement(element, indentLevel);

		insertFragment(StrutsModelElement.FORM_BEANS, StrutsModelElement.FORM_BEAN, xmlFragment);
	}

	/**
	 * Insert the given ExceptionConfig into the struts-config.xml file.
	 * <p>
	 * A null or empty scope indicates a global &lt;exception /&gt;.
	 * 
	 */
	public void addExceptionConfig(String theScope, ExceptionConfig theExceptionConfig) {
		// A null, empty or whitespace-only scope is treated as global; any other scope is trimmed
		// and used as an action path.
		String scope = Util.isNullOrEmpty(theScope) ? null : theScope.trim();

		// The scope will be null for global exception nodes 
		// and the path attr value for <action> level exceptions.
		//
		if (scope == null) {
			addGlobalExceptionConfig(theExceptionConfig);
		} else {
			StrutsModelElement actionElement = StrutsModelUtils.findActionMapping(getStrutsRootElement(), scope);
			addActionExceptionConfig(actionElement, theExceptionConfig);
		}
	}

	/**
	 * Insert the given ExceptionConfig wrapped in an &lt;global-exceptions/&gt;
	 * element in the struts-config.xml file.
	 * 
	 */
	public void addGlobalExceptionConfig(ExceptionConfig theExceptionConfig) {
		if (!hasStrutsProject())
			return;

		// The insert with include a wrapping <global-exceptions/> tag, if not
		// already
		// present.
		//
		int indentLevel = 2;

		// look up the location of the <global-exceptions/> tag.
		//
		int textInsertPos = this.addTopLevelContainerConfig(StrutsModelElement.GLOBAL_EXCEPTIONS, "global-exceptions"); //$NON-NLS-1$
		if (textInsertPos == 0) {
			StrutsPlugin.getDefault().log("<global-exceptions> tag not found."); // //$NON-NLS-1$
			return;
		}

		// Output the new <exception/> node and insert into the document.
		//
		Element element = theExceptionConfig.toElement(getStrutsProject().getStrutsVersion());
		String xmlFragment = stringifyElement(element, indentLevel);

		insertFragment(StrutsModelElement.GLOBAL_EXCEPTIONS, StrutsModelElement.EXCEPTION, xmlFragment);
	}

	/**
	 * Insert the given ForwardConfig wrapped w/ a &lt;global-forwards/&gt; element in
	 * the struts-config.xml file.
	 * 
	 */
	public void addGlobalForwardConfig(ForwardConfig theForwardConfig) {
		if (!hasStrutsProject())
			return;

		// The insert with include a wrapping <global-forwards/> tag, if not
		// already
		// present.
		//
		int indentLevel = 2;

		// look up the location of the <global-forwards/> tag.
		//
		int textInsertPos = this.addTopLevelContainerConfig(StrutsModelElement.GLOBAL_FORWARDS, "global-forwards"); //$NON-NLS-1$
		if (textInsertPos == 0) {
			StrutsPlugin.getDefault().log("<global-forwards> tag not found."); // //$NON-NLS-1$
			return;
		}

		// Output the new <forward/> node and insert into the document.
		//
		Element element = theForwardConfig.toElement(getStrutsProject().getStrutsVersion());
		String xmlFragment = stringifyElement(element, indentLevel);

		insertFragment(StrutsModelElement.GLOBAL_FORWARDS, StrutsModelElement.FORWARD, xmlFragment);
		getModelManager().createdGlobalForwardConfig(theForwardConfig);
	}

	/**
	 * <code>addActionExceptionConfig()</code>
	 * 
	 */
	public void addActionExceptionConfig(StrutsModelElement theActionElement, ExceptionConfig theExceptionConfig) {
		if (!hasStrutsProject() || theActionElement == null)
			return;

		int textInsertPos = 0;

		Element element = theExceptionConfig.toElement(getStrutsProject().getStrutsVersion());
		// Indent level 3 places the element inside an action, which is nested one level deeper
		// than the top-level containers.
		String xmlFragment = stringifyElement(element, 3);

		// look up the location of the <exception/> tags.
		//
		if (((ElementImpl) theActionElement.getXMLNode()).isEmptyTag()) {
			textInsertPos = openEmptyTag(theActionElement.getXMLNode());
			insertFragment(textInsertPos, xmlFragment);
		} else {
			// Exceptions go after the last existing child of type 7 within the action.
			insertFragment(theActionElement, StrutsModelElement.EXCEPTION, xmlFragment);
		}
	}

	/**
	 * <code>addActionForwardConfig()</code>
	 * 
	 */
	public void addActionForwardConfig(String theActionPath, ForwardConfig theForwardConfig) {
		StrutsModelElement actionElement = StrutsModelUtils.findActionMapping(getStrutsRootElement(), theActionPath);
		if (actionElement != null)
			addActionForwardConfig(actionElement, theForwardConfig);
		else
			StrutsPlugin.getDefault().log(
					"AddActionForwardConfig error: Unable to add Action->Forward: action=" + theActionPath + " forward=" + theForwardConfig.getName());
	}

	/**
	 * Insert the given ForwardConfig as a child of the given &lt;action/&gt;
	 * element in the struts-config.xml file.
	 * 
	 */
	public void addActionForwardConfig(StrutsModelElement theActionElement, ForwardConfig theForwardConfig) {
		if (!hasStrutsProject() || theActionElement == null)
			return;

		int textInsertPos = 0;

		Element element = theForwardConfig.toElement(getStrutsProject().getStrutsVersion());
		String xmlFragment = stringifyElement(element, 3);

		// look up the location of the <forward/> tags.
		//
		if (((ElementImpl) theActionElement.getXMLNode()).isEmptyTag()) {
			textInsertPos = openEmptyTag(theActionElement.getXMLNode());
			// need to implement support here for the local exception tag when
			// iterating siblings.
			insertFragment(textInsertPos, xmlFragment);
		} else {
			// Forwards go after the last existing child of type 9 within the action.
			insertFragment(theActionElement, StrutsModelElement.FORWARD, xmlFragment);
		}
	}

	/**
	 * <code>addForwardConfig()</code>
	 * <p>
	 * Scope is expected to be a String reference to the struts-config.xml 'path'
	 * attribute for a given &lt;action/&gt; element. <br>
	 * A NULL value signifies a global forward.
	 * 
	 */
	public void addForwardConfig(String theScope, ForwardConfig theForwardConfig) {
		String scope = Util.isNullOrEmpty(theScope) ? null : theScope.trim();
		if (scope == null) {
			addGlobalForwardConfig(theForwardConfig);
		} else {
			StrutsModelElement actionElement = StrutsModelUtils.findActionMapping(getStrutsRootElement(), scope);
			// The action is looked up by trimmed path.
			addActionForwardConfig(actionElement, theForwardConfig);
		}
	}

	public void addActionConfig(ActionConfig action) {
		if (!hasStrutsProject())
			return;

		// The insert with include a <action-mappings/> tag, if not already
		// present.
		//
		int indentLevel = 2;

		// look up the location of the <action-mappings/> tag.
		//
		int textInsertPos = this.addTopLevelContainerConfig(StrutsModelElement.ACTION_MAPPINGS, "action-mappings"); //$NON-NLS-1$
		if (textInsertPos == 0) {
			StrutsPlugin.getDefault().log("<action-mappings> tag not found."); // //$NON-NLS-1$
			return;
		}

		// Output the new <action/> node and insert into the document.
		//
		Element element = action.toElement(getStrutsProject().getStrutsVersion());
		String xmlFragment = stringifyElement(element, indentLevel);

		// Actions are inserted into the first action-mappings container after the last child of
		// type 12.
		insertFragment(StrutsModelElement.ACTION_MAPPINGS, StrutsModelElement.ACTION, xmlFragment);
		
		getModelManager().createdActionConfig(action);
	}

	/**
	 * <code>addMessageResourcesConfig()</code>
	 * <p>
	 * Appends a new &lt;message-resources/&gt; node at the end of the existing struts
	 * elements, if any.
	 * 
	 */
	public void addMessageResourcesConfig(MessageResourcesConfig messageResource) {
		if (!hasStrutsProject())
			return;

		int indentLevel = 1;

		Element element = messageResource.toElement(getStrutsProject().getStrutsVersion());
		String xmlFragment = stringifyElement(element, indentLevel);
		// Message resources sit directly under the root, after the last root child of type 15.
		insertFragment(getStrutsRootElement(), StrutsModelElement.MESSAGE_RESOURCES, xmlFragment);
	}

	/**
	 * Appends the &lt;plug-in/&gt; node after the previous &lt;plug-in/&gt; node. If
	 * none exist one is created at the root level.
	 * 
	 */
	public void addPlugIn(PlugInConfig plugin) {
		if (!hasStrutsProject())
			return;

		int indentLevel = 1;

		Element element = plugin.toElement(getStrutsProject().getStrutsVersion());
		String xmlFragment = stringifyElement(element, indentLevel);
		// Plug-ins sit directly under the root, after the last root child of type 17.
		insertFragment(getStrutsRootElement(), StrutsModelElement.PLUG_IN, xmlFragment);
	}

	/**
	 * Returns an XMLOutputter suitable for rendering a <config/> node in the
	 * struts-config.xml file.
	 */
	protected XMLOutputController getXMLOutputter() {
		return XMLOutputterFactory.getSingleton().getOutputter();
	}

	/**
	 * @returns a String suitable for direct injection into an existing
	 *          struts-config.xml file. The resulting String is left indented by the number
	 *          of levels specified by the given argument.
	 * <p>
	 *          A indentLevel less than 1 signifies that no padding is applied.
	 */
	protected String stringifyElement(Element theElement, int theIndentLevel) {
		return stringifyElement(theElement, theIndentLevel, false);
	}

	/**
	 * @returns a String suitable for direct injection into an existing
	 *          struts-config.xml file. The resulting String is left indented by the number
	 *          of levels specified by the given argument.
	 * <p>
	 *          A indentLevel less than 1 signifies that no padding is applied.
	 */
	protected String stringifyElement(Element theElement, int theIndentLevel, boolean expandEmptyTags) {
		XMLOutputController outputter = getXMLOutputter();
		String prelimOutput = outputter.outputString(theElement);
		if (expandEmptyTags && theElement.getContent().isEmpty() && prelimOutput.endsWith("/>")) //$NON-NLS-1$
			prelimOutput = prelimOutput.substring(0, prelimOutput.lastIndexOf("/>")).trim() + ">\n</" + theElement.getQualifiedName() + ">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A level below 1 returns the outputter's text unpadded.
		if (theIndentLevel < 1)
			return prelimOutput;

		String curIndent = ""; //$NON-NLS-1$
		// The pad is the outputter's indent repeated. With an indent of "  " and level 2 it
		// becomes "    ", which goes before the first line and after every '\n'.
		for (int i = 0; i < theIndentLevel; i++) {
			curIndent = curIndent + outputter.getIndent();
		}

		StringBuffer buf = new StringBuffer(prelimOutput.length() + 10);

		// pad the first line. This is necessary when inserting at the
		// last line, in other words replacing something like:
		// <action-mappings/>
		// with some struts XML content.
		buf.append(curIndent);

		// now pad every subsequent line.
		// this relies on 'outputter.getNewLine()' returning a '\n' character;
		// that is
		// the assumption
		int sz = prelimOutput.length();
		for (int i = 0; i < sz; i++) {
			char c = prelimOutput.charAt(i);
			buf.append(c);
			if (c == '\n')
				buf.append(curIndent);
		}

		return buf.toString();
	}

	/**
	 * Inserts the given xml content into the first container element of the
	 * given container type code.
	 */
	protected void insertFragment(int containerTypeCode, int elementTypeCode, String xmlFragment) {
		StrutsModelElement containerElement = StrutsModelUtils.findFirstElement(getStrutsRootElement(), containerTypeCode);
		insertFragment(containerElement, elementTypeCode, xmlFragment);
	}

	/**
	 * Inserts the given xml content into the document just after the closing tag
	 * for the StrutsModelElement that is the last of the given type, contained in
	 * the given container type.
	 */
	protected void insertFragment(StrutsModelElement theContainerElement, int elementTypeCode, String xmlFragment) {
		int textInsertPos = 0;
		int insertIdx = StrutsModelUtils.findLastInsertIndex(theContainerElement, elementTypeCode);
		StrutsModelElement prevStrutsElement = null;
		// An index of 0 or less means no earlier sibling of that type exists, so the insert goes
		// right after the container's start tag. Otherwise it goes after the end of the preceding
		// child.
		if (insertIdx <= 0) {
			prevStrutsElement = theContainerElement;
			textInsertPos = ((ElementImpl) prevStrutsElement.getXMLNode()).getStartEndOffset();
		} else {
			prevStrutsElement = theContainerElement.getChildren()[insertIdx - 1];
			textInsertPos = prevStrutsElement.getXMLNode().getEndOffset();
		}

		// The xml fragment will be inserted just after this position.
		//
		try {

			// This can shift the position by one newline, so the shifted position must be the one
			// used for the insert.
			textInsertPos = insertNewLineIfNeeded(textInsertPos);

			this.getDocument().replace(textInsertPos, 0, xmlFragment);
			// The diagram is refreshed after each text insert, but only when the modeler page is
			// active.
			updateFlowModeler();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insert the given content at the given position.
	 */
	protected void insertFragment(int textInsertPos, String xmlFragment) {
		try {
			this.getDocument().replace(textInsertPos, 0, xmlFragment);
			updateFlowModeler();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the insert position past a '>' if it is the first non-whitespace
	 * character within the read-ahead.
	 */
	public int correctInsertIfNeeded(int theInsertPos) {
		int insertPos = theInsertPos;
		// The read-ahead is fixed at 20 characters. If fewer remain in the document, get throws
		// and the position is returned unchanged.
		int maxReadAhead = 20;

		// attempt to read ahead of the insertion point to
		// correct for errant early insertion.
		//
		try {
			// attempt to find the correct insertion point.
			//
			String segment = this.getDocument().get(theInsertPos, maxReadAhead);
			for (int i = 0; i < maxReadAhead; i++) {
				char ch = segment.charAt(i);
				if (!Character.isWhitespace(ch)) {
					if (ch == '>')
						insertPos += i + 1;
					return insertPos;
				}

			}
		} catch (BadLocationException e) {
			;
		}
		return insertPos;
	}

	private IDocument getDocument() {
		return srcEditor.getDocumentProvider().getDocument(srcEditor.getEditorInput());
	}

	/**
	 * Checks if the current prefix characters are whitespace characters AND
	 * inserts a NewLine character if the current line is NOT empty.
	 * 
	 */
	public int insertNewLineIfNeeded(int theInsertPos) {

		int textInsertPos = theInsertPos;
		IDocument document = getDocument();

		// get the indent string for the current line.
		try {
			int line = document.getLineOfOffset(textInsertPos);
			int lineOffSet = document.getLineOffset(line);
			// The prefix is the text from line start to the insert point. If it holds anything but
			// whitespace, a newline is inserted so the fragment starts on its own line, and the
			// returned position is one further along.
			int indentSize = textInsertPos - lineOffSet;
			String indentContent = document.get(lineOffSet, indentSize);

			// not a blank line
			if (indentContent.trim().length() != 0) {
				document.replace(theInsertPos, 0, "\n"); //$NON-NLS-1$
				textInsertPos += 1;
			}

		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		return textInsertPos;
	}

	/**
	 * Returns the text preceding the node on its line, with non-whitespace
	 * characters replaced by spaces.
	 * 
	 */
	public String computeIndent(IDOMNode theNode) {
		String indentString = null;
		IDocument document = getDocument();

		// get the indent string for the current line.
		try {
			int line = document.getLineOfOffset(theNode.getStartOffset());
			int lineOffSet = document.getLineOffset(line);
			int indentSize = theNode.getStartOffset() - lineOffSet;
			String indentContent = document.get(lineOffSet, indentSize);

			// not a blank line
			if (indentContent.trim().length() != 0) {
				// Non-whitespace before the node is replaced by spaces of equal count, keeping the
				// column. For "ab<x" the result is "  ".
				char[] indentChars = indentContent.toCharArray();
				for (int i = 0; i < indentChars.length; i++) {
					char c = indentChars[i];
					if (!Character.isWhitespace(c))
						indentChars[i] = ' ';
				}

				indentString = new String(indentChars);
				return indentString;
			}

			indentString = indentContent;

		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		// The result is null if the offsets are invalid.
		return indentString;
	}

	/**
	 * Converts an empty tag into a tag w/ a newline line insertion point. Returns
	 * the new insertion position.
	 */
	public int openEmptyTag(IDOMNode theNode) {
		// An empty tag ends with "/>" in its last 2 characters. These are replaced by ">\n\n", and
		// the close tag is written after the second newline. For a tag ending at E, the returned
		// position is E, between the two newlines.
		int textInsertPos = theNode.getEndOffset() - 2;
		try {
			this.getDocument().replace(textInsertPos, 2, ">\n\n"); //$NON-NLS-1$
			textInsertPos += 3;
			String indentString = computeIndent(theNode);
			String closeTag = indentString + "</" + theNode.getNodeName() + ">\n"; //$NON-NLS-1$ //$NON-NLS-2$
			this.getDocument().replace(textInsertPos, 0, closeTag);
			textInsertPos--;
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		return textInsertPos;
	}

	/**
	 * Adds the container tag for the given configType at the root level. If no such
	 * tag exists a new entry is created in the appropriate tag order.
	 */
	public int addTopLevelContainerConfig(int theElementTypeCode, String theElementName) {
		int textInsertPos = 0;

		// first check to see that one doesn't already exist
		//
		StrutsModelElement strutsElement = StrutsModelUtils.findFirstElement(getStrutsRootElement(), theElementTypeCode);
		// An existing container is reused. An empty one is opened, and a non-empty one gets
		// content just before its end tag.
		if (strutsElement != null) {
			IDOMNode node = strutsElement.getXMLNode();
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// if it's an empty element, we need to open it
				//
				if (((ElementImpl) node).isEmptyTag()) {
					textInsertPos = openEmptyTag(node);
					return textInsertPos;
				} else
				// otherwise insert just before its end tag
				{
					textInsertPos = ((ElementImpl) node).getEndStartOffset();
					return textInsertPos;
				}
			}
		}

		// we did not find an existing config, so we must now find it's
		// appropriate
		// insertion point at the root level.
		//
		StrutsModelElement strutsRootElement = getStrutsRootElement();
		StrutsModelElement prevStrutsElement = null;
		if (strutsRootElement != null) {
			int insertIdx = StrutsModelUtils.findLastInsertIndex(getStrutsRootElement(), theElementTypeCode);
			// Without an earlier sibling of this type, the new container goes before the root's
			// end tag.
			if (insertIdx <= 0) {
				prevStrutsElement = strutsRootElement;
				textInsertPos = ((ElementImpl) prevStrutsElement.getXMLNode()).getEndStartOffset();
			} else {
				prevStrutsElement = strutsRootElement.getChildren()[insertIdx - 1];
				textInsertPos = prevStrutsElement.getXMLNode().getEndOffset();
			}
		} else {
			// Without a root element, position 0 is used.
			textInsertPos = 0;
		}

		// The xml fragment will be inserted just after this position.
		//
		Element element = new Element(theElementName);
		String xmlFragment = stringifyElement(element, 1, true);

		try {
			// The writes are a newline, the one-level-indented container, then a newline. The
			// returned position falls just after the container's first '>', inside the new tag.
			this.getDocument().replace(textInsertPos++, 0, "\n"); //$NON-NLS-1$
			this.getDocument().replace(textInsertPos, 0, xmlFragment);
			this.getDocument().replace(textInsertPos + xmlFragment.length(), 0, "\n"); //$NON-NLS-1$
			// insert into the center of the newly created, empty tag.
			textInsertPos += xmlFragment.indexOf('>') + 1;
		} catch (BadLocationException e) {
			e.printStackTrace();
			// On failure 0 is returned, which every caller treats as "not found".
			textInsertPos = 0;
		}

		return textInsertPos;
	}

	/**
	 * returns the xml source for the given StrutsModelElement
	 */
	public String getStrutsModelElementSrc(StrutsModelElement theModelElement) {
		String content = ""; //$NON-NLS-1$
		IDOMNode startTag = theModelElement.getXMLNode();
		int startCharPos = startTag.getStartOffset();
		int endCharPos = startTag.getEndOffset();
		try {
			// The range spans the whole element, from the start of its start tag to the end of its
			// end tag.
			content = this.getDocument().get(startCharPos, endCharPos - startCharPos);
		} catch (BadLocationException e) {
		}

		return content;
	}

	/**
	 * <code>getStrutsConfig()</code>
	 */
	public ConfigHolder getStrutsConfig(StrutsModelElement theModelElement) {
		ConfigHolder configHolder = null;
		try {
			String src = getStrutsModelElementSrc(theModelElement);
			// Any parse failure yields null.
			configHolder = EasyStrutsConfigLoader.retriveBasicConfig(this.getModuleRef().getStrutsVersion(), src);
		} catch (Exception e) {
		}

		return configHolder;
	}

	/**
	 * <code>deleteRange(int startCharPos, int endCharPos)</code>
	 */
	public void deleteRange(int startCharPos, int endCharPos) throws BadLocationException {
		// A range outside the text is thrown to the caller, which then does not report it deleted.
		this.getDocument().replace(startCharPos, endCharPos - startCharPos, ""); //$NON-NLS-1$
	}

	/**
	 * Deletes the node represented by the StrutsModelElement from the text document.
	 */
	public void deleteStrutsModelElement(StrutsModelElement theModelElement, ConfigHolder theConfigHolder) {
		IDOMNode startTag = theModelElement.getXMLNode();
		int startCharPos = startTag.getStartOffset();
		int endCharPos = startTag.getEndOffset();

		try {
			deleteRange(startCharPos, endCharPos);
			// If the ConfigHolder is not null, it means that
			// the StrutsModelElement is being removed from the model tree.
			//
			if (theConfigHolder != null)
				getModelManager().deletedConfig(theConfigHolder);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the given ActionConfig node from the text document.
	 */
	public void deleteActionConfig(ActionConfig theActionConfig) {
		if (theActionConfig == null) {
			return;
		}
		StrutsModelElement sme = StrutsModelUtils.findActionMapping(getModelManager().getSmeRoot(), theActionConfig.getPath());
		if (sme != null)
			deleteStrutsModelElement(sme, new ConfigHolder(theActionConfig));
	}

	/**
	 * Deletes the given Global ForwardConfig node from the text document.
	 */
	public void deleteGlobalForwardConfig(ForwardConfig theForwardConfig) {
		StrutsModelElement sme = StrutsModelUtils.findGlobalForward(getModelManager().getSmeRoot(), theForwardConfig.getName());
		if (sme != null)
			deleteStrutsModelElement(sme, new ConfigHolder(theForwardConfig));
	}

	/**
	 * Deletes the given ForwardConfig node from the text document.
	 */
	public void deleteLocalForwardConfig(String theActionPath, ForwardConfig theForwardConfig) {
		StrutsModelElement sme = StrutsModelUtils.findActionForward(getModelManager().getSmeRoot(), theActionPath, theForwardConfig
				.getName());
		if (sme != null)
			deleteStrutsModelElement(sme, new ConfigHolder(theForwardConfig));
	}

	/**
	 * Updates the given config node in the text document.
	 */
	public void updateStrutsModelElement(StrutsModelElement theModelElement, ConfigHolder theConfigHolder) {
		IDOMNode startTag = theModelElement.getXMLNode();
		int startCharPos = startTag.getStartOffset();
		int endCharPos = startTag.getEndOffset();
		try {
			Element element = null;
			String xmlFragment = null;
			Object configObject = theConfigHolder.getConfig();

			if (configObject instanceof DataSourceConfig) {
				element = ((DataSourceConfig) configObject).toElement(this.getStrutsProject().getStrutsVersion());
				xmlFragment = stringifyElement(element, 2);
			} else if (configObject instanceof FormBeanConfig) {
				element = ((FormBeanConfig) configObject).toElement(this.getStrutsProject().getStrutsVersion());
				xmlFragment = stringifyElement(element, 2);
			} else if (configObject instanceof ActionConfig) {
				element = ((ActionConfig) configObject).toElement(this.getStrutsProject().getStrutsVersion());
				xmlFragment = stringifyElement(element, 2);
			} else if (configObject instanceof ForwardConfig) {
				element = ((ForwardConfig) configObject).toElement(this.getStrutsProject().getStrutsVersion());
				xmlFragment = stringifyElement(element, 2);
			} else if (configObject instanceof ExceptionConfig) {
				element = ((ExceptionConfig) configObject).toElement(this.getStrutsProject().getStrutsVersion());
				xmlFragment = stringifyElement(element, 2);
			} else if (configObject instanceof MessageResourcesConfig) {
				element = ((MessageResourcesConfig) configObject).toElement(this.getStrutsProject().getStrutsVersion());
				xmlFragment = stringifyElement(element, 2);
			} else if (configObject instanceof PlugInConfig) {
				element = ((PlugInConfig) configObject).toElement(this.getStrutsProject().getStrutsVersion());
				xmlFragment = stringifyElement(element, 2);
			} 
			// The whole element text is replaced, and the model manager is told after the edit.
			this.getDocument().replace(startCharPos, endCharPos - startCharPos, xmlFragment);
			getModelManager().updatedConfig(theConfigHolder);
		} catch (BadLocationException e) {
		}
	}

	/**
	 * Updates the model in the diagram.
	 */
	protected void updateFlowModeler() {
		// Nothing is refreshed while the source page is active; pageChange refreshes the modeler
		// when it is shown.
		if (getActivePage() == MODELER_PAGE && flowModeler != null) {
			flowModeler.resetInput(getModelManager());
			return;
		}
	}

	// FocusListener

	public void focusGained(FocusEvent e) {
		// While this flag is set, selectionChanged ignores outline and modeler events.
		setSrcEditorHasFocus(true);
		// This prevents the case where the source editor first gets
		// activated and for some reason the "selectionChanged"
		// message does not get delivered.
		// Not sure why this happens, for example when closing a modal dialog,
		// then
		// clicking on the source editor.
		getOutlinePage().setSelection(null);
	}

	public void focusLost(FocusEvent e) {
		setSrcEditorHasFocus(false);
	}

	/**
	 * Sets whether or not the source editor has 'focus'.
	 */
	public void setSrcEditorHasFocus(boolean theHasFocus) {
		this.hasFocus = theHasFocus;
	}

	/**
	 * Returns true if the source editor has 'focus'.
	 */
	public boolean srcEditorHasFocus() {
		return hasFocus;
	}

	/**
	 * @return Returns the flowModeler.
	 */
	public StrutsEditor getFlowModeler() {
		return flowModeler;
	}

	/**
	 * @return ModelManager
	 */
	public ModelManager getModelManager() {
		return modelManager;
	}

	/**
	 * Checks the source for errors.
	 */
	public boolean validateSource() {
		boolean result = true;
		// Fire a build of the source, just to make sure things are correct.
		//
		getSourceEditor().validate(false);
		// Now grab the annotation model and check for errors.
		//
		Iterator iter = getSourceEditor().getAnnotationModel().getAnnotationIterator();
		// Scanning stops at the first error annotation.
		while (iter.hasNext() && result) {
			Annotation annot = (Annotation) iter.next();
			result = !annot.getType().equals(SourceEditor.ERROR_ANNOTATION_TYPE);
		}
		return result;
	}

	/**
	 * Displays the error dialog.
	 */
	protected void displayValidationErrorMsg() {
		MessageDialog.openError(null, Messages.StrutsConfigEditor_dialog_error_title_source_validation, Messages.StrutsConfigEditor_dialog_error_message_flow_view_inaccessible);
	}

	/**
	 * Used to generate unique command IDs that are needed for grouping commands
	 * being executed on the model.
	 */
	public long getCommandCounter() {
		// Post-increment, so the first id is 0 and each call returns a new value.
		return commandCounter++;
	}

	private void isLicenseValid() {
		vU.A__111164asdfae2342fa(true);
	}
}
