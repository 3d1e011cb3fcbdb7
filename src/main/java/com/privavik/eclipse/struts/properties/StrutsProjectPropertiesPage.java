/*
 * Builds a project property page that shows a Struts project's settings and lets the user edit its
 * base Java package. createContents wraps the selected project in a StrutsProject, lays out a
 * three-column grid of caption, value and empty filler cells, and then fills the values from that
 * StrutsProject. For Struts 2 projects only the web root and version rows are built, so the other
 * widget fields stay null, and each later use is guarded by struts2 or a null check. Package edits
 * are checked and stored in the StrutsProject on every change, but are saved only when performOk
 * calls commitChanges.
 */
package com.privavik.eclipse.struts.properties;

import com.privavik.eclipse.struts.Messages;
import com.privavik.struts.easystruts.core.StrutsProject;

import org.easystruts.eclipse.StrutsVersions;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

public class StrutsProjectPropertiesPage extends PropertyPage {

    private static final String[] MAPPING_PATTERNS = new String[] { "*.do" , "/do/*"};

    private static final String OWNER_TITLE = "&Owner:";

    private static final String OWNER_PROPERTY = "OWNER";

    private static final String DEFAULT_OWNER = "John Doe";

    private static final int TEXT_FIELD_WIDTH = 50;

    /**
     * Created in createContents before any other method reads it. Every later step reads from or
     * writes to this model.
     */
    private StrutsProject strutsProject;

    private Text ownerText;

    private org.eclipse.swt.widgets.Label documentRoot;

    private org.eclipse.swt.widgets.Label strutConfigPath;

    private org.eclipse.swt.widgets.Text basePackage;

    private org.eclipse.swt.widgets.Label strutsVersion;

    private org.eclipse.swt.widgets.Label servlet;

    private org.eclipse.swt.widgets.Label pattern;
    
    private Composite container;

	/**
	 * Set at the start of addFirstSection. initialize relies on it to skip the widgets that were
	 * never created.
	 */
	private boolean struts2;
	
	/**
	 * Each row adds three cells to the three-column grid: a caption label, a value widget that
	 * fills horizontally, and an empty label. Leaving out a filler would shift every later row by
	 * one cell. The Struts 1 rows are added only when struts2 is false.
	 */
	private void addFirstSection(Composite parent) {
		// version 4 identifies a Struts 2 project
		struts2=strutsProject.getStrutsVersion()==4;
        container = parent;
        GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Setting numColumns after setLayout still works, because GridLayout reads its fields when
		// the composite is laid out.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.StrutsProjectPropertiesPage_label_web_root_folder);

		documentRoot = new Label(container, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		documentRoot.setLayoutData(gd);
		label = new Label(container, SWT.NULL);
		label.setText("");
        if(!struts2){
			label = new Label(container, SWT.NULL);
			label.setText(Messages.StrutsProjectPropertiesPage_label_struts_configuration_path);
	
			strutConfigPath = new Label(container, SWT.NONE);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			strutConfigPath.setLayoutData(gd);
			label = new Label(container, SWT.NULL);
        }
		label = new Label(container, SWT.NULL);
		label.setText(Messages.StrutsProjectPropertiesPage_label_struts_version);

		strutsVersion = new Label(container, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		strutsVersion.setLayoutData(gd);
		label = new Label(container, SWT.NULL);
		if(!struts2){
			label = new Label(container, SWT.NULL);
			label.setText(Messages.StrutsProjectPropertiesPage_label_struts_servlet);
	
			servlet = new Label(container, SWT.NONE);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			servlet.setLayoutData(gd);
			label = new Label(container, SWT.NULL);
	
			label = new Label(container, SWT.NULL);
			label.setText(Messages.StrutsProjectPropertiesPage_label_action_pattern);
	
			pattern = new Label(container, SWT.NONE);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			pattern.setLayoutData(gd);
			label = new Label(container, SWT.NULL);
	
			label = new Label(container, SWT.NULL);
			label.setText(Messages.StrutsProjectPropertiesPage_label_base_package);
	
			basePackage = new Text(container, SWT.BORDER | SWT.SINGLE);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			basePackage.setLayoutData(gd);
			// The listener runs on every change, including the setText call in initialize. So the
			// stored package is checked as soon as the page opens, not only after the user types.
			basePackage.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					dialogChanged();
				}
			});
			label = new Label(container, SWT.NULL);
			label.setText("");
		}
	}
    
    /**
     * Must run after addFirstSection, because it writes into the widgets created there and reads
     * the struts2 flag set there.
     */
    private void initialize() {
        if(!struts2)basePackage.setEnabled(true);
        documentRoot.setText(strutsProject.getWebRootPath().makeAbsolute().toString());
        if(!struts2)strutConfigPath.setText(Messages.StrutsProjectPropertiesPage_text_see_web_xml);
        if(!struts2)basePackage.setText(strutsProject.getBaseJavaPackage());
        strutsVersion.setText(StrutsVersions.getVersionString(strutsProject));
        if(!struts2)servlet.setText(strutsProject.getServletName());
        if(!struts2)pattern.setText(strutsProject.getActionPatternString());
    }

    /**
     * The trimmed text is checked with JavaConventions. An empty value skips the check and is
     * stored as the empty string. For example, "com.acme.web" passes and is stored. "com..web"
     * fails, shows the error and returns before the model is updated, so the model keeps its
     * previous package.
     */
    private void dialogChanged() {
        String basePackage = this.basePackage.getText().trim();
        if (basePackage.length() != 0) {
            IStatus status = JavaConventions
                    .validatePackageName(basePackage);
            if (!status.isOK()) {
                updateStatus(Messages.StrutsProjectPropertiesPage_error_invalid_base_package_specified);
                return;
            }
        }
        strutsProject.setBaseJavaPackage(basePackage);
        updateStatus(null);
    }

    /**
     * A null message clears the error and marks the page valid. Any other message marks it
     * invalid, which disables OK.
     */
    private void updateStatus(String message) {
        setErrorMessage(message);
        setValid(message == null);
    }

    private void addSeparator(Composite parent) {
        org.eclipse.swt.widgets.Label separator = new org.eclipse.swt.widgets.Label(
                parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        org.eclipse.swt.layout.GridData gridData = new org.eclipse.swt.layout.GridData();
        gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        separator.setLayoutData(gridData);
    }

    protected Control createContents(Composite parent) {
        // The element is cast straight to IProject, so this page works only on projects; any other
        // element throws ClassCastException.
        IProject project = (IProject)getElement();
        strutsProject = new StrutsProject(project);
        
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(data);

        addFirstSection(composite);
        initialize();
        return composite;
    }

    private Composite createDefaultComposite(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);

        GridData data = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(data);

        return composite;
    }

    /**
     * @see IWorkbenchPropertyPage#performDefaults()
     */
    protected void performDefaults() {
        // Re-runs the check and store on the current text instead of resetting it. basePackage is
        // null for Struts 2 projects, so nothing happens there.
        if (basePackage != null) {
            dialogChanged();
        }
    }

    /**
     * @see IPreferencePage#performOk()
     */
    public boolean performOk() {
        // Only Struts 1 pages have a package field. For them the trimmed text is stored again and
        // the StrutsProject commits its changes. OK is never refused here.
        if (basePackage != null) {
            strutsProject.setBaseJavaPackage(basePackage.getText().trim());
            strutsProject.commitChanges();
        }
        return true;
    }
}
