package com.privavik.eclipse.struts.dialogs;

import com.privavik.eclipse.struts.Messages;

import java.util.ArrayList;
import java.util.List;

import org.easystruts.struts.config.ConfigWriter;
import org.easystruts.struts.config.ExceptionConfig;
import org.easystruts.struts.config.FormPropertyConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.easystruts.struts.config.SetPropertyConfig;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ListDialogField;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog around a single ConfigDialogPage. OK is labelled "Add". In multi mode, show reopens a
 * fresh dialog after each OK until the second button returns FINISH or the dialog is cancelled.
 */
public class ConfigDialog extends Dialog {

    private ConfigDialogPage page;

    /**
     * Set by OK and by the multi-mode finish button. getConfig throws CancelPressedException while
     * it is false.
     */
    private boolean okPressed = false;

    private boolean multi = false;

    private boolean useCloseButton = false;

    /**
     * Return code of the multi-mode finish button. Any code other than OK ends the loop in show.
     */
    public static final int FINISH = 5432;

    private ConfigDialog(Shell parentShell, ConfigDialogPage page, boolean multi) {
        super(parentShell);
        this.page = page;
        this.multi = multi;
        page.setDialog(this);
    }

    protected void cancelPressed() {
        setReturnCode(CANCEL);
        close();
    }
    
    protected Control createContents(Composite parent) {
        Control ctrl = super.createContents(parent);
        // Buttons exist only after super.createContents, so the page can adjust them here but not
        // in createDialogArea.
        page.updateButtons();
        return ctrl;
    }
    
    protected Control createDialogArea(Composite parent) {
        page.createControl(parent);
        return page.getControl();
    }

    protected void okPressed() {
        okPressed = true;
        // The page writes its fields into the config here, while its controls still exist.
        page.update();
        super.okPressed();
    }

    /**
     * @return config got from pages associated with the dialog.
     * @throws CancelPressedException if this is called and cancel button was pressed before.
     */ 
    public ConfigWriter getConfig() throws CancelPressedException {
        if (okPressed)
            return page.getConfig();
        throw new CancelPressedException();
    }

    /**
     * @param parentShell shell to which the dialog will be linked
     * @param config initial value for config writer that contains data for the config
     * @param multiInput true if dialog should support creation of multiple properties
     * @param listDialogField 
     * @return List of editted/added Form Property Configs. If multiInput is set to true, the 
     * list can contain more than one configuration when OK button is pressed, otherwise
     * it can contain maximum one config.
     * @throws CancelPressedException if cancel button was pressed
     */
    public static List show(Shell parentShell, ConfigWriter config, boolean multiInput, ListDialogField listDialogField, boolean editMode)
            throws CancelPressedException {
        ConfigDialogPage page = newPageInstance(config, 
                listDialogField, editMode);
        return show(parentShell, page, multiInput, listDialogField);
    }

    /**
     * @param parentShell shell to which the dialog will be linked
     * @param page initial value for the page
     * @param multiInput true if dialog should support creation of multiple properties
     * @param listDialogField 
     * @return List of editted/added Form Property Configs. If multiInput is set to true, the 
     * list can contain more than one configuration when OK button is pressed, otherwise
     * it can contain maximum one config.
     * @throws CancelPressedException if cancel button was pressed
     */
    public static List show(Shell parentShell, ConfigDialogPage page, boolean multiInput, ListDialogField listDialogField)
            throws CancelPressedException {
        // remember the parent shell's image and text so they can be restored
        // after the dialogs are closed
        Image bakImage = parentShell.getImage();
        String bakText = parentShell.getText();

        // If the page already belongs to a dialog, that dialog's title becomes the page title.
        if (page.getDialog() != null) {
            page.getDialog().getShell().setText(page.getTitle());
        }
        
        ConfigWriter config = page.getConfig();

        // These four config types show "Close" instead of "Cancel" on the second button.
        boolean shouldUseCloseBtn = config instanceof FormPropertyConfig
                || config instanceof ForwardConfig
                || config instanceof ExceptionConfig
                || config instanceof SetPropertyConfig;


        List configs = new ArrayList();
        // However this block ends, the finally puts back the parent shell's title and image. Null
        // originals are left unrestored. The catches only rethrow.
        try {
	        ConfigDialog dlg = new ConfigDialog(parentShell, page, multiInput);
	        dlg.setUseCloseButton(shouldUseCloseBtn);
	        if (multiInput) {
	            // multi input only makes sense in FormPropertyDialogPage, so the
	            // title icon is set accordingly
	            // Window.setDefaultImage is global, so the page image is set again before every
	            // open.
	            Window.setDefaultImage(page.getImage());
	            // Each OK stores the entered config, then opens a new dialog on an empty config of
	            // the same class, created through its no-argument constructor. With a
	            // listDialogField the configs go straight into it, and the returned list stays
	            // empty.
	            while (dlg.open() == Dialog.OK) {
	                if (listDialogField != null) {
	                    listDialogField.addElement(dlg.getConfig());
	                    listDialogField.refresh();
	                } else
	                    configs.add(dlg.getConfig());
	                
	                try {
	                    page = newPageInstance(
                            (ConfigWriter) config.getClass().newInstance(),
	                    	listDialogField, false);
	                } catch (Exception e) {
	                    // Restores the parent shell before failing, since no new config instance
	                    // could be made.
	                    parentShell.setText(bakText);
	                    parentShell.setImage(bakImage);
	                    throw new RuntimeException(e.getMessage());
	                }
	                dlg = new ConfigDialog(parentShell, page, multiInput);
	                shouldUseCloseBtn = config instanceof FormPropertyConfig
	                        || config instanceof ForwardConfig
	                        || config instanceof ExceptionConfig
	                        || config instanceof SetPropertyConfig;
	                dlg.setUseCloseButton(shouldUseCloseBtn);
	                Window.setDefaultImage(page.getImage());
	            }
	            
	        } else {
                Window.setDefaultImage(page.getImage());
	            int code = dlg.open();
	            // Single mode returns at most one config. Cancel returns an empty list.
	            if (code == Dialog.OK) {
	                configs.add(dlg.getConfig());
                }
	        }
        } catch (RuntimeException rE) {
        	throw rE;
        } catch (CancelPressedException cpE) {
        	throw cpE;
        } finally {
	        if (bakText != null) {
	            parentShell.setText(bakText);
	        }
	        if (bakImage != null) {
	            parentShell.setImage(bakImage);
	        }
        }
        return configs;
    }
    
