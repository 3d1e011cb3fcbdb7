package com.privavik.eclipse.struts.editor.model;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsEditor;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.outline.StrutsConfigOutlinePage;
import com.privavik.struts.easystruts.core.IStrutsModelManager;
import com.privavik.struts.easystruts.core.StrutsModuleRef;

import java.util.ArrayList;
import java.util.List;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.EasyStrutsConfigLoader;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;

/**
 * Keeps the Struts model of a config editor's document in step with the document: every change
 * rebuilds the model from the WST DOM, tells the outline page at once and the flow designer once
 * the current UI event is over. It also answers the config objects of the document.
 */
public class ModelManager implements IStrutsModelManager, IDocumentListener {

	private final StrutsConfigEditor strutsConfigEditor;

	/** The DOM node the model is built from (the DOM document or its root element). */
	private IDOMNode rootNode;

	private StrutsModelElement smeRoot;

	private StrutsConfigOutlinePage outlinePage;

	private StrutsEditor strutsModelEventListener;

	/** Config objects parsed from the document; null until asked for after a change. */
	private ActionConfig[] actionConfigs;
	private ForwardConfig[] globalForwardConfigs;

	/**
	 * This flag is true from scheduling until the queued run starts, so a burst of changes within
	 * one UI event queues a single update. It is only read and set on the UI thread.
	 */
	private boolean designerUpdatePending;

	public ModelManager(StrutsConfigEditor theEditor) {
		this.strutsConfigEditor = theEditor;
	}

	public StrutsConfigEditor getStrutsConfigEditor() {
		return strutsConfigEditor;
	}

	public void setOutlinePage(StrutsConfigOutlinePage theOutlinePage) {
		this.outlinePage = theOutlinePage;
	}

	public void setStrutsModelEventListener(StrutsEditor theListener) {
		this.strutsModelEventListener = theListener;
	}

	/**
	 * Builds the model from the given DOM node and tells the listeners.
	 */
	public void update(IDOMNode theRootNode) {
		// The node is kept so that later document changes can rebuild the model from it.
		this.rootNode = theRootNode;
		modelChanged();
	}

	/**
	 * The root of the Struts model (the struts-config element); null before update() or when the
	 * document has no root element.
	 */
	public StrutsModelElement getSmeRoot() {
		return smeRoot;
	}

	public void documentAboutToBeChanged(DocumentEvent event) {
	}

	/**
	 * Changes are ignored until update() has given a root node. After that, every change rebuilds
	 * the whole model.
	 */
	public void documentChanged(DocumentEvent event) {
		// The WST DOM is updated from the document before plain document listeners hear of it.
		if (rootNode != null)
			modelChanged();
	}

	private void modelChanged() {
		// Every rebuild creates new element objects. StrutsModelElement hashes by DOM node so that
		// views can still match them.
		smeRoot = (rootNode != null) ? StrutsModelUtils.createStrutsModel(rootNode) : null;
		// Parsed configs are dropped here and parsed again on the next request.
		actionConfigs = null;
		globalForwardConfigs = null;
		// The outline is updated at once, within the change.
		if (outlinePage != null)
			outlinePage.update(rootNode);
		scheduleDesignerUpdate();
	}

	/**
	 * The designer is told once per UI event, after the edits (possibly several text changes of
	 * one command) are done, and only while its page is the one shown.
	 */
	private void scheduleDesignerUpdate() {
		if (strutsModelEventListener == null || designerUpdatePending)
			return;
		Display display = Display.getCurrent();
		// Display.getCurrent() is null off the UI thread; a change made there does not reach the
		// designer.
		if (display == null)
			return;
		designerUpdatePending = true;
		display.asyncExec(new Runnable() {
			public void run() {
				// The flag is cleared before resetInput, so a change made during the reset
				// schedules a fresh update.
				designerUpdatePending = false;
				// The designer is reset only when the modeler exists and its page is the one
				// shown.
				if (strutsModelEventListener != null && strutsConfigEditor.getFlowModeler() != null
						&& strutsConfigEditor.getActivePage() == StrutsConfigEditor.MODELER_PAGE)
					strutsModelEventListener.resetInput(ModelManager.this);
			}
		});
	}

