/*
 * Wizard dialog that changes the Finish button's label to the save text once the superclass has
 * built the dialog's buttons.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.struts.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class EditorWizardDialog extends WizardDialog {

    public EditorWizardDialog(Shell parentShell, IWizard newWizard) {
        super(parentShell, newWizard);
    }

    protected Control createContents(Composite parent) {
        // The buttons exist only after super.createContents returns, so the label can be changed
        // only after that call.
        Control ctrl = super.createContents(parent);
        setFinishLabel(Messages.EditorWizardDialog_button_save);
        return ctrl;
    }

    /**
     * A null label restores the standard Finish text, and changes the button only if its text
     * differs. Any other label is set directly. The parent is laid out again so the button resizes
     * to fit its new text. Returns without doing anything when there is no Finish button yet.
     */
    protected void setFinishLabel(String label) {
        Button button = getButton(IDialogConstants.FINISH_ID);
        if (button == null)
            return;
        if (label == null) {
            if (!button.getText().equals(IDialogConstants.FINISH_LABEL)) {
                button.setText(IDialogConstants.FINISH_LABEL);
                button.getParent().layout(true);
            }
        } else {
            button.setText(label);
            button.getParent().layout(true);
        }
    }
}
