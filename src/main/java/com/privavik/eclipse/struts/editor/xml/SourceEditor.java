package com.privavik.eclipse.struts.editor.xml;

import com.privavik.eclipse.j2eedt.xml.DOMUtil;
import com.privavik.eclipse.struts.action.StrutsRevertToSavedAction;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsModelerCommandStack;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.outline.StrutsConfigOutlinePage;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.parsers.SAXParserFactory;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.texteditor.RevertToSavedAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.sse.ui.internal.StructuredTextViewer;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Source page of the config editor: the WST structured text editor over the XML, with the
 * editor's unified undo, its own outline page, and a check of the XML that puts error
 * annotations on the document.
 */
public class SourceEditor extends StructuredTextEditor {

	/** Type of the error annotations put by validate(). */
	public static final String ERROR_ANNOTATION_TYPE = "org.eclipse.ui.workbench.texteditor.error"; //$NON-NLS-1$

	private final StructuredSourceUnifiedUndoManager sourceUnifiedUndoManager;

	private StrutsConfigOutlinePage outlinePage;

	private DelegatingTextOperationTarget textOperationTarget;

	/** The annotations put by the last validate(), and the document and its stamp then. */
	private final List errorAnnotations = new ArrayList();
	private IDocument validatedDocument;
	private long validatedStamp;