	/**
	 * The action mappings of the document, parsed from their source.
	 */
	public ActionConfig[] getActionConfigs() {
		if (actionConfigs == null) {
			// Passing -1 accepts any parent, so action elements are taken wherever they sit in the
			// tree.
			List list = parseConfigs(StrutsModelElement.ACTION, -1, ActionConfig.class);
			actionConfigs = (ActionConfig[]) list.toArray(new ActionConfig[list.size()]);
		}
		return actionConfigs;
	}

	/**
	 * The global forwards of the document, parsed from their source.
	 */
	public ForwardConfig[] getGlobalForwardConfigs() {
		if (globalForwardConfigs == null) {
			// Only forwards directly under global-forwards are taken; forwards nested in actions
			// are left out.
			List list = parseConfigs(StrutsModelElement.FORWARD, StrutsModelElement.GLOBAL_FORWARDS,
					ForwardConfig.class);
			globalForwardConfigs = (ForwardConfig[]) list.toArray(new ForwardConfig[list.size()]);
		}
		return globalForwardConfigs;
	}

	/**
	 * Parses every element of the given type (whose parent has the given type, if not -1) into a
	 * config of the given class; elements that do not parse are left out.
	 */
	private List parseConfigs(int theType, int theParentType, Class theConfigClass) {
		List list = new ArrayList();
		StrutsModelElement[] elements = StrutsModelUtils.findModelElements(getSmeRoot(), theType);
		if (elements == null)
			return list;
		// The version is read once per parse. It is 1 when the editor has no input or no module.
		int version = getStrutsVersion();
		for (int i = 0; i < elements.length; i++) {
			StrutsModelElement parent = elements[i].getParent();
			if (theParentType != -1 && (parent == null || !parent.isType(theParentType)))
				continue;
			IDOMNode node = elements[i].getXMLNode();
			int offset = node.getStartOffset();
			// This is the element's own source text: an element starting at offset 120 with length
			// 45 gives those 45 characters.
			int length = StrutsModelUtils.getXMLNodeLength(node);
			try {
				String src = node.getStructuredDocument().get(offset, length);
				ConfigHolder holder = EasyStrutsConfigLoader.retriveBasicConfig(version, src);
				// A holder may hold a different kind of config; only instances of the requested
				// class are kept.
				if (holder != null && holder.hasConfig() && theConfigClass.isInstance(holder.getConfig()))
					list.add(holder.getConfig());
			} catch (Exception e) {
				// an element whose source does not parse has no config
			}
		}
		return list;
	}

	private int getStrutsVersion() {
		StrutsModuleRef moduleRef = null;
		if (strutsConfigEditor != null && strutsConfigEditor.getEditorInput() != null)
			moduleRef = strutsConfigEditor.getModuleRef();
		return moduleRef != null ? moduleRef.getStrutsVersion() : 1;
	}

	/**
	 * A page (JSP, HTML or XML file) was created from the designer.
	 */
	public void createdPage(IPath thePath) {
		// Creating a page leaves the document unchanged, so the parsed configs stay; only the
		// designer is refreshed.
		scheduleDesignerUpdate();
	}

	public void createdActionConfig(ActionConfig theConfig) {
		configChanged();
	}

	public void updatedActionConfig(ActionConfig theConfig) {
		configChanged();
	}

	public void createdGlobalForwardConfig(ForwardConfig theConfig) {
		configChanged();
	}

	public void updatedGlobalForwardConfig(ForwardConfig theConfig) {
		configChanged();
	}

	public void updatedConfig(ConfigHolder theConfigHolder) {
		configChanged();
	}

	public void deletedConfig(ConfigHolder theConfigHolder) {
		configChanged();
	}

	/**
	 * The editor changed a config through the document; the parsed configs are read anew and the
	 * designer is told.
	 */
	private void configChanged() {
		// The model itself is left as is, because the document change that carries the edit
		// rebuilds it.
		actionConfigs = null;
		globalForwardConfigs = null;
		scheduleDesignerUpdate();
	}
}
