/*
 * Wizard that adds a forward to a Struts config editor or changes an existing one. The
 * constructors store either edit data (a forward plus its source offset and length) or an action
 * config with a fixed path. setPages uses isEditor() to choose which of these seeds the single
 * NewForwardWizardPage. perform then reads that page, builds the forward and finds the module's
 * editor. It either adds the forward under the entered scope or, when editing, updates it in place
 * or moves it between global and action scope by deleting its old text range and adding new text.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ActionForward;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.jdt.internal.ui.JavaPlugin;

/**
 * <code>com.privavik.eclipse.struts.wizards.NewForwardCreationWizard</code>
 * 
 *
 */
public class NewForwardCreationWizard extends NewEasyStrutsWizard {
	
	/**
	 * Read only in create mode, where setPages hands actionConfig and fixedPath to the page;
	 * isModelerContext reaches the page in both modes.
	 */
	private ActionConfig actionConfig;
	private String fixedPath;
	private boolean isModelerContext;

	/**
	 * Default constructor.
	 */
	public NewForwardCreationWizard() {
		super();  	
		setDefaultPageImageDescriptor(create(StrutsPlugin.FORWARD_WIZ_IMAGE));
		setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
		// Title for creating; the action-config constructor replaces it with the edit title.
		setWindowTitle(Messages.dialog_title_new_forward);
	}

	public NewForwardCreationWizard(ForwardConfig theForwardConfig, int theSrcOffset, int theSrcLength) {
		this();  	
		setEditData(theForwardConfig, theSrcOffset, theSrcLength);
	}

	public NewForwardCreationWizard(ForwardConfig theForwardConfig, int theSrcOffset, int theSrcLength, boolean isModelerContextFlag) {
		this(theForwardConfig, theSrcOffset, theSrcLength);  	
		setEditData(theForwardConfig, theSrcOffset, theSrcLength);
		isModelerContext = isModelerContextFlag;
	}

	public NewForwardCreationWizard(ActionConfig theActionConfig, String thePath, boolean isModelerContextFlag) {
		this();
		actionConfig = theActionConfig;
		fixedPath = thePath;
		isModelerContext = isModelerContextFlag;
		setWindowTitle(Messages.dialog_title_edit_forward);
	}

	public boolean hasConfigurableVersion() {
		return true;
	}

	public void setPages() {
		// In edit mode the page is seeded from the ActionForward held as config, otherwise from
		// the action config and fixed path given to the constructor.
		if (isEditor())
			this.forwardWizardPage = new NewForwardWizardPage((ActionForward)getConfig(ActionForward.class), isModelerContext());
		else
			this.forwardWizardPage = new NewForwardWizardPage(actionConfig, fixedPath, isModelerContext());
		addPage(this.forwardWizardPage);
		// The page is initialised with the current selection only after it has been added to the
		// wizard.
		forwardWizardPage.init(getSelection());
	}

