/*
 * Opens a new-element wizard for a Struts config file from the outline view. Each instance is
 * fixed to one wizard type constant. When run, it first calls the license check, then reads the
 * Struts version from the active Struts config editor's project, asks the factory for that version
 * for the wizard matching the type, and opens it in a dialog. The static strings pair each type
 * with a submenu label and with a dialog title built from one shared message pattern.
 */
package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsWizardsFactory;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;
import com.privavik.struts.easystruts.core.StrutsProject;

import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewSite;

/**
 * A general Open Wizard Action for use in the Outline View
 */
public class BasicOpenWizardAction extends Action {

	/**
	 * Wizard type codes passed to the constructor and matched in runWithEvent.
	 */
	public static final int DATASOURCE_WIZARD = 1;
	public static final int FORMBEAN_WIZARD = 2;
	public static final int EXCEPTION_WIZARD = 3;
	public static final int FORWARD_WIZARD = 4;
	public static final int ACTION_WIZARD = 5;
	public static final int MSGRESOURCE_WIZARD = 6;
    public static final int PLUGIN_WIZARD = 7;
    public static final int FORM_AND_ACTION_WIZARD = 8;
    
	/**
	 * Submenu labels, one per wizard type; each is also the argument of the matching dialog title
	 * below.
	 */
	public static final String SUBMENU_DATASOURCE_WIZARD_TEXT = Messages.BasicOpenWizardAction_label_datasource;
	public static final String SUBMENU_FORMBEAN_WIZARD_TEXT = Messages.BasicOpenWizardAction_label_form;
	public static final String SUBMENU_EXCEPTION_WIZARD_TEXT = Messages.BasicOpenWizardAction_label_exception;
	public static final String SUBMENU_FORWARD_WIZARD_TEXT = Messages.BasicOpenWizardAction_label_forward;
	public static final String SUBMENU_ACTION_WIZARD_TEXT = Messages.BasicOpenWizardAction_label_action;
	public static final String SUBMENU_MSGRESOURCE_WIZARD_TEXT = Messages.BasicOpenWizardAction_label_message_resource;
    public static final String SUBMENU_PLUGIN_WIZARD_TEXT = Messages.BasicOpenWizardAction_label_plugin;
    public static final String SUBMENU_FORM_AND_ACTION_WIZARD_TEXT = Messages.BasicOpenWizardAction_label_form_action_jsp;
    
	/**
	 * Each title formats the shared dialog-title pattern with the matching submenu label as its
	 * only argument.
	 */
	public static final String DATASOURCE_WIZARD_TEXT = MessageFormat.format(Messages.BasicOpenWizardAction_dialog_title_new,
			new Object[] { SUBMENU_DATASOURCE_WIZARD_TEXT});
	public static final String FORMBEAN_WIZARD_TEXT = MessageFormat.format(Messages.BasicOpenWizardAction_dialog_title_new,
			new Object[] { SUBMENU_FORMBEAN_WIZARD_TEXT});
	public static final String EXCEPTION_WIZARD_TEXT = MessageFormat.format(Messages.BasicOpenWizardAction_dialog_title_new,
			new Object[] { SUBMENU_EXCEPTION_WIZARD_TEXT});
	public static final String FORWARD_WIZARD_TEXT = MessageFormat.format(Messages.BasicOpenWizardAction_dialog_title_new,
			new Object[] { SUBMENU_FORWARD_WIZARD_TEXT});
	public static final String ACTION_WIZARD_TEXT = MessageFormat.format(Messages.BasicOpenWizardAction_dialog_title_new,
			new Object[] { SUBMENU_ACTION_WIZARD_TEXT});
	public static final String MSGRESOURCE_WIZARD_TEXT = MessageFormat.format(Messages.BasicOpenWizardAction_dialog_title_new,
			new Object[] { SUBMENU_MSGRESOURCE_WIZARD_TEXT  });
	public static final String PLUGIN_WIZARD_TEXT = MessageFormat.format(Messages.BasicOpenWizardAction_dialog_title_new,
			new Object[] { SUBMENU_PLUGIN_WIZARD_TEXT  });
    public static final String FORM_AND_ACTION_WIZARD_TEXT = MessageFormat.format(Messages.BasicOpenWizardAction_dialog_title_new,
			new Object[] { SUBMENU_FORM_AND_ACTION_WIZARD_TEXT  });


