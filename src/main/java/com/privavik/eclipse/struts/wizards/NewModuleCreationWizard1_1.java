/*
 * Creates a Struts module for a web project. The wizard page collects a module name and a config
 * path. perform() then declares the module in web.xml, writes a fresh struts-config document and
 * an empty flow-layout .mex file beside it, re-registers the project's modules and opens the new
 * config in an editor. Each write step logs its own failure and shows a warning, and later steps
 * still run. The 1.2 and 1.3 subclasses reuse perform and change only the Struts version. setPages
 * must run before perform, since perform reads the page's fields.
 */
package com.privavik.eclipse.struts.wizards;

import com.cross.generator.jdt.JdtSimpleResourceOld;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.xml.DOMUtil;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.struts.easystruts.core.StrutsProject;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;

import org.easystruts.eclipse.EasyStrutsPlugin;
import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.jdom.JDomStruts;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.part.FileEditorInput;
import org.jdom.Document;

/**
 * Represents the action of creating a Struts Module object
 * 
 */
public class NewModuleCreationWizard1_1 extends NewEasyStrutsWizard {
	/**
	 * Constructor: Create a new Struts Module 1.1
	 */
	public NewModuleCreationWizard1_1() {
        // Delegates with true so the default wizard also initializes its web project.
        this(true);
	}
    
    /**
     * Constructor: Create a new Struts Module 1.1
     * @param shouldInitWebProject - true if web project to be init,
     * false otherwise
     */
    public NewModuleCreationWizard1_1(boolean shouldInitWebProject) {
        super();
        // Version 1 is set here. The 1.2 and 1.3 subclasses pass false to skip initWebProject and
        // then overwrite the version with their own.
        setStrutsVersion(1);
        if (shouldInitWebProject)
            initWebProject();

        setDefaultPageImageDescriptor(create(StrutsPlugin.MODULE_WIZ_IMAGE));
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(Messages.common_title_new);
    }
    
    /**
     * Constructor: Create a new Struts Module 1.1
     * @param webProject - web project to check for
     * struts applications
     */
    public NewModuleCreationWizard1_1(IWebProject webProject) {
        // Uses the given web project instead of initializing one. No version is set here, so the
        // subclasses set theirs after this call.
        super(webProject);
        setDefaultPageImageDescriptor(create(StrutsPlugin.MODULE_WIZ_IMAGE));
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(Messages.common_title_new);
    }    

    /**
     * Create the wizard pages
     */
    @Override
    public void setPages() {
        // perform reads name and config from this page, so the page must exist before perform
        // runs.
        moduleWizardPage = new NewModuleWizardPage();
        addPage(moduleWizardPage);
        moduleWizardPage.init(getSelection());
    }

