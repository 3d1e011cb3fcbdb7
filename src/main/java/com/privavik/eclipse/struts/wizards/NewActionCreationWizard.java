/*
 * Wizard that creates a new action or edits an existing one in a Struts configuration. The edit
 * constructor stores the config together with its source offset and length. setPages then builds
 * the action page either from that config or empty. perform generates the action class when the
 * page asks for one, then adds the action to the configuration editor or updates it there. Any
 * exception in perform is logged and makes it return false.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.outline.StrutsConfigOutlinePage;
import com.privavik.struts.velocity.VelocityJdtWriter;
import com.privavik.struts.velocity.VelocityResourceWriter;
import com.privavik.struts.velocity.VelocityStrutsGenerator;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.FormBeanConfig;
import org.eclipse.jdt.internal.ui.JavaPlugin;

public class NewActionCreationWizard extends NewEasyStrutsWizard {

    /**
     * Runs the no-argument constructor first, then stores the edit data. Finally it replaces the
     * window title with the edit title, so the new-action title never shows when editing.
     */
    public NewActionCreationWizard(ActionConfig theActionConfig,
            int theSrcOffset, int theSrcLength) {
        this();
        setEditData(theActionConfig, theSrcOffset, theSrcLength);
        setWindowTitle(Messages.title_edit_action);
    }

    public NewActionCreationWizard() {
        setDefaultPageImageDescriptor(create(
                StrutsPlugin.ACTION_WIZ_IMAGE));
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(Messages.title_new_action);
    }

    public boolean hasConfigurableVersion() {
        return true;
    }

    public void setPages() {
        int strutsVersion = getStrutsVersion();
        // In edit mode the page is filled from the stored ActionConfig; otherwise it starts empty.
        if (isEditor()) {
            actionWizardPage = new NewActionMultipageWizardPage(
                    (ActionConfig)getConfig(ActionConfig.class), strutsVersion);
        } else {
            actionWizardPage = new NewActionMultipageWizardPage(false,
                    strutsVersion);
        }
        addPage(actionWizardPage);
        actionWizardPage.init(getSelection());
    }

    public boolean perform() {
        ProjectEclipseUtils.setSelectedProject(getWebProject().getProject());
        ActionConfig actionConfig = retriveActionConfig((ActionConfig)
                getConfig(ActionConfig.class));
        // A form config is built only when the action names a form. Its type comes from the
        // matching form bean in the active model, or from the unknown text when no bean is found.
        // For example, an action naming "loginForm" with no such bean gets a form whose type is
        // the unknown text.
        FormBeanConfig form = null;
        if(!Util.isNullOrEmpty(actionConfig.getName())){
            StrutsModelElement formElement=StrutsModelUtils.findFormBean(
                    StrutsPlugin.getActiveStrutsModel(),
                    actionConfig.getName());
            form=new FormBeanConfig();
            form.setName(actionConfig.getName());
            form.setType(formElement!=null?formElement.getTypeAttr().getValue(false,false):
                Messages.NewActionCreationWizard_text_unknown);
        }
        try {
            // The action class is generated only when the first option of both choices is selected
            // and the type text has no variable substitution. Otherwise the config is stored
            // without generating any code.
            if (actionWizardPage.actionTyped.isSelected(0) &&
                    actionWizardPage.newOrExistingType.isSelected(0) && 
                    !actionWizardPage.hasVariableSubstitution(actionWizardPage.type.getText())) {
                strutsGenerator = new VelocityStrutsGenerator(
                        new VelocityJdtWriter(getContainer()),
                        new VelocityResourceWriter(getContainer()));
                // generator flags for the selected method stubs, 0 when not selected
                int[] methods = new int[]{
                        actionWizardPage.methods.getSelectionButton(0)
                                .getSelection() ? VelocityStrutsGenerator.HTTP_METHOD : 0,
                        actionWizardPage.methods.getSelectionButton(1)
                                .getSelection() ? 7654 : 0 };
                strutsGenerator.createAction(actionConfig, form, methods, getStrutsVersion());
            }
            StrutsConfigEditor editor = StrutsPlugin.getDefault()
                    .getStrutsConfigEditor(actionWizardPage.moduleRef, true);
            setResult(actionConfig);
            if (editor != null) {
                // In edit mode the editor replaces the config at the recorded source offset and
                // length; otherwise it adds the action.
                if (isEditor()) {
                    editor.updateConfig(new ConfigHolder(actionConfig,
                            getSrcOffset(), getSrcLength()));
                } else {
                    editor.addActionConfig(actionConfig);
                }
                StrutsConfigOutlinePage outliner = editor.getOutlinePage();
                try{
                    if(outliner != null) outliner.setShouldForceRedraw(true);
                }finally{
                    if(outliner != null) outliner.setShouldForceRedraw(false);
                }
            }
        } catch (Exception e) {
            StrutsPlugin.getDefault().log(e);
            return false;
        }
        return true;
    }
    
    /**
     * Accepts every Struts version.
     */
    public boolean isWizardSupported(int desiredVersion) {
        return true;
    }
}
