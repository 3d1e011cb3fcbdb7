/*
 * Routes the workbench action bars of a multi-page Struts config editor between two contributors:
 * a source-page text contributor for the XML source page and a Struts contributor for the other
 * pages. On each page switch, setActivePage points the content-assist retarget action at the
 * page's own action and binds both contributors; getActionBars then picks one by whether that page
 * is a text editor. init and dispose fan out to both contributors and the base class. Menu, tool
 * bar and status-line contributions also go to an extended contributor read from action extensions
 * for the XML multi-page editor ID.
 */
package com.privavik.eclipse.struts.editor.multipage;

import com.privavik.eclipse.core.portability.ResourceHandler;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsActionBarContributor;

import java.util.ResourceBundle;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.wst.sse.ui.internal.actions.StructuredTextEditorActionConstants;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.RetargetTextEditorAction;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.sse.ui.internal.ExtendedEditorActionBuilder;
import org.eclipse.wst.sse.ui.internal.IExtendedContributor;
import org.eclipse.wst.xml.ui.internal.tabletree.SourcePageActionContributor;

public class MultiPageActionContributor extends
        MultiPageEditorActionBarContributor {
    /**
     * Serves the XML source page; while a form page is active it is bound to the outer editor
     * instead.
     */
    private BasicTextEditorActionContributor delegate = new SourcePageActionContributor();
    private StrutsActionBarContributor strutsContributor = new StrutsActionBarContributor();
    /**
     * The page last passed to setActivePage; getActionBars reads it to choose which contributor's
     * bars to return.
     */
    private IEditorPart activeEditor;
    private static final String EDITOR_ID = "org.eclipse.wst.xml.ui.XMLMultiPageEditorPart"; 
    private RetargetTextEditorAction contentAssistProposal;
    private IExtendedContributor extendedContributor;
    private static String CA_PROPOSAL = "ContentAssistProposals.";
    /**
     * The outer multi-page editor, set by setActiveEditor or taken from a page's site.
     */
    private IEditorPart activePart;

    public MultiPageActionContributor() {
        ResourceBundle rBundle = ResourceHandler.getResourceBundle();
        // CA_PROPOSAL is the key prefix for this action's resource-bundle entries; the page's own
        // action is registered under the same name without the dot.
        contentAssistProposal = new RetargetTextEditorAction(rBundle, CA_PROPOSAL);
        contentAssistProposal.setActionDefinitionId("org.eclipse.ui.edit.text.contentAssist.proposals"); //$NON-NLS-1$
        ExtendedEditorActionBuilder builder = new ExtendedEditorActionBuilder();
        // May be null; every use below checks it for null before calling it.
        extendedContributor = builder.readActionExtensions(EDITOR_ID);
    }

    /**
     * activePart is stored before the superclass call because the workbench base class forwards to
     * setActivePage for the current page, and the fallback there binds the delegate to activePart.
     */
    public void setActiveEditor(IEditorPart part) {
        activePart = part;
        super.setActiveEditor(part);

        // contribute to other projects
        if (extendedContributor != null) {
            extendedContributor.setActiveEditor(part);
            extendedContributor.updateToolbarActions();
        }
    }

    public void setActivePage(IEditorPart part) {
        this.activeEditor = part;
        // Eclipse 4 activates the first page while the editor creates its pages, before
        // setActiveEditor names the new outer editor: take it from the page's site.
        if (part != null && part.getSite() instanceof MultiPageEditorSite)
            activePart = ((MultiPageEditorSite) part.getSite()).getMultiPageEditor();

        // Text pages register their own content-assist action, and the retarget action runs it; on
        // other pages it is cleared and left with no handler.
        if (part instanceof ITextEditor) {
            ITextEditor editor = (ITextEditor) part;
            IAction contentAction = editor.getAction(StructuredTextEditorActionConstants.ACTION_NAME_CONTENTASSIST_PROPOSALS);
            contentAssistProposal.setAction(contentAction);
        } else
            contentAssistProposal.setAction(null);

        if (part instanceof StructuredTextEditor) {
            delegate.setActiveEditor(part);
        } else {
            // The delegate stays bound to the outer editor rather than the form page, which it is
            // not built to serve as a text editor. It clears the text editor's global handlers, so
            // it goes first and the designer's handlers (undo, redo, delete...) are set after it.
            delegate.setActiveEditor(activePart);
            strutsContributor.setActiveEditor(part);
        }

        // Refreshes the bars chosen by getActionBars so that the handlers just set become visible.
        getActionBars().updateActionBars();
    }

    public void contributeToMenu(IMenuManager menubar) {
        IMenuManager menu = menubar.findMenuUsingPath("edit"); //$NON-NLS-1$
        if (menu != null) {
            // Creates the group and then appends content assist into it, so the item sits under
            // its own separator in the Edit menu.
            menu.add(new Separator("group.generate")); //$NON-NLS-1$
            menu.appendToGroup("group.generate", contentAssistProposal); //$NON-NLS-1$
        }
        if (extendedContributor != null)
            extendedContributor.contributeToMenu(menubar);
    }

    /**
     * Both contributors are disposed before the base class, and the extended contributor last.
     */
    public void dispose() {
        delegate.dispose();
        strutsContributor.dispose();
        super.dispose();
        if (extendedContributor != null)
            extendedContributor.dispose();
    }

    /**
     * Each contributor receives the same action bars and page, so both can later install handlers
     * on them.
     */
    public void init(IActionBars bars, IWorkbenchPage page) {
        super.init(bars, page);
        delegate.init(bars, page);
        strutsContributor.init(bars, page);
    }

    /**
     * Depends on the page from the last setActivePage; before any page is set activeEditor is
     * null, and the Struts contributor's bars are returned.
     */
    public IActionBars getActionBars() {
        if (activeEditor instanceof ITextEditor)
            return delegate.getActionBars();
        else
            return strutsContributor.getActionBars();
    }

    /**
     * The base contribution goes first, and extension actions are added after it.
     */
    public void contributeToToolBar(IToolBarManager toolBarManager) {
        super.contributeToToolBar(toolBarManager);
        if (extendedContributor != null)
            extendedContributor.contributeToToolBar(toolBarManager);
    }

    public void contributeToStatusLine(IStatusLineManager statusLineManager) {
        super.contributeToStatusLine(statusLineManager);
        if (extendedContributor != null)
            extendedContributor.contributeToStatusLine(statusLineManager);
    }

}