	public boolean perform() {
		vU.A__111164asdfae2342fa(true);
		ProjectEclipseUtils.setSelectedProject(getWebProject().getProject());
		// The forward is rebuilt from the page and stored as the result before the editor is
		// looked up, so the result is set even when perform later returns false.
		ForwardConfig forward = retriveForward((ActionForward) getConfig(ActionForward.class));
		setResult(forward);
		try {
			StrutsConfigEditor editor = StrutsPlugin.getDefault().getStrutsConfigEditor(forwardWizardPage.moduleRef, true);
			// With no editor for the page's module, nothing is written and the wizard reports
			// failure.
			if (editor == null)
				return false;
			// Create mode adds the forward under whatever the scope field holds, trimmed.
			if (!isEditor())
				editor.addForwardConfig(forwardWizardPage.scope.getText().trim(), forward);
			else {
                // determine if the type is correct
                boolean isLF2GF = false;
                boolean isGF2LF = false;
                boolean isLF2LF = false;
                boolean isUpdate = false;
                boolean isCondFound = false;
                String newActionPath = forwardWizardPage.scope.getText().trim();
				// A parent means the edited forward belongs to an action. A checked global box
				// gives LF2GF; otherwise the trimmed scope is compared with the parent's path, a
				// different path giving LF2LF and an equal one an update. Example: parent
				// '/login', scope '/logout', global unchecked gives LF2LF.
				if(forward.getParent() != null) {
					isLF2GF = forwardWizardPage.isGlobalForwardSelected();
					isCondFound = isLF2GF;
					if(!isCondFound) {
	                    String oldActionPath = forward.getParent().getPath();
	                    isLF2LF = newActionPath != null && !newActionPath.equals(oldActionPath);
                        if (!isLF2LF)
                            isUpdate = newActionPath != null && newActionPath.equals(oldActionPath);
                        isCondFound = isLF2LF || isUpdate;
					}
				}
				// With no parent, a global forward, an unchecked global box gives GF2LF and a
				// checked one falls through to an update in place.
				if (!isCondFound && !forwardWizardPage.isGlobalForwardSelected()) {
				    isGF2LF = true;
                    isCondFound = isGF2LF;
				}
				else if(!isCondFound)
					isUpdate = true;
                if (isUpdate) {
                	// An update replaces the stored source range with the new forward text.
                	editor.updateConfig(new ConfigHolder(forward, getSrcOffset(), getSrcLength()));
                    return true;
                }
                else if (isLF2GF) {
				    // LF2GF removes the old action-level text before adding the global forward.
				    editor.deleteRange(getSrcOffset(), getSrcOffset()+getSrcLength());
					editor.addGlobalForwardConfig(forward);
					return true;
                }
                else if (isGF2LF) {
                    // GF2LF adds the forward under the chosen action first, then removes the old
                    // global range.
                    editor.addActionForwardConfig(newActionPath, forward);
					editor.deleteRange(getSrcOffset(), getSrcOffset()+getSrcLength());
                    return true;
                }
                else if (isLF2LF) {
                   StrutsModelElement targetElement = StrutsModelUtils.findActionMapping(editor.getStrutsRootElement(), newActionPath);
                   if (targetElement != null) {
	                   // Insert first only when the target action starts after the stored range:
	                   // an insertion past the range leaves its offsets valid, while one before it
	                   // would shift them, so then the range is deleted first. Example: source at
	                   // 500, target at 800 gives insert, then delete.
	                   boolean insertBeforeDelete = targetElement.getXMLNode().getStartOffset() > getSrcOffset();
	                   if (insertBeforeDelete) {
	                       editor.addActionForwardConfig(newActionPath, forward);
							editor.deleteRange(getSrcOffset(), getSrcOffset()+getSrcLength());
	                       return true;
	                   }
	                   else {
							editor.deleteRange(getSrcOffset(), getSrcOffset()+getSrcLength());
	                       editor.addActionForwardConfig(newActionPath, forward);
	                       return true;
	                   }
                   }
                   // No action mapping has the new path, so the old forward stays where it is.
                   StrutsPlugin.getDefault().log("ForwardWizard#perform failed: Unable to find action - "+newActionPath);
                   return false;
                }
                else
                	return true;
			}
		}
		catch (Exception ex) {
			// Any failure is logged and reported as false; edits made before the exception stay in
			// the editor.
			StrutsPlugin.getDefault().log(ex);
			return false;
		}
		// Reached after a create-mode add.
		return true;
	}
	
	/**
	 * Accepts every version number.
	 */
	public boolean isWizardSupported(int version) {
		return true;
	}
	
	/**
	 * @return boolean
	 */
	public boolean isModelerContext() {
		return isModelerContext;
	}

	/**
	 * @return String
	 */
	public String getFixedPath() {
		return fixedPath;
	}

	/**
	 * @return boolean
	 */
	public boolean hasFixedPath() {
		// False when Util.isNullOrEmpty reports the fixed path as null or empty, as with the
		// edit-data constructors, which never set it.
		return !Util.isNullOrEmpty(getFixedPath());
	}
	

	/**
	 * @return ActionConfig
	 */
	public ActionConfig getActionConfig() {
		return actionConfig;
	}

}