    /**
     * Perform the action
     * 
     * @return true if it is success, false otherwise
     */
    @Override
    public boolean perform() {
        // When this check returns false, perform stops before touching any file; that is its only
        // false return.
        if (!vU.A__111164asdfae2342fa(true)) {
            return false;
        }
        boolean hasWebXmlFile = true;
        boolean hasValidWebXmlFile = true;
        StrutsProject strutsPrj = getStrutsProject(false);
        ProjectEclipseUtils.setSelectedProject(strutsProject.getProject());
        updateProjectPath(strutsProject.getProject());
        IFile webXML = strutsPrj != null ? strutsPrj.getWebProject().getDeploymentDescriptorFile() : null;
        // A web.xml counts as present only when a Struts project was found and its deployment
        // descriptor exists in the workspace.
        hasWebXmlFile  = webXML!=null && webXML.exists();
        String name = moduleWizardPage.name.getText();
        String config = moduleWizardPage.config.getText();
        // A missing web.xml only warns; the struts-config file below is still created.
        if(!hasWebXmlFile) {
            MessageDialog.openWarning(null, Messages.StrutsPlugin_common_warning_title, 
                    MessageFormat.format(Messages.NewModuleCreationWizard1_1_dialog_error_message_file_not_found, 
                            name, strutsPrj.getName(), webXML.getProjectRelativePath()));
        } else {
            // The existing web.xml is read from disk through the web root's OS path, but it is
            // written back through a workspace path built further down.
            IPath realPathOS = getWebProject().getWebRootOSPath().append("/WEB-INF/web.xml"); //$NON-NLS-1$
            Document document = null;
            try {
                document = DOMUtil.loadWebAppDocument(new FileInputStream(realPathOS.toString()), false, 3);
            } catch (Exception ex) {
                StrutsPlugin.getDefault().log(ex);
                // A parse failure skips the module declaration. The warning names the module, the
                // project and the web.xml path.
                hasValidWebXmlFile = false;
                MessageDialog.openWarning(null, Messages.StrutsPlugin_common_warning_title, 
                        MessageFormat.format(Messages.NewModuleCreationWizard1_1_dialog_error_message_invalid_format, 
                                name, strutsPrj.getName(), webXML.getProjectRelativePath()));
            }
            if(hasValidWebXmlFile) {
                try {
                    // The text returned by declareModule is the whole updated web.xml. It is
                    // encoded with the file's own XML encoding, so the bytes match its
                    // declaration.
                    String encoding = JDomStruts.getXMLEncoding(webXML);
                    String webXmlContent = JDomStruts.declareModule(document, name, config, strutsPrj.getServletName(), encoding);
                    // For project "shop" with web root "WebContent", this builds
                    // "shop/WebContent/WEB-INF/web.xml". File then splits it into parent
                    // "shop/WebContent/WEB-INF" and name "web.xml".
                    String webXmlPath = new StringBuilder(String.valueOf(strutsPrj.getProject().getName())).append("/") //$NON-NLS-1$
                    .append(strutsPrj.getWebRootPath().append("/WEB-INF/web.xml")).toString(); //$NON-NLS-1$
                    File webXmlFile = new File(webXmlPath);
                    String file = webXmlFile.getName();
                    String path = webXmlFile.getParent();
                    JdtSimpleResourceOld webXmlSc = new JdtSimpleResourceOld(path, file, new ByteArrayInputStream (webXmlContent.getBytes(encoding)), getContainer(), EasyStrutsPlugin.getActiveWorkbenchWindow().getWorkbench());
                    EasyStrutsPlugin.println(this,new StringBuilder("Create ").append(path).append(file).toString()); //$NON-NLS-1$
                    webXmlSc.create();
                    // Open web.xml for edit
                    Util.openDefaultEditor(strutsPrj.getProject().getFile(new Path(webXmlPath).removeFirstSegments(1)));
                } catch (Exception e) {
                    StrutsPlugin.getDefault().log(e);
                    MessageDialog.openWarning(null, Messages.StrutsPlugin_common_warning_title, 
                            MessageFormat.format(Messages.NewModuleCreationWizard1_1_dialog_error_message_unable_to_update_web_xml, 
                                    e.getLocalizedMessage()));
                }
            }
        }
        // Requires config to contain a "/". For example, "/WEB-INF/struts-config-admin.xml" splits
        // into directory "/WEB-INF" and file "struts-config-admin.xml".
        String strutsConfigPath = config.substring(0, config.lastIndexOf("/")); //$NON-NLS-1$
        String strutsConfigFile = config.substring(config.lastIndexOf("/")+1, config.length()); //$NON-NLS-1$
        // Workspace path of the target folder: project full path, then web root, then config
        // directory, e.g. "/shop/WebContent/WEB-INF".
        String realPath = strutsPrj.getProject().getFullPath().append(strutsPrj.getWebRootPath()).append(strutsConfigPath).toString();
        try {
            String encoding = JDomStruts.getXMLEncodingPreference();
            // The new document is built and printed for this wizard's Struts version, using the
            // preferred XML encoding rather than the web.xml one.
            String strutsConfigContent = JDomStruts.printDocument(JDomStruts.createStrutsConfigDocument(getStrutsVersion()), getStrutsVersion(), true, encoding);
            JdtSimpleResourceOld moduleSc = new JdtSimpleResourceOld(realPath, strutsConfigFile, new ByteArrayInputStream (strutsConfigContent.getBytes(encoding)), getContainer(), EasyStrutsPlugin.getActiveWorkbenchWindow().getWorkbench());
            moduleSc.create();
            
            // create the hidden .mex flow layout file next to the config file
            IPath mexPath = new Path(strutsConfigFile);
            // For "struts-config-admin.xml" the extension is swapped, giving
            // "struts-config-admin.mex". Because mexPath has one segment, removing it leaves an
            // empty path before the append.
            IPath mexFile = new Path(mexPath.lastSegment());
            mexFile = mexFile.removeFileExtension();
            mexFile = mexFile.addFileExtension("mex"); //$NON-NLS-1$
            mexPath = mexPath.removeLastSegments(1);
            mexPath = mexPath.append(mexFile);
            String mexContent = "<FlowViewLayout Version=\"1.1\">\n" + //$NON-NLS-1$
            "</FlowViewLayout>";   //$NON-NLS-1$
            // The leading "." yields ".struts-config-admin.mex" in the same folder. Its fixed
            // content is written as UTF-8 regardless of the encoding preference.
            JdtSimpleResourceOld mexXmlSc = new JdtSimpleResourceOld(realPath, new StringBuilder(".").append(mexPath.toString()).toString(), new ByteArrayInputStream (mexContent.getBytes("UTF-8")), getContainer(), EasyStrutsPlugin.getActiveWorkbenchWindow().getWorkbench()); //$NON-NLS-1$
            mexXmlSc.create();
        } catch (Exception e) {
            // One catch covers both files, so a failure creating the config also skips the .mex
            // file. The warning shows the target folder and the error text.
            StrutsPlugin.getDefault().log(e);
            MessageDialog.openWarning(null, Messages.StrutsPlugin_common_warning_title, 
                    MessageFormat.format(Messages.NewModuleCreationWizard1_1_dialog_error_message_cannot_create_module, 
                        strutsPrj.getWebRootPath().append(strutsConfigPath),
                            e.getLocalizedMessage()));
        }
        // register the new module
        StrutsProjectRegistry.getSingleton().registerModules(strutsPrj.getWebProject());
        // open the new config file in the editor
        try {
        	// The editor input is resolved from the web project's web root plus config. A failure
        	// to open the editor is only logged and does not change the result.
        	IFile newFile = strutsPrj.getProject().getFile(webProject.getWebRootPath().append(config));
            FileEditorInput input= new FileEditorInput(newFile);
            Util.getActivePage().openEditor(input, "com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor"); //$NON-NLS-1$
        } catch (Exception e) {
        	StrutsPlugin.getDefault().log(e);
        }
        // Returns true even when earlier steps ended in warnings.
        return true;
    }
    
    /**
     * Check if it is module required 
     * @return true if module is required false otherwise
     */
    @Override
    public boolean isModuleRequired() {
        // Creating a new module does not depend on an existing one being selected.
        return false;
    }
    
    /**
     * Check if the wizard is supported 
     * @param strutsVersion - the struts version
     * @return if the wizard is supported false otherwise
     */
    @Override
    public boolean isWizardSupported(int strutsVersion) {
        // Accepts every Struts version passed in.
        return true;
    }
    
    /**
     * Check if the version can be configured
     * @return true if it can be configured false otherwise
     */
    @Override
    public boolean hasConfigurableVersion() {
        return true;
    }
}