    /**
     * Method that creates appropriate DialogPage instace for given config and returns it
     * @param config
     * @param listDialogField
     * @return
     */
    public static ConfigDialogPage newPageInstance(ConfigWriter config, 
            ListDialogField listDialogField, boolean editMode){
        // Picks the page class by config type. Any other type throws IllegalArgumentException.
        ConfigDialogPage page = null;
        if (config instanceof FormPropertyConfig) {
            page = new FormPropertyDialogPage(
                (FormPropertyConfig) config, listDialogField, editMode);
        } else if (config instanceof ForwardConfig) {
            page = new ForwardDialogPage((ForwardConfig) config, listDialogField, editMode);
        }else if (config instanceof ExceptionConfig) {
            page = new ExceptionDialogPage(
                 (ExceptionConfig) config, listDialogField, editMode);
        }
        else if(config instanceof SetPropertyConfig){
            page = new SetPropertyDialogPage(
            		(SetPropertyConfig)config, listDialogField, editMode);	
        }
        else 
            throw new IllegalArgumentException("No dialog page for "
                    +config.getClass()+".");
        return page;

    }
    /**
     * In multi mode the second button uses FINISH_ID with the Cancel label, records the page like
     * OK, and returns FINISH. In single mode it is a plain Cancel. The Close label replaces its
     * text in either mode.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, Messages.StrutsPlugin_common_button_add,
                true);
        Button cancelBtn = null;
        if (multi) {
            cancelBtn = createButton(parent,
                    IDialogConstants.FINISH_ID, 
                    IDialogConstants.CANCEL_LABEL, false);
            cancelBtn.addSelectionListener(new SelectionListener(){

                public void widgetDefaultSelected(SelectionEvent e) {
                	ConfigDialog.this.setReturnCode(FINISH);
                	okPressed = true;
                	page.update();
                	ConfigDialog.this.close();
                }

                public void widgetSelected(SelectionEvent e) {
                	ConfigDialog.this.setReturnCode(FINISH);
                	okPressed = true;
                	page.update();
                	ConfigDialog.this.close();
                }
                
            });
        }
        if (!multi) {
            cancelBtn = createButton(parent, IDialogConstants.CANCEL_ID,
                    IDialogConstants.CANCEL_LABEL, false);
        }
        if (useCloseButton()) {
            cancelBtn.setText(Messages.StrutsPlugin_common_button_close);
        }
    }

    /**
     * Looks up CANCEL_ID. In multi mode the second button has FINISH_ID instead, so it is not
     * found here.
     */
    public Button getCancelButton() {
        return super.getButton(CANCEL);
    }

    public Button getOKButton() {
        return super.getButton(OK);
    }

    public boolean useCloseButton() {
        return useCloseButton;
    }

    public void setUseCloseButton(boolean useCloseButton) {
        this.useCloseButton = useCloseButton;
    }
}
