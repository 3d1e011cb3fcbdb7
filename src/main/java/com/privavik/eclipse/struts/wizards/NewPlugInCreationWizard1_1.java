package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.PlugInConfig;
import org.eclipse.jdt.internal.ui.JavaPlugin;

/**
 * Wizard used to create or edit the plug-ins of a module (Struts 1.1; the 1_2 and 1_3 subclasses
 * set their own version).
 */
public class NewPlugInCreationWizard1_1 extends NewEasyStrutsWizard {

	/** Constructor used to create a new plug-in. */
	public NewPlugInCreationWizard1_1() {
		this(true);
	}

	/**
	 * @param shouldInitWebProject whether the web project is located here; subclasses pass false
	 *        and locate it after setting their version
	 */
	protected NewPlugInCreationWizard1_1(boolean shouldInitWebProject) {
		super();
		setStrutsVersion(1);
		// The web project is located only once the version is final; subclasses pass false so it
		// is not located with version 1.
		if (shouldInitWebProject)
			initWebProject();
		setDefaultPageImageDescriptor(create(StrutsPlugin.PLUGIN_WIZ_IMAGE));
		setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
		setWindowTitle(Messages.dialog_title_new_plugin);
	}

	/** Constructor used to edit a plug-in whose text spans the given source range. */
	public NewPlugInCreationWizard1_1(PlugInConfig thePlugInConfig, int theSrcOffset, int theSrcLength) {
		// This runs the create constructor first, so the edit title set below replaces the create
		// title.
		this();
		setEditData(thePlugInConfig, theSrcOffset, theSrcLength);
		setWindowTitle(Messages.dialog_title_edit_plugin);
	}

	public void setPages() {
		if (isEditor())
			plugInWizardPage = new NewPlugInWizardPage((PlugInConfig) getConfig(PlugInConfig.class));
		else
			plugInWizardPage = new NewPlugInWizardPage();
		addPage(plugInWizardPage);
		plugInWizardPage.init(getSelection());
	}

	public boolean perform() {
		vU.A__111164asdfae2342fa(true);
		ProjectEclipseUtils.setSelectedProject(getWebProject().getProject());
		// The result is set before the editor update, so it holds even when that update fails.
		PlugInConfig plugIn = retrivePlugInConfig((PlugInConfig) getConfig(PlugInConfig.class));
		setResult(plugIn);
		try {
			StrutsConfigEditor editor = StrutsPlugin.getDefault().getStrutsConfigEditor(
					plugInWizardPage.moduleRef, true);
			// If no editor is returned, nothing is written to the config, but the wizard still
			// finishes.
			if (editor != null) {
				// Editing replaces the text at the source range given to the edit constructor;
				// creating adds a new plug-in.
				if (isEditor())
					editor.updateConfig(new ConfigHolder(plugIn, getSrcOffset(), getSrcLength()));
				else
					editor.addPlugIn(plugIn);
			}
		} catch (Exception e) {
			StrutsPlugin.getDefault().log(e);
		}
		// Always true: editor failures are only logged.
		return true;
	}

	public boolean isWizardSupported(int version) {
		return version == 1;
	}

	public boolean hasConfigurableVersion() {
		return true;
	}
}