	public SourceEditor(StrutsConfigEditor theEditor, UnifiedUndoManager theUndoManager) {
		this.sourceUnifiedUndoManager = new StructuredSourceUnifiedUndoManager(theUndoManager);
	}

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		// The text viewer's undo goes to the unified history from now on.
		StructuredTextViewer viewer = getTextViewer();
		// The viewer's own undo manager is disconnected, so only the unified history records text
		// edits.
		IUndoManager oldUndoManager = viewer.getUndoManager();
		if (oldUndoManager != null)
			oldUndoManager.disconnect();
		viewer.setUndoManager(sourceUnifiedUndoManager);
		// connect attaches the unified history to the viewer's current document.
		sourceUnifiedUndoManager.connect(viewer);
	}

	protected void createActions() {
		super.createActions();
		// The standard revert action's messages are loaded through that action's class loader, so
		// the Editor.Revert. keys resolve.
		ResourceBundle bundle = ResourceBundle.getBundle("org.eclipse.ui.texteditor.ConstructedEditorMessages", //$NON-NLS-1$
				java.util.Locale.getDefault(), RevertToSavedAction.class.getClassLoader());
		StrutsRevertToSavedAction revert = new StrutsRevertToSavedAction(bundle, "Editor.Revert.", this); //$NON-NLS-1$
		// The definition id ties the workbench's Revert command and its key binding to this
		// action.
		revert.setActionDefinitionId(IWorkbenchCommandConstants.FILE_REVERT);
		setAction(ITextEditorActionConstants.REVERT_TO_SAVED, revert);
	}

	/**
	 * StructuredTextEditor sets the enablement of undo and redo from the structured model's own
	 * undo manager, which no longer records once the unified one has taken its place: they follow
	 * the text operation target (the unified history) again.
	 */
	protected void updateContentDependentActions() {
		super.updateContentDependentActions();
		String[] ids = { ITextEditorActionConstants.UNDO, ITextEditorActionConstants.REDO };
		for (int i = 0; i < ids.length; i++)
			if (getAction(ids[i]) instanceof IUpdate)
				((IUpdate) getAction(ids[i])).update();
	}

	public StructuredSourceUnifiedUndoManager getSourceUnifiedUndoManager() {
		return sourceUnifiedUndoManager;
	}

	public void setOutlinePage(StrutsConfigOutlinePage theOutlinePage) {
		this.outlinePage = theOutlinePage;
	}

	public Object getOutlinePage() {
		return outlinePage;
	}

	/**
	 * The Outline view gets the Struts outline page; text operations go through the delegating
	 * target.
	 */
	public Object getAdapter(Class required) {
		// Until an outline page is set, the default one from super is used.
		if (IContentOutlinePage.class.equals(required) && outlinePage != null)
			return outlinePage;
		if (ITextOperationTarget.class.equals(required) && getTextViewer() != null)
			return getTextOperationTarget();
		return super.getAdapter(required);
	}

	public DelegatingTextOperationTarget getTextOperationTarget() {
		// The target is created once and the same one is always returned, so the state set by
		// setDelegateActions applies to every caller.
		if (textOperationTarget == null)
			textOperationTarget = new DelegatingTextOperationTarget();
		return textOperationTarget;
	}

	/**
	 * The DOM document of the XML; null when the source page has no model.
	 */
	public IDOMNode getRootNode() {
		IStructuredModel model = getModel();
		return (model instanceof IDOMModel) ? ((IDOMModel) model).getDocument() : null;
	}

	public StyledText getStyleTextControl() {
		StructuredTextViewer viewer = getTextViewer();
		StyledText text = (viewer != null) ? viewer.getTextWidget() : null;
		// A disposed widget also gives null, so callers need only one check.
		return (text != null && !text.isDisposed()) ? text : null;
	}

	public IAnnotationModel getAnnotationModel() {
		return getDocumentProvider() != null ? getDocumentProvider().getAnnotationModel(getEditorInput()) : null;
	}

	/**
	 * Checks the XML and puts an error annotation (ERROR_ANNOTATION_TYPE) on each line with an
	 * error, replacing those of the last check. The XML is checked for well-formedness and against
	 * the DTD of its DOCTYPE when that DTD is available locally (a DTD is never fetched from the
	 * network). Unless forced, a text that has not changed since the last check keeps the
	 * annotations of that check.
	 */
	public void validate(boolean force) {
		IAnnotationModel annotationModel = getAnnotationModel();
		IDocument document = getDocumentProvider() != null ? getDocumentProvider().getDocument(getEditorInput()) : null;
		if (annotationModel == null || document == null)
			return;
		// A document without stamps gets UNKNOWN_MODIFICATION_STAMP, which never counts as
		// unchanged.
		long stamp = (document instanceof IDocumentExtension4) ? ((IDocumentExtension4) document).getModificationStamp()
				: IDocumentExtension4.UNKNOWN_MODIFICATION_STAMP;
		if (!force && document == validatedDocument && stamp != IDocumentExtension4.UNKNOWN_MODIFICATION_STAMP
				&& stamp == validatedStamp)
			return;
		// The stamp is recorded before parsing, so a text that fails to parse is not checked again
		// until it changes.
		validatedDocument = document;
		validatedStamp = stamp;
		// Only the annotations this check put are removed; the other annotations in the model
		// stay.
		for (Iterator iter = errorAnnotations.iterator(); iter.hasNext();)
			annotationModel.removeAnnotation((Annotation) iter.next());
		errorAnnotations.clear();

		ErrorCollector collector = new ErrorCollector();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(true);
			factory.setNamespaceAware(false);
			// The current text in the editor is parsed, not the file on disk.
			factory.newSAXParser().parse(new InputSource(new StringReader(document.get())), collector);
		} catch (SAXParseException e) {
			// a fatal error, already collected
		} catch (Exception e) {
			collector.errors.add(new SAXParseException(e.getMessage(), null, null, 1, 1));
		}

		for (Iterator iter = collector.errors.iterator(); iter.hasNext();) {
			SAXParseException error = (SAXParseException) iter.next();
			Annotation annotation = new Annotation(ERROR_ANNOTATION_TYPE, false, error.getMessage());
			// Each error marks one line; several errors on a line give separate annotations.
			annotationModel.addAnnotation(annotation, linePosition(document, error.getLineNumber()));
			errorAnnotations.add(annotation);
		}
	}

	/** The text of the given line (1-based), without its leading white space. */
	private static Position linePosition(IDocument document, int line) {
		try {
			int lineIndex = Math.max(0, Math.min(line - 1, document.getNumberOfLines() - 1));
			IRegion region = document.getLineInformation(lineIndex);
			int start = region.getOffset();
			int end = start + region.getLength();
			// On a line holding only white space, the position is empty and sits at the line's
			// end.
			while (start < end && Character.isWhitespace(document.getChar(start)))
				start++;
			return new Position(start, end - start);
		} catch (BadLocationException e) {
			// An empty position at the start of the document.
			return new Position(0, 0);
		}
	}

	/** Resolves DTDs locally and collects the parse errors. */
	private static class ErrorCollector extends DefaultHandler {
		final List errors = new ArrayList();
		/** Validity errors count only once the DOCTYPE's DTD has been read. */
		private boolean grammarFound;

		public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
			// A DTD that is not found locally is replaced by an empty entity, so the parser
			// fetches nothing and validity errors stay off.
			if (DOMUtil.findLocalDTD(systemId) == null)
				return DOMUtil.emptyEntity();
			grammarFound = true;
			return DOMUtil.LOCAL_RESOLVER.resolveEntity(publicId, systemId);
		}

		public void error(SAXParseException e) {
			if (grammarFound)
				errors.add(e);
		}

		public void fatalError(SAXParseException e) throws SAXException {
			errors.add(e);
			// Rethrown to stop the parse; the outer catch ignores it because it is already in the
			// list.
			throw e;
		}
	}

	/**
	 * The text operation target of the source page. While the source page is shown every
	 * operation goes to the text (whose undo and redo are the unified ones); while the designer is
	 * shown, undo and redo go to the designer's command stack.
	 */
	public class DelegatingTextOperationTarget implements ITextOperationTarget {

		/**
		 * Starts out sending everything to the text.
		 */
		private boolean delegateActions = true;

		/**
		 * @param toText whether undo and redo go to the text (the source page is active)
		 */
		public void setDelegateActions(boolean toText) {
			this.delegateActions = toText;
			// Undo and redo re-read their enablement after the switch.
			updateContentDependentActions();
		}

		private ITextOperationTarget getTextTarget() {
			StructuredTextViewer viewer = getTextViewer();
			return viewer != null ? viewer.getTextOperationTarget() : null;
		}

		/** The designer's command stack when undo and redo go to the designer, else null. */
		private StrutsModelerCommandStack getDesignerStack(int operation) {
			// Only undo and redo are redirected; every other operation always goes to the text.
			if (delegateActions || (operation != UNDO && operation != REDO))
				return null;
			// Null when there is no designer, and undo and redo then go to the text.
			return sourceUnifiedUndoManager.getUnifiedUndoManager().getStrutsModelerCommandStack();
		}

		public boolean canDoOperation(int operation) {
			StrutsModelerCommandStack stack = getDesignerStack(operation);
			if (stack != null)
				return operation == UNDO ? stack.canUndo() : stack.canRedo();
			ITextOperationTarget target = getTextTarget();
			return target != null && target.canDoOperation(operation);
		}

		public void doOperation(int operation) {
			StrutsModelerCommandStack stack = getDesignerStack(operation);
			if (stack != null) {
				if (operation == UNDO)
					stack.undo();
				else
					stack.redo();
				return;
			}
			ITextOperationTarget target = getTextTarget();
			if (target != null)
				target.doOperation(operation);
		}
	}
}
