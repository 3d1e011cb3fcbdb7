/*
 * Wizard that creates a form bean and an action that uses that form, in one pass. setPages puts a
 * form page and an action page into the wizard. perform then generates the form, generates the
 * action bound to it, and adds both to the Struts configuration editor for the form page's module.
 * Each generation step logs its own exception and returns null, and perform stops with false at
 * the first null. The shared generator field is set again in each step, with writers tied to the
 * wizard's container.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.outline.StrutsConfigOutlinePage;
import com.privavik.struts.velocity.VelocityJdtWriter;
import com.privavik.struts.velocity.VelocityResourceWriter;
import com.privavik.struts.velocity.VelocityStrutsGenerator;

import java.text.MessageFormat;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.FormBeanConfig;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.dialogs.MessageDialog;

public class NewActionAndFormCreationWizard extends NewEasyStrutsWizard {

    public NewActionAndFormCreationWizard() {
        setDefaultPageImageDescriptor(create(
                StrutsPlugin.ACTION_WIZ_IMAGE));
        // Dialog settings come from the JDT UI plugin's store rather than from this plugin.
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(Messages.common_title_new);
    }

    public boolean hasConfigurableVersion() {
        return true;
    }

    /**
     * The form page is added first, so it is shown first. Once both pages exist, the action page's
     * newJspSelection is made the same object as the form page's, so a single choice drives both
     * pages. Both pages are then initialized from the current selection.
     */
    public void setPages() {
        formWizardPage = new NewFormMultipageWizardPage(true);
        actionWizardPage = new NewActionMultipageWizardPage(true,
                getStrutsVersion());
        addPage(formWizardPage);
        addPage(actionWizardPage);
        actionWizardPage.newJspSelection = formWizardPage.newJspSelection;
        formWizardPage.init(getSelection());
        actionWizardPage.init(getSelection());
    }

    public boolean perform() {
        // If this check returns false, perform ends before anything is generated.
        if (!vU
                .A__111164asdfae2342fa(true)) {
            return false;
        }
        
        // The form is generated before the action because the action is generated against it.
        FormBeanConfig form = performCreateForm();
        if(form==null){
            return false;
        }
        ActionConfig action = performCreateAction(form);
        if(action==null){
            return false;
        }
        // The editor is looked up for the form page's module. If none is returned, perform still
        // returns true without adding the configs to an editor.
        StrutsConfigEditor editor = StrutsPlugin.getDefault()
                .getStrutsConfigEditor(formWizardPage.moduleRef, true);
        // The result is set before the editor is updated, so it is recorded even when no editor is
        // open.
        setResult(action);
        if (editor != null) {
            StrutsConfigOutlinePage outliner = editor.getOutlinePage();
            // Forced redraw is switched on around both additions and switched off in finally, so
            // an exception from either add still turns it off.
            try{
                if(outliner != null) outliner.setShouldForceRedraw(true);            
                editor.addFormBeanConfig(form);
                editor.addActionConfig(action);
            }finally{
                if(outliner != null) outliner.setShouldForceRedraw(false);
            }
        }
        return true;
    }

    /**
     * Generation exceptions are logged and null is returned, which makes perform return false.
     */
    protected FormBeanConfig performCreateForm() {
        // Starts from the form bean the wizard builds from its config. This same object is
        // returned after generation, or null after a failure.
        FormBeanConfig actionForm = retriveFormBean((FormBeanConfig)
                getConfig(FormBeanConfig.class));
        strutsGenerator = new VelocityStrutsGenerator(
                new VelocityJdtWriter(getContainer()),
                new VelocityResourceWriter(getContainer()));
        try {
            // generator flags for the selected method stubs, 0 when not selected
            int[] methods = new int[]{
                    formWizardPage.stubs.getSelectionButton(0).getSelection() ? VelocityStrutsGenerator.HTTP_METHOD : 0,
                    formWizardPage.stubs.getSelectionButton(1).getSelection() ? VelocityStrutsGenerator.HTTP_METHOD : 0,
                    formWizardPage.stubs.getSelectionButton(2).getSelection() ? 7654 : 0,
                    formWizardPage.stubs.getSelectionButton(3).getSelection() ? 7654 : 0 };
            // A JSP path is built only when the new-JSP option is selected; otherwise it stays
            // null.
            String newJspPath = null;
            if(formWizardPage.newJspSelection.isSelected())
                newJspPath = emptyIsNull(formWizardPage.newJspPath.getText(), projectPath
                            + getWebProject().getWebRootPath().makeAbsolute().toString(), null);
            if(newJspPath!=null){
                // If the file already exists in the module's project, the user is asked whether to
                // overwrite it. Declining clears the path, so createActionForm receives null.
                if(formWizardPage.moduleRef.webProject.getProject().getFile(newJspPath).exists()){
                    boolean overwrite=MessageDialog.
                    openQuestion(
                            getShell(),
                            Messages.NewActionAndFormCreationWizard_common_title_myeclipse_struts,
                            MessageFormat.format(Messages.message_overwrite_file,
                                    new Object[]{newJspPath}));
                    if(!overwrite){
                        newJspPath=null;
                    }
                }
            }
            // The fifth argument is true only when the first type option is selected and the form
            // is not dynamic.
            strutsGenerator.createActionForm(actionForm, methods, newJspPath,
                    actionWizardPage.path.getText(), formWizardPage.newOrExistingType
                            .isSelected(0) &&
                            !formWizardPage.isDynamicFormBeanSelected(),
                    false,
                    strutsVersion);
            // After generation, property configs are removed from non-dynamic forms; dynamic forms
            // keep theirs.
            if(!formWizardPage.isDynamicFormBeanSelected()) actionForm.removeFormPropertyConfigs();
        } catch (Exception e) {
            StrutsPlugin.getDefault().log(e);
            actionForm=null;
        }
        return actionForm;
    }

    /**
     * Marks the web project as the selected one before the config is built. The action class is
     * generated only for a new action; otherwise the config is returned without generating code.
     * Any exception is logged and null is returned, which makes perform return false.
     */
    public ActionConfig performCreateAction(FormBeanConfig theForm) {
        ProjectEclipseUtils.setSelectedProject(getWebProject().getProject());
        ActionConfig actionConfig = retriveActionConfig(null);
        try {
            if (actionWizardPage.isNewAction()) {
                strutsGenerator = new VelocityStrutsGenerator(
                        new VelocityJdtWriter(getContainer()),
                        new VelocityResourceWriter(getContainer()));
                // generator flags for the selected method stubs, 0 when not selected
                int[] methods = new int[]{
                        actionWizardPage.methods.getSelectionButton(0)
                                .getSelection() ? VelocityStrutsGenerator.HTTP_METHOD : 0,
                        actionWizardPage.methods.getSelectionButton(1)
                                .getSelection() ? 7654 : 0 };
                strutsGenerator.createAction(actionConfig, theForm, methods, getStrutsVersion());
            }
        } catch (Exception e) {
            StrutsPlugin.getDefault().log(e);
            actionConfig=null;
        }
        return actionConfig;
    }

    /**
     * Accepts every Struts version.
     */
    public boolean isWizardSupported(int desiredVersion) {
        return true;
    }
}
