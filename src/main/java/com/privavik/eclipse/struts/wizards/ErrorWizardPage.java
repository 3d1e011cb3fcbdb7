/*
 * Wizard page that only shows an error saying no Struts project of the given version was found. It
 * leaves itself incomplete, so the wizard cannot finish while this page is shown.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.struts.Messages;

import java.text.MessageFormat;

import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ErrorWizardPage extends WizardPage {

    private int strutsVersion;

    /**
     * theStrutsVersion is kept only to fill in the message text.
     */
    public ErrorWizardPage(String name, int theStrutsVersion) {
        super(name);
        this.strutsVersion = theStrutsVersion;
    }

    protected void typePageChangeControlPressed(DialogField field) {
    }

    public void createControl(Composite parent) {
        setTitle(Messages.ErrorWizardPage_dialog_error_title);
        setDescription("");
        setErrorMessage(Messages.ErrorWizardPage_dialog_error_title);

        initializeDialogUnits(parent);
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        composite.setLayout(layout);

        Text msg = new Text(composite, SWT.MULTI | SWT.WRAP);
        msg.setSize(400, 200);
        // Read-only text drawn with the parent's background, so it looks like a label but still
        // wraps.
        msg.setBackground(parent.getBackground());
        msg.setEditable(false);
        // Integer.toString makes the version appear as plain digits; MessageFormat would otherwise
        // format it as a number for the current locale.
        msg.setText(MessageFormat.format(
                Messages.ErrorWizardPage_dialog_error_message_text_no_struts_project_found,
                Integer.toString(getStrutsVersion())));

        GridData gd = new GridData();
        msg.setLayoutData(gd);
        setControl(composite);
        // An incomplete page keeps Finish disabled.
        setPageComplete(false);
    }

    public int getStrutsVersion() {
        return strutsVersion;
    }

}
