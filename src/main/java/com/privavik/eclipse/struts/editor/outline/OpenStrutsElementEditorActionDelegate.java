/*
 * Opens an edit wizard prefilled from the Struts config element selected in the outline.
 * validateRunnable looks up the active Struts config editor and calls createConfig(), which parses
 * the selected element into configHolder. createWizard later reads that shared field and picks a
 * wizard by the config's type, passing along the element's source offset and length. configHolder
 * therefore matches the current selection only after validateRunnable or createConfig() has run
 * for it.
 */
package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.StrutsWizardsFactory;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;
import com.privavik.struts.easystruts.core.StrutsProject;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.DataSourceConfig;
import org.easystruts.struts.config.ExceptionConfig;
import org.easystruts.struts.config.FormBeanConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.easystruts.struts.config.MessageResourcesConfig;
import org.easystruts.struts.config.PlugInConfig;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class OpenStrutsElementEditorActionDelegate extends
		BasicOpenWizardActionDelegate {
	
    private StrutsConfigEditor editor;
    private StrutsProject project;
    /**
     * Result of the last createConfig() call, shared with createWizard; it is overwritten on each
     * validation and may be null.
     */
    private ConfigHolder configHolder;

	/**
	 * Returns false without touching configHolder when no editor is active; otherwise configHolder
	 * is replaced, and the result is true only if it holds a recognized config.
	 */
	public boolean createConfig()
	{
	  boolean result = false;	  
	  StrutsConfigEditor strutsEditor = (StrutsConfigEditor)StrutsPlugin.getActiveEditor();
	  if(strutsEditor == null)
	    return result;
	  strutsEditor.getStrutsProject();
	  strutsEditor.getOutlinePage().getSelection();
	  StrutsModelElement modelElement = getSelectedStrutsModelElement();
	  configHolder = createConfig(modelElement);
	  if(configHolder != null && configHolder.hasConfig())
	    return true;
	  else
	    return false;
	}
	
	/**
	 * Per-element parse step, also used by createWizard to build the config of a forward's parent
	 * action.
	 */
	protected ConfigHolder createConfig(StrutsModelElement modelElement) 
	{
		return StrutsPlugin.getDefault().createConfig(modelElement);
	}
	
	/**
	 * Once an editor with a project is found, this check also refreshes configHolder, so a
	 * selected element that cannot be parsed makes the action not runnable.
	 */
	public boolean validateRunnable(IAction action) 
	{
		editor = (StrutsConfigEditor) StrutsPlugin.getActiveEditor();
		if (editor != null && editor instanceof StrutsConfigEditor) {
			StrutsProject strutsProject = editor.getStrutsProject();
			if (strutsProject != null && createConfig()) {
				return true;
			}
		}
		return false;

	}

	protected NewEasyStrutsWizard createWizard() 
	{
		NewEasyStrutsWizard wiz = null;
		if (null != configHolder && configHolder.hasConfig())
		{
			Object configObj = configHolder.getConfig();
			// Each branch hands the typed config plus the element's source offset and length to
			// the factory for the current Struts version; a config of any type not listed leaves
			// wiz null.
			if(configObj instanceof DataSourceConfig)
			{
				DataSourceConfig dsConfig = (DataSourceConfig) configObj;
			  	wiz = StrutsWizardsFactory.getForVersion(getStrutsVersion()).createDatasourceWizard(dsConfig, configHolder.getSrcOffset(), configHolder.getSrcLength());
			}
			else if(configObj instanceof FormBeanConfig)
			{
				FormBeanConfig config = (FormBeanConfig) configObj;
			  	wiz = StrutsWizardsFactory.getForVersion(getStrutsVersion()).createFormWizard(config, configHolder.getSrcOffset(), configHolder.getSrcLength());
			}
			else if(configObj instanceof ExceptionConfig)
			{
				ExceptionConfig exConfig = (ExceptionConfig) configObj;
			  	wiz = StrutsWizardsFactory.getForVersion(getStrutsVersion()).createExceptionWizard(exConfig, configHolder.getSrcOffset(), configHolder.getSrcLength());
			}
			else if(configObj instanceof ForwardConfig)
			{
			  	ForwardConfig fwdConfig = (ForwardConfig) configObj;
			  	// A forward nested in an action gets that action as its parent
 			  	if(getSelectedStrutsModelElement().getParent().getType() == StrutsModelElement.ACTION)
			  	{
			  	  // The parent element is parsed on its own; if that fails or yields something
			  	  // other than an ActionConfig, the forward keeps no parent and the wizard is
			  	  // still created.
			  	  ConfigHolder parentConfigHolder = createConfig(getSelectedStrutsModelElement().getParent());
			  	  if(parentConfigHolder != null && parentConfigHolder.hasConfig() && parentConfigHolder.getConfig() instanceof ActionConfig)
			  	    fwdConfig.setParent((ActionConfig)parentConfigHolder.getConfig());
			  	}	
		  	    wiz = StrutsWizardsFactory.getForVersion(getStrutsVersion()).createForwardWizard(fwdConfig, configHolder.getSrcOffset(), configHolder.getSrcLength(),false);
			}
			else if(configObj instanceof ActionConfig)
			{
				ActionConfig config = (ActionConfig) configObj;
			  	wiz = StrutsWizardsFactory.getForVersion(getStrutsVersion()).createActionWizard(config, configHolder.getSrcOffset(), configHolder.getSrcLength());
			}
			else if(configObj instanceof MessageResourcesConfig)
			{
				MessageResourcesConfig config = (MessageResourcesConfig) configObj;
			  	wiz = StrutsWizardsFactory.getForVersion(getStrutsVersion()).createMessageResourcesWizard(config, configHolder.getSrcOffset(), configHolder.getSrcLength());
			}
			else if(configObj instanceof PlugInConfig)
			{
				PlugInConfig config = (PlugInConfig) configObj;
			  	wiz = StrutsWizardsFactory.getForVersion(getStrutsVersion()).createPlugInWizard(config, configHolder.getSrcOffset(), configHolder.getSrcLength());
			}
			return wiz;
		}
		else
		  return null;
	}

	/**
	 * Reads the inherited selection and returns its first element only when that element is a
	 * StrutsModelElement; any other, empty or non-structured selection gives null.
	 */
	public StrutsModelElement getSelectedStrutsModelElement()
	{
	  StrutsModelElement sme = null;
	  ISelection select = getSelection();
	  if(select instanceof IStructuredSelection)
	  {
		Object obj = ((IStructuredSelection) select).getFirstElement();
		if (obj instanceof StrutsModelElement)
		  sme = (StrutsModelElement) obj;
	  }
	  return sme;
	}

}
