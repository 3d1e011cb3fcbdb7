/*
 * Serves as the site for the nested pages of a Struts config multi-page editor: it hands out the
 * outer editor's action bar contributor and reports one ID for text pages and another for all
 * other pages.
 */
package com.privavik.eclipse.struts.editor.multipage;

import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.xml.core.internal.provisional.contenttype.ContentTypeIdForXML;

class StrutsConfigEditorSite extends MultiPageEditorSite
{
  private MultiPageEditorPart part;
  
  StrutsConfigEditorSite( MultiPageEditorPart multiPageEditor, IEditorPart editor )
  {
    super(multiPageEditor, editor);
    part = multiPageEditor;
  }
  
  /**
   * Every nested page shares the outer editor's contributor instead of having one of its own.
   */
  public IEditorActionBarContributor getActionBarContributor()
  {
    return part.getEditorSite().getActionBarContributor();
  }
  
  public String getId()
  {
    // Text pages report the XML content type ID with ".source" appended; any other page reports
    // the fixed Struts editor ID.
    return getEditor() instanceof ITextEditor ? ContentTypeIdForXML.ContentTypeID_XML + ".source" : "com.privavik.eclipse.struts.strutsconfigeditor"; //$NON-NLS-1$ //$NON-NLS-2$
  }
}
