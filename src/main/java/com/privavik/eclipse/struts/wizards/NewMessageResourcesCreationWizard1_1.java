/*
 * Wizard for adding or editing a message-resources entry at Struts version 1, using one
 * NewMessageResourcesWizardPage. Constructors set the version, web project, image and title.
 * setPages picks the edit or create page, and perform turns the page into a config. It then either
 * replaces the edited source range in the config editor or adds the new entry and creates its
 * resource files.
 */
package com.privavik.eclipse.struts.wizards;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.MessageResourcesConfig;
import org.eclipse.jdt.internal.ui.JavaPlugin;

public class NewMessageResourcesCreationWizard1_1 extends NewEasyStrutsWizard{

	public NewMessageResourcesCreationWizard1_1()
	{
		this( true );
	}
		
	/**
	 * The flag lets subclasses skip initWebProject here and call it after setting their own
	 * version.
	 */
	public NewMessageResourcesCreationWizard1_1(boolean shouldInitWebProject)
	{
		setStrutsVersion(1);
		
		if (shouldInitWebProject)
		{
			initWebProject();
		}		
		setDefaultPageImageDescriptor(create(StrutsPlugin.MSGRESOURCES_WIZ_IMAGE));
		setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
		setWindowTitle(Messages.dialog_title_new_message_resources);
	}

	
	/**
	 * Edit constructor: the source offset and length locate the existing entry so perform can
	 * replace that range.
	 */
	public NewMessageResourcesCreationWizard1_1(MessageResourcesConfig theMessageResourcesConfig, int theSrcOffset, int theSrcLength) {
		this();
                setEditData( theMessageResourcesConfig, theSrcOffset, theSrcLength );
		setWindowTitle( Messages.dialog_title_edit_message_resources );
	}

	@Override
	protected MessageResourcesConfig retriveMessageResources(MessageResourcesConfig theMsgResource) {
		MessageResourcesConfig config = super.retriveMessageResources(theMsgResource);
		config.setClassName(emptyIsNull(messageResourcesWizardPage.type.getText()));
		return config;
	}
			
	public void setPages() {
		if( isEditor() )
		{
			messageResourcesWizardPage = new NewMessageResourcesWizardPage( (MessageResourcesConfig)getConfig( MessageResourcesConfig.class ) );
		}
		else
		{
			messageResourcesWizardPage = new NewMessageResourcesWizardPage();
		}
		addPage(messageResourcesWizardPage);
		messageResourcesWizardPage.init(getSelection());		
	}

	public boolean perform() {
		vU.A__111164asdfae2342fa( true );
		ProjectEclipseUtils.setSelectedProject( getWebProject().getProject() );
		MessageResourcesConfig messageResources = retriveMessageResources((MessageResourcesConfig)getConfig( MessageResourcesConfig.class ));
		setResult(messageResources);		
		try
		{
			// A null editor skips both update and add, yet perform still returns true.
			StrutsConfigEditor editor = StrutsPlugin.getDefault().getStrutsConfigEditor( messageResourcesWizardPage.moduleRef, true );
			if( editor != null )
			{
				if (isEditor()) 
				{
                	// The offset and length from the edit constructor tell the editor which source
                	// range the new config replaces.
                	editor.updateConfig( new ConfigHolder( messageResources, getSrcOffset(), getSrcLength() ) );
				}
				else {
					editor.addMessageResourcesConfig( messageResources );
					// Only new entries get resource files, named after the entry's parameter.
					createResources( getStrutsProject( false ), messageResources.getParameter() );
				}
			}
		} catch (Exception e) {
			// Any failure is only logged; perform returns true either way.
			StrutsPlugin.getDefault().log(e);
		}
		return true;
	}

	public boolean isWizardSupported(int version) {
		return version==1;
	}
	
	public boolean hasConfigurableVersion() 
	{
		return true;
	}
	
}
