/*
 * Deletes the Struts config element selected in the outline from the active Struts config editor.
 * The workbench feeds the selection in through selectionChanged. run then checks the editor,
 * reveals the element's XML and re-parses its source. It then either asks the editor to delete the
 * element or reports that the element is not recognized, using getShell as the dialog parent.
 */
package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.struts.easystruts.core.StrutsProject;

import java.text.MessageFormat;

import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.EasyStrutsConfigLoader;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;

public class DeleteStrutsNodeActionDelegate implements IViewActionDelegate
{
  private IViewPart viewPart;
  /**
   * Either the first element of the last structured selection or, for any other kind of selection,
   * the selection object itself.
   */
  private Object selection;
  private IAction action;
  
  public void init(IViewPart view) 
  {
    setViewPart(view);
  }
  /**
   * Expects the stored selection to be a StrutsModelElement, since it is cast without a check;
   * exceptions from parsing or deleting are logged rather than shown to the user.
   */
  public void run(IAction action) 
  {
    // Check the license, showing a dialog if needed
    isLicenseValid(true);

  	// Validate if we can run or not
  	if(!validateRunnable(action))
  	  return;

  	StrutsConfigEditor strutsEditor = (StrutsConfigEditor)StrutsPlugin.getActiveEditor();
  	if(strutsEditor == null)
  	  return;
  	strutsEditor.getStrutsProject();
  	strutsEditor.getOutlinePage().getSelection();
  	StrutsModelElement modelElement = (StrutsModelElement)getSelection();

  	IDOMNode startNode = modelElement.getXMLNode();
  	
  	// Highlights the whole element in the editor text before deleting it, spanning from the node's
  	// start offset for the length computed by StrutsModelUtils.
  	strutsEditor.selectAndReveal(startNode.getStartOffset(), StrutsModelUtils.getXMLNodeLength(startNode));
  	
    String src = strutsEditor.getStrutsModelElementSrc(modelElement);
    try
    {
      // Parses only this element's own source; deletion goes ahead only when that parse yields a
      // recognized Struts config.
      ConfigHolder configHolder = EasyStrutsConfigLoader.retriveBasicConfig(1, src);
  	  if(configHolder.hasConfig())
  	  {
  		strutsEditor.deleteStrutsModelElement(modelElement,configHolder);
  	  }
  	  else
  	  {
  		MessageDialog.openError(getShell(), Messages.DeleteStrutsNodeAction_dialog_error_title_unrecognized_struts_element, MessageFormat.format(Messages.DeleteStrutsNodeAction_dialog_error_message_unrecognized_struts_element,new Object[]{
              startNode.getNodeName()}));
  	  }
    }
    catch(Exception e)
    {
      StrutsPlugin.getDefault().log(e);
    }
  }
  /**
   * True only when the active editor is a StrutsConfigEditor whose Struts project is set; with no
   * editor or another editor type, run stops early.
   */
  public boolean validateRunnable(IAction action)
  {
  	IEditorPart editor = StrutsPlugin.getActiveEditor();
  	if(editor != null && editor instanceof StrutsConfigEditor)
  	{
  	  StrutsProject strutsProject = ((StrutsConfigEditor) editor).getStrutsProject();
      if( strutsProject != null)
      {
          return true;
      }
  	}
  	return false;
  }
  public void selectionChanged(IAction action, ISelection selection) 
  {
  	setSelection(selection);
  	setAction(action);
  }	

  final boolean isLicenseValid(boolean show)
  {
	return vU.A__111164asdfae2342fa(show);
  }

  public Shell getShell()
  {
  	// Prefers the shell of the hosting view and falls back to the workbench's active shell when no
  	// view has been set.
  	return hasViewPart() ? getViewPart().getSite().getShell() : Util.getActiveShell();
  }
  public boolean hasViewPart()
  {
  	return getViewPart() != null ? true : false;
  }
  public IViewPart getViewPart() 
  {
    return viewPart;
  }
  public void setViewPart(IViewPart thePart) 
  {
  	viewPart = thePart;
  }
  public Object getSelection() 
  {
	return selection;
  }
  /**
   * An empty structured selection leaves null here, because getFirstElement returns null in that
   * case.
   */
  public void setSelection(ISelection theSelection)
  {
  	if(theSelection instanceof IStructuredSelection)
  	  selection = ((IStructuredSelection)theSelection).getFirstElement();
  	else
  	  selection = theSelection;
  }	
  public IAction getAction() 
  {
    return action;
  }
  public void setAction(IAction theAction) 
  {
  	action = theAction;
  }		
}