    // ----------------------------------------------------------------------
    // Instance Data Variables
    // ----------------------------------------------------------------------

	private IViewSite site;
	
	/**
	 * Fixed at construction; selects the factory method in runWithEvent.
	 */
	private int wizardType;
	
    private int strutsVersion;
    

    // ----------------------------------------------------------------------
    // Constructors, Initialization and Cleanup
    // ----------------------------------------------------------------------

	/**
	 * Constructor for BasicOpenWizardAction.
	 */
	public BasicOpenWizardAction(String text, int wizardType) {
		// Same as the three-argument form, with no image.
		this(text, wizardType, null);
	}
    
	/**
	 * Constructor for BasicOpenWizardAction.
	 */
	public BasicOpenWizardAction(
        String text, 
        int wizardType,
        ImageDescriptor imageDescriptor) 
    {
		super(text, imageDescriptor);
		this.wizardType = wizardType;
	}

    // ----------------------------------------------------------------------
    // Implementation methods
    // ----------------------------------------------------------------------

    public void runWithEvent(Event theEvent) {
        // Calls the license check with its dialog allowed.
        isLicenseValid(true);
        
        // The version stays 1 when there is no active Struts config editor or it has no project;
        // with no editor open, for example, the version-1 factory is used.
        int version = 1;
        StrutsConfigEditor strutsEditor = StrutsConfigEditor.getActiveStrutsConfigEditor();
        if (strutsEditor != null) {
            StrutsProject strutsProject = strutsEditor.getStrutsProject();
            if (strutsProject != null) {
                version = strutsProject.getStrutsVersion();
            }
        }
        
        NewEasyStrutsWizard wizard = null;
        StrutsWizardsFactory factory = StrutsWizardsFactory
                .getForVersion(version);
        // Maps the type code to a factory method; for example ACTION_WIZARD (5) calls
        // createActionWizard.
        switch (wizardType) {
        case DATASOURCE_WIZARD:
            wizard = factory.createDatasourceWizard();
            break;
        case FORMBEAN_WIZARD:
            wizard = factory.createFormWizard();
            break;
        case EXCEPTION_WIZARD:
            wizard = factory.createExceptionWizard();
            break;
        case FORWARD_WIZARD:
            wizard = factory.createForwardWizard();
            break;
        case ACTION_WIZARD:
            wizard = factory.createActionWizard();
            break;
        case MSGRESOURCE_WIZARD:
            wizard = factory.createMessageResourcesWizard();
            break;
        case PLUGIN_WIZARD:
            wizard = factory.createPlugInWizard();
            break;
        case FORM_AND_ACTION_WIZARD:
            wizard = factory.createFormAndActionWizard();
        default:
            break;
        }

        launchWizard(wizard);
    }

	public void launchWizard(final IWizard wizard) {

		// Builds and opens the dialog inside the runnable so that it runs under
		// BusyIndicator.showWhile.
		Runnable longJob = new Runnable() {
			public void run() {
				WizardDialog dialog =
					new WizardDialog(Util.getActiveShell(), wizard);
				dialog.open();
			}
		};

		// showWhile runs the job on the calling thread; WizardDialog blocks in open, so this
		// returns only after the wizard is closed.
		BusyIndicator.showWhile(Display.getCurrent(), longJob);

	}

    /**
     * Final, so subclasses cannot replace it; passes the dialog flag straight through to vU and
     * returns its answer.
     */
    final boolean isLicenseValid(boolean shouldShowDialog) {
        return vU.A__111164asdfae2342fa(shouldShowDialog);
    }
    
}
