/*
 * Outline action whose init and run only forward to BasicOpenWizardActionDelegate; createWizard
 * supplies the action wizard StrutsWizardsFactory builds for the Struts version from
 * getStrutsVersion.
 */
package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.struts.StrutsWizardsFactory;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IViewPart;

public class OpenActionWizardActionDelegate extends BasicOpenWizardActionDelegate
{
  public void init(IViewPart view) 
  {
    super.init(view);
  }
  public void run(IAction action) 
  {
  	super.run(action);
  }
  protected NewEasyStrutsWizard createWizard() 
  {
    return StrutsWizardsFactory.getForVersion(getStrutsVersion()).createActionWizard();
  }
}
