/*
 * Shows a single-choice tree of web projects, each expanding to the Struts module references that
 * the registry holds for it, and returns the chosen module. The content provider expects the
 * dialog input to be an IWebProject array and asks StrutsProjectRegistry for each project's
 * children. The label provider gives projects their name and web-project icon, and gives modules
 * their name, config path and module icon. The validator accepts only module references, so a
 * project row cannot be confirmed. The prompt text is picked from the Struts version number passed
 * to the constructor.
 */
package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.struts.easystruts.core.StrutsModuleRef;
import com.privavik.struts.easystruts.core.StrutsProjectRegistry;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * The dialog to select a struts module from the Struts Module Registry
 */
public class ProjectModuleSelectionDialog extends ElementTreeSelectionDialog {

    /** organizes the struts modules by web projects */
    static class TreeContentProvider implements ITreeContentProvider {
        private IWebProject[] strutsProjects;
        private int versionNum;

        public TreeContentProvider() {
            this(-1);
        }
        
        public TreeContentProvider(int theVersionNum) {
            this.versionNum = theVersionNum;
        }
        
        /**
         * Only web projects have children, fetched from the registry singleton; any other element
         * gets null.
         */
        public Object[] getChildren(Object parentElement) {
            Object[] result = null;
            if (parentElement instanceof IWebProject) {
                IWebProject webPrj = (IWebProject) parentElement;
                result = StrutsProjectRegistry.getSingleton().getModuleRefs(webPrj, true);
            }
            return result;
        }

        public Object getParent(Object element) {
            IWebProject parent = null;
            if (element instanceof StrutsModuleRef) {
                // A module reference points back to its own project, so the tree can find its
                // parent. Projects return null and act as roots.
                parent = ((StrutsModuleRef) element).webProject;
            }
            
            return parent;
        }

        public boolean hasChildren(Object element) {
            // Every project shows an expand arrow, even one whose registry lookup returns no
            // modules.
            return (element instanceof IWebProject);
        }

        public Object[] getElements(Object inputElement) {
            // The dialog input must be an IWebProject array; any other input fails this cast.
            return (IWebProject[]) inputElement;
        }

        public void dispose() {
            // no-op
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            this.strutsProjects = (IWebProject[]) newInput;
        }
        
    }
    
    public static ITreeContentProvider createTreeContentProvider() {
        return new TreeContentProvider();
    }
    
    /** When a node in the tree is a web project the icon is {@link J2EECore#getWebProjectIcon()} otherwise  {@link StrutsPlugin#MODULE_TREE_IMAGE} */
    static class LabelProvider implements ILabelProvider {

        public LabelProvider() {
            //no-op
        }
        
        public Image getImage(Object element) {
            // Any element that is neither a project nor a module reference gets no icon.
            Image result = null;
            if (element instanceof IWebProject) {
                result = J2EECore.getDefault().getWebProjectIcon();
            } else if (element instanceof StrutsModuleRef) {
                result = StrutsPlugin.getDefault().getImage(StrutsPlugin.MODULE_TREE_IMAGE);
            }
            return result;
        }

        public String getText(Object element) {
            String result = "";
            if (element instanceof IWebProject) {
                IWebProject webPrj = (IWebProject) element;
                result = webPrj.getName();
            } else if (element instanceof StrutsModuleRef) {
                StrutsModuleRef moduleRef = (StrutsModuleRef) element;
                // For example, module name "admin" with config path "/WEB-INF/struts-admin.xml" is
                // shown as "admin - /WEB-INF/struts-admin.xml".
                result = moduleRef.moduleName + " - " + moduleRef.configPath;
            }
            return result;
        }

        public void addListener(ILabelProviderListener listener) {
            // no-op 
        }

        public void dispose() {
            // no-op
        }

        public boolean isLabelProperty(Object element, String property) {
            // Returning false means labels are never refreshed because of a property change.
            return false;
        }

        public void removeListener(ILabelProviderListener listener) {
            // no-op
        }
        
    }
    
    public static ILabelProvider createLabelProvider() {
        return new LabelProvider();
    }
    
    /** Determines if a web project was selected or an actual module ref. */
    class Validator implements ISelectionStatusValidator {
        public IStatus validate(Object[] selection) {
            // The result stays OK only if every selected element is a module reference; a single
            // project in the selection gives the error status. An empty selection returns OK.
            IStatus result = ProjectModuleSelectionDialog.OK_MODULE_STATUS;
            for (int i = 0; i < selection.length; i++) {
                Object obj = selection[i];
                if (!(obj instanceof StrutsModuleRef)) {
                 result = ProjectModuleSelectionDialog.NO_SELECTED_MODULE_STATUS;    
                }   
            }
            
            return result;
        }
    }
    
    /**
     * These shared statuses are reused for every validation instead of being created again each
     * time.
     */
    private static final IStatus OK_MODULE_STATUS = new StatusInfo(
            IStatus.OK, "");

    private static final IStatus NO_SELECTED_MODULE_STATUS = new StatusInfo(
            IStatus.ERROR, Messages.ProjectModuleSelectionDialog_error_no_struts_module_selected);
    
    public ProjectModuleSelectionDialog(Shell parent, int theStrutsVersion) {
        super(parent, createLabelProvider(), createTreeContentProvider());
        // Versions 0, 1 and 2 map to the 1.0, 1.1 and 1.2 prompts; any other value, negative
        // numbers included, falls through to the 1.3 prompt.
        if (theStrutsVersion == 0) {
            setMessage(Messages.ProjectModuleSelectionDialog_select_struts_1_0_configuration);    
        } else if (theStrutsVersion == 1) {            
            setMessage(Messages.ProjectModuleSelectionDialog_select_struts_1_1_configuration);
        } else if (theStrutsVersion == 2) {            
            setMessage(Messages.ProjectModuleSelectionDialog_select_struts_1_2_configuration);
        } else {
            setMessage(Messages.ProjectModuleSelectionDialog_select_struts_1_3_configuration);
        }
        setEmptyListMessage(Messages.ProjectModuleSelectionDialog_error_no_struts_projects_found_workspace);
        
        // Only one module may be chosen, a double-click confirms it, and open blocks until the
        // dialog closes.
        setAllowMultiple(false);
        setBlockOnOpen(true);
        setDoubleClickSelects(true);
        setValidator(new Validator());
    }
    
}
