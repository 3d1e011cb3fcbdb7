package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.struts.velocity.VelocityJdtWriter;
import com.privavik.struts.velocity.VelocityResourceWriter;
import com.privavik.struts.velocity.VelocityStrutsGenerator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.FormBeanConfig;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * New form bean wizard
 */
public class NewFormCreationWizard extends NewEasyStrutsWizard {

	/**
	 * Public and mutable, so any code can change it for every instance.
	 */
	public static boolean INPUT_ACTION_ENABLED = true;

	/**
	 * Default class constructor
	 */
	public NewFormCreationWizard() {

		// default image
		setDefaultPageImageDescriptor(create(StrutsPlugin.FORMBEAN_WIZ_IMAGE));
		// Shares the Java plugin's dialog settings, so stored wizard state is kept alongside it.
		setDialogSettings(JavaPlugin.getDefault().getDialogSettings());

		// window title
		setWindowTitle(Messages.dialog_title_new_form);

	}

	/**
	 * Creates a new action form wizard for modification of existing action form
	 * 
	 * @param theFormBeanConfig
	 * @param theSrcOffset
	 * @param theSrcLength
	 */
	public NewFormCreationWizard(FormBeanConfig theFormBeanConfig,
			int theSrcOffset, int theSrcLength) {

		// Chains to the default constructor for the image and settings, then replaces the title
		// with the edit title.
		this();

		// set data
		setEditData(theFormBeanConfig, theSrcOffset, theSrcLength);

		// set window title
		setWindowTitle(Messages.dialog_title_edit_form);
	}

	/**
	 * Returns whether the Struts version of this wizard is configurable
	 * 
	 * @return
	 */
	@Override
	public boolean hasConfigurableVersion() {
		return true;
	}

	/**
	 * @see IWizard#addPages()
	 */
	@Override
	public void setPages() {

		// Editing builds the page from the existing form bean config; otherwise a blank page is
		// used.
		if (isEditor()) {
			formWizardPage = new NewFormMultipageWizardPage(
					(FormBeanConfig) getConfig(FormBeanConfig.class));
		} else {
			formWizardPage = new NewFormMultipageWizardPage(false);
		}
		addPage(formWizardPage);

		formWizardPage.init(getSelection());
	}

	/**
	 * Method perform.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean perform() {

		// If this check fails, perform returns false and nothing is generated or written.
		if (!vU.A__111164asdfae2342fa(true))
			return false;

		ProjectEclipseUtils.setSelectedProject(getWebProject().getProject());

		// retrive field
		FormBeanConfig form = retriveFormBean((FormBeanConfig) getConfig(FormBeanConfig.class));

		strutsGenerator = new VelocityStrutsGenerator(new VelocityJdtWriter(
				getContainer()), new VelocityResourceWriter(getContainer()));

		// Any failure below is logged and perform returns false, so the wizard stays open when
		// generation fails partway.
		try {

			// transform
			int methods[] = new int[4];

			// method stubs selected on the page
			methods[0] = formWizardPage.stubs.getSelectionButton(0)
					.getSelection() ? VelocityStrutsGenerator.HTTP_METHOD : 0;
			// Each of the four entries follows the selection state of the stub button with the
			// same index; unselected stubs pass 0.
			methods[1] = formWizardPage.stubs.getSelectionButton(1)
					.getSelection() ? VelocityStrutsGenerator.HTTP_METHOD : 0;
			methods[2] = formWizardPage.stubs.getSelectionButton(2)
					.getSelection() ? 0x1DE6 : 0;
			methods[3] = formWizardPage.stubs.getSelectionButton(3)
					.getSelection() ? 0x1DE6 : 0;

			// generate JSP if necessary
			String jsp = null;
			// An empty JSP path becomes null here, and no JSP is generated.
			if (formWizardPage.newJspSelection.isSelected()) {
				jsp = emptyIsNull(formWizardPage.newJspPath.getText(),
						projectPath
								+ getWebProject().getWebRootPath()
										.makeAbsolute().toString(), null);
			}

			// overwrite question
			if (jsp != null
					&& formWizardPage.moduleRef.webProject.getProject()
							.getFile(jsp).exists()) {
				// confirm overwritting of file
				if (!MessageDialog.openQuestion(getShell(),
						Messages.NewActionAndFormCreationWizard_common_title_myeclipse_struts,
						MessageFormat.format(
								Messages.message_overwrite_file, jsp))) {
					// do not overwrite
					jsp = null;
				}

			}

			// generate action form. Create form bean class only if
			// 'Use existing bean' was not chosen and form bean is not dynamic
			boolean shouldGenClass = formWizardPage.newOrExistingType
					.isSelected(0)
					&& !formWizardPage.isDynamicFormBeanSelected();

			// The class is generated only when a new, non-dynamic bean was chosen; a declined
			// overwrite passes a null JSP.
			strutsGenerator.createActionForm(form, methods, jsp, null,
					shouldGenClass,
					false, strutsVersion);

			// set result for further processing
			setResult(form);

			// add to struts config file
			StrutsConfigEditor editor = StrutsPlugin.getDefault()
					.getStrutsConfigEditor(formWizardPage.moduleRef, true);

			// modify object model
			if (!formWizardPage.isDynamicFormBeanSelected()) {
				// Properties are cleared for non-dynamic beans, so only a dynamic bean writes
				// property entries into the config.
				form.removeFormPropertyConfigs();
			}

			// With no editor open for the module, the files are still generated but the config is
			// not changed.
			if (editor != null) {

				if (isEditor()) {

					// just update config
					editor.updateConfig(new ConfigHolder(form, getSrcOffset(),
							getSrcLength()));

					// update refs
					if (!form.getName().equals(form.getOriginalName())) {
						// Runs only when the form was renamed while editing.
						updateActionFormNameRefs(editor, form
								.getOriginalName(), form.getName());
					}

				} else {

					// add form bean to struts config file
					editor.addFormBeanConfig(form);
				}
			}

		} catch (Exception e) {
			StrutsPlugin.getDefault().log(e);
			return false;
		}

		return true;
	}

	/**
	 * Method updateActionFormNameRefs.
	 * 
	 * @param editor
	 * @param originalFormName
	 * @param newFormName
	 */
	protected void updateActionFormNameRefs(StrutsConfigEditor editor,
			String originalFormName, String newFormName) {

		// get all actions
		ArrayList list = new ArrayList();
		// Gathers the action elements below the config root into the list.
		StrutsModelUtils.findModelElements(editor.getStrutsRootElement(),
				StrutsModelElement.ACTION, list);

		// modify references in actions
		Collections.reverse(list);
		// The list is walked in reverse document order.
		Iterator iter = list.iterator();
		while (iter.hasNext()) {

			// next action
			StrutsModelElement action = (StrutsModelElement) iter.next();

			// assinged name ?
			StrutsModelElement nameAttrElement = action.getNameAttr();
			String nameAttr = nameAttrElement != null ? nameAttrElement
					.getValue() : null;
			if (!Util.isNullOrEmpty(nameAttr)) {
				if (nameAttr.equals(originalFormName))
					nameAttrElement.getXMLNode().setNodeValue(newFormName);
			}

		}

	}

	@Override
	public boolean isWizardSupported(int version) {
		return true;
	}
}
