/*
 * Deletes the selected Struts config element from the outline. The action is enabled only when
 * exactly one element of a deletable type is selected. Running it highlights the element's XML in
 * the editor, takes the element's source from the editor and parses it with the config loader. If
 * a config is recognized the editor deletes the element; otherwise an error naming the node is
 * shown, and any exception is logged.
 */
package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.struts.Messages;
import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import java.text.MessageFormat;

import org.easystruts.struts.config.ConfigHolder;
import org.easystruts.struts.config.EasyStrutsConfigLoader;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;

/**
 * Action for deleting an existing struts config node.
 *  
 */
public final class DeleteStrutsNodeAction extends SelectionProviderAction
{
  /**
   * Owns the XML text and performs the selection, source lookup and deletion.
   */
  private final StrutsConfigEditor editor;

  /**
   * Constructor.
   * 
   * @param provider the selection provider
   * @param editor the editor
   */
  public DeleteStrutsNodeAction( ISelectionProvider provider,
      StrutsConfigEditor editor )
  {
    super( provider, Messages.DeleteStrutsNodeAction_label_delete );
    this.editor = editor;
  }
  
  /**
   * SelectionProviderAction routes structured selections to the IStructuredSelection overload, so
   * only other kinds of selection arrive here, and they disable the action.
   */
  public void selectionChanged( ISelection selection )
  {
    setEnabled( false );
  }

  public void run()
  {
    // The selection is checked again here; if it does not qualify, run does nothing.
    StrutsModelElement modelElement = getSelectedElement( getStructuredSelection() );    
    if( modelElement != null )
    {
        IDOMNode startNode = modelElement.getXMLNode();
        // Highlights the element's text from its start offset over its computed length before
        // anything is changed.
        editor.selectAndReveal( startNode.getStartOffset(), StrutsModelUtils.getXMLNodeLength(startNode) );
        String src = editor.getStrutsModelElementSrc( modelElement );
        try
        {
          // Parses the element's source; hasConfig reports whether it was recognized as a Struts
          // element.
          ConfigHolder configHolder = EasyStrutsConfigLoader.retriveBasicConfig( 1, src );
          if( configHolder.hasConfig() )
        	  editor.deleteStrutsModelElement(modelElement, configHolder);
          else 
        	  MessageDialog.openError( editor.getSite().getShell(), Messages.DeleteStrutsNodeAction_dialog_error_title_unrecognized_struts_element, MessageFormat.format( Messages.DeleteStrutsNodeAction_dialog_error_message_unrecognized_struts_element, new String[]{ startNode.getNodeName() } ) );         
        }
        catch( Exception ex ) {
        	// Exceptions are written to the plug-in log and are not shown to the user.
        	StrutsPlugin.getDefault().log(ex);
        }
      }
  }

  private StrutsModelElement getSelectedElement( IStructuredSelection selection )
  {
    // Exactly one selected item is required; with two items selected, for example, null is
    // returned and the action is disabled.
    if( selection.size() == 1 )
      if( selection.getFirstElement() instanceof StrutsModelElement )
        {
          StrutsModelElement modelElement = (StrutsModelElement)selection.getFirstElement();
          // only these element types can be deleted
          switch( modelElement.getType() )
          {
            case StrutsModelElement.DATA_SOURCE:
            case StrutsModelElement.FORM_BEAN:
            case StrutsModelElement.EXCEPTION:
            case StrutsModelElement.FORWARD:
            case StrutsModelElement.ACTION:
              return modelElement;
            default:
         }
        }
    return null;
  }
  
  public void selectionChanged( IStructuredSelection selection )
  {
    // Enablement uses the same test that run applies, so the action is enabled exactly when run
    // would act.
    setEnabled( getSelectedElement(selection) != null );    
  }
}
