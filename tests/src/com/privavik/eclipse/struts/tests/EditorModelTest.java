package com.privavik.eclipse.struts.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.struts.StrutsPlugin;
import com.privavik.eclipse.struts.editor.model.ModelManager;
import com.privavik.eclipse.struts.editor.model.StrutsModelElement;
import com.privavik.eclipse.struts.editor.model.StrutsModelUtils;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.outline.StrutsConfigOutlinePage;
import com.privavik.eclipse.struts.editor.xml.SourceEditor;
import com.privavik.eclipse.struts.editor.xml.UnifiedUndoManager;

/** The model, validation and undo rules the config editor rests on. */
public class EditorModelTest {
	/**
	 * Offsets in the tests are taken from this text, which stays valid only while the document
	 * still holds it unchanged. The root has form-beans, global-forwards, action-mappings and
	 * plug-in, in that order, with no message-resources or data-sources.
	 */
	static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE struts-config PUBLIC \"-//Apache Software Foundation//DTD Struts Configuration 1.2//EN\""
			+ " \"http://struts.apache.org/dtds/struts-config_1_2.dtd\">\n"
			+ "<struts-config>\n"
			+ "  <form-beans>\n    <form-bean name=\"loginForm\" type=\"app.LoginForm\"/>\n  </form-beans>\n"
			+ "  <global-forwards>\n    <forward name=\"home\" path=\"/index.jsp\"/>\n  </global-forwards>\n"
			+ "  <action-mappings>\n"
			+ "    <action path=\"/login\" type=\"app.LoginAction\" name=\"loginForm\">\n"
			+ "      <forward name=\"success\" path=\"/welcome.jsp\"/>\n"
			+ "    </action>\n"
			+ "    <action path=\"/logout\" forward=\"/bye.jsp\"/>\n"
			+ "  </action-mappings>\n"
			+ "  <plug-in className=\"app.StartPlugIn\"/>\n"
			+ "</struts-config>\n";

	/**
	 * Set by domOf and replaced by each call to it.
	 */
	private IStructuredModel model;
	/**
	 * Set only by openEditor, so it stays null in tests that never open an editor.
	 */
	private IProject project;

	@After
	public void tearDown() throws Exception {
		// Editors are closed without saving, so no save prompt blocks and the test files are not
		// rewritten.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.closeAllEditors(false);
		TestProjects.delete(project);
		// Both preferences go back to their defaults, so one test's start page or designer choice
		// does not leak into the next.
		StrutsPlugin.getDefault().getPreferenceStore().setToDefault("Disable Designer");
		StrutsPlugin.getDefault().getPreferenceStore().setToDefault("startmode");
		closeDialogs();
	}

	/** Dismisses the licence notice that opening the editor shows (it does not block), as a person must. */
	private static void closeDialogs() {
		// Only works on the UI thread, since Display.getCurrent is null elsewhere; a JFace dialog
		// keeps itself as the data of its shell.
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.getData() instanceof Dialog)
				((Dialog) shell.getData()).close();
		}
	}

	private IDOMNode domOf(String text) {
		// The XML content type is what makes the cast to IDOMModel below hold; an unmanaged model
		// is not shared with editors.
		model = StructuredModelManager.getModelManager().createUnManagedStructuredModelFor("org.eclipse.core.runtime.xml");
		model.getStructuredDocument().set(text);
		return ((IDOMModel) model).getDocument();
	}

	@Test
	public void modelBuiltFromTheDomFindsEachElementByItsKey() {
		StrutsModelElement root = StrutsModelUtils.createStrutsModel(domOf(CONFIG));

		StrutsModelElement login = StrutsModelUtils.findActionMapping(root, "/login");
		assertEquals(12, login.getType());
		assertEquals("app.LoginAction", login.getTypeAttr().getValue());
		IDOMNode node = login.getXMLNode();
		// Slicing CONFIG with the node's offsets is right only because the document was set to
		// CONFIG verbatim.
		String src = CONFIG.substring(node.getStartOffset(), node.getStartOffset() + StrutsModelUtils.getXMLNodeLength(node));
		assertTrue(src, src.startsWith("<action path=\"/login\"") && src.endsWith("</action>"));

		StrutsModelElement success = StrutsModelUtils.findActionForward(root, "/login", "success");
		// The local forward's parent in the model wraps the very same DOM node as the action.
		assertSame(login.getXMLNode(), success.getParent().getXMLNode());
		assertEquals(9, success.getType());
		assertNull("a local forward is no global forward", StrutsModelUtils.findGlobalForward(root, "success"));
		assertEquals("/index.jsp", StrutsModelUtils.findGlobalForward(root, "home").getPathAttr().getValue());
		assertEquals(5, StrutsModelUtils.findFormBean(root, "loginForm").getType());
		assertEquals("/bye.jsp", StrutsModelUtils.findActionMapping(root, "/logout").getForwardAttr().getValue());
		assertEquals(1, StrutsModelUtils.findModelElements(root, 17).length);
		assertNull(StrutsModelUtils.findActionMapping(root, "/nowhere"));

		// new elements go after the last of their kind, in the order of the struts-config DTD
		assertEquals(2, StrutsModelUtils.findLastInsertIndex(StrutsModelUtils.findFirstElement(root, 10), 12));
		// Root children are form-beans 0, global-forwards 1, action-mappings 2 and plug-in 3, so
		// message-resources takes index 3 and pushes the plug-in back.
		assertEquals("message-resources before plug-in", 3, StrutsModelUtils.findLastInsertIndex(root, 15));
		assertEquals("data-sources first", 0, StrutsModelUtils.findLastInsertIndex(root, 2));
	}

	@Test
	public void editOfTheDocumentShowsInTheModelAndItsConfigs() throws Exception {
		IDOMNode dom = domOf(CONFIG);
		IDocument document = model.getStructuredDocument();
		ModelManager manager = new ModelManager(null);
		// The manager listens to the document, so the replace below updates its model without a
		// second call to update.
		document.addDocumentListener(manager);
		// Builds the first model; before this the manager has none to query.
		manager.update(dom);
		assertEquals(2, manager.getActionConfigs().length);

		// Inserting at the start of the closing tag's line makes the new action the last one,
		// hence actions[2].
		int at = CONFIG.indexOf("  </action-mappings>");
		document.replace(at, 0, "    <action path=\"/added\" type=\"app.Added\"/>\n");
		StrutsModelElement added = StrutsModelUtils.findActionMapping(manager.getSmeRoot(), "/added");
		assertNotNull(added);
		assertEquals("app.Added", added.getTypeAttr().getValue());
		ActionConfig[] actions = manager.getActionConfigs();
		assertEquals(3, actions.length);
		assertEquals("/added", actions[2].getPath());
		ForwardConfig[] globals = manager.getGlobalForwardConfigs();
		assertEquals(1, globals.length);
		assertEquals("home", globals[0].getName());

		// removing the name attribute of the global forward takes it out of the lookups
		int name = document.get().indexOf("name=\"home\"");
		document.replace(name, "name=\"home\"".length(), "");
		assertNull(StrutsModelUtils.findGlobalForward(manager.getSmeRoot(), "home"));
	}

	private StrutsConfigEditor openEditor(boolean withDesigner) throws Exception {
		// The editor reads both preferences when it opens, so they must be set first; the stored
		// value is the inverse of withDesigner.
		StrutsPlugin.getDefault().getPreferenceStore().setValue("Disable Designer", !withDesigner);
		StrutsPlugin.getDefault().getPreferenceStore().setValue("startmode", "source");
		// The time in the name keeps projects of different tests apart; the field is set so
		// tearDown deletes this project.
		project = TestProjects.createWebProject("EditorModelTest" + System.currentTimeMillis(),
				"<?xml version=\"1.0\"?>\n<web-app></web-app>\n");
		TestProjects.addStrutsNature(project);
		IFile file = TestProjects.writeFile(project, TestProjects.WEB_ROOT + "/WEB-INF/struts-config.xml", CONFIG);
		// the designer's layout file, whose absence the designer reports in a dialog
		TestProjects.writeFile(project, TestProjects.WEB_ROOT + "/WEB-INF/.struts-config.mex", "<?xml version=\"1.0\"?>\n<model/>\n");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart part = IDE.openEditor(page, file, StrutsConfigEditor.EDITOR_ID);
		assertTrue(part.getClass().getName(), part instanceof StrutsConfigEditor);
		return (StrutsConfigEditor) part;
	}

	private static SourceEditor sourcePage(StrutsConfigEditor editor) {
		// The multi-page editor answers its nested editors for its own input; the first
		// SourceEditor among them is taken.
		IEditorPart[] nested = editor.findEditors(editor.getEditorInput());
		for (int i = 0; i < nested.length; i++) {
			if (nested[i] instanceof SourceEditor)
				return (SourceEditor) nested[i];
		}
		throw new AssertionError("no source page");
	}

	private static int errorAnnotations(SourceEditor editor) {
		int count = 0;
		// Only annotations of the error type are counted; other annotations are ignored.
		for (Iterator iter = editor.getAnnotationModel().getAnnotationIterator(); iter.hasNext();) {
			if (SourceEditor.ERROR_ANNOTATION_TYPE.equals(((Annotation) iter.next()).getType()))
				count++;
		}
		return count;
	}

	/** File > Save As with the designer disabled writes the text to the new file, which the editor then shows. */
	@Test
	public void saveAsWithoutTheDesignerMovesTheEditorToTheNewFile() throws Exception {
		StrutsConfigEditor editor = openEditor(false);
		final Display display = Display.getCurrent();
		// executeCommand below blocks inside the modal Save As dialog, so this timer, run by that
		// dialog's event loop, presses OK. It polls every 100 ms until the dialog is visible, and
		// without the reschedule the test would hang.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (shell.getData() instanceof SaveAsDialog && shell.isVisible()) {
						saveAs(shell, "copy-config.xml");
						return;
					}
				display.timerExec(100, this);
			}
		});
		// Lets the licence notice open before it is closed.
		processEvents();
		// the modal notice would otherwise be the Save As dialog's parent, and close it with itself
		closeDialogs();
		processEvents();
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(IWorkbenchCommandConstants.FILE_SAVE_AS, null);
		// The editor now refers to the new file, and the file holds the unchanged text.
		assertEquals("copy-config.xml", editor.getFile().getName());
		assertEquals(CONFIG, new String(editor.getFile().getContents().readAllBytes(), "UTF-8"));
	}

	/** Types the file name into the Save As dialog in place of the config's own name and presses OK. */
	private static boolean saveAs(Composite parent, String name) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Text && "struts-config.xml".equals(((Text) c).getText()))
				((Text) c).setText(name);
			else if (c instanceof Button && "OK".equals(((Button) c).getText())) {
				// A bare selection event stands for the click; the dialog's listeners do the rest.
				c.notifyListeners(SWT.Selection, new Event());
				return true;
			} else if (c instanceof Composite && saveAs((Composite) c, name))
				return true;
		}
		return false;
	}

	@Test
	public void validatePutsErrorAnnotationsForDtdAndWellFormednessErrors() throws Exception {
		SourceEditor editor = sourcePage(openEditor(false));
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		editor.validate(true);
		// The untouched CONFIG must give no errors, or the counts below prove nothing.
		assertEquals(0, errorAnnotations(editor));

		// well-formed, but not allowed by the DTD
		document.replace(CONFIG.indexOf("  <plug-in"), 0, "  <unknown/>\n");
		editor.validate(true);
		assertTrue(errorAnnotations(editor) > 0);

		// not well-formed
		document.set(CONFIG.replace("</action-mappings>", "</action-mapping>"));
		editor.validate(false);
		assertTrue(errorAnnotations(editor) > 0);

		document.set(CONFIG);
		editor.validate(false);
		// Errors from earlier runs are removed once the text is valid again.
		assertEquals(0, errorAnnotations(editor));
	}

	@Test
	public void undoTakesBackTextEditsAndDesignerCommandsInTheReverseOrderOfTheirMaking() throws Exception {
		StrutsConfigEditor editor = openEditor(true);
		final IDocument document = editor.getRootNode().getStructuredDocument();
		UnifiedUndoManager undo = editor.getUnifiedUndoManager();
		// The source page and the multi-page editor share one unified undo manager.
		assertSame(undo, sourcePage(editor).getSourceUnifiedUndoManager().getUnifiedUndoManager());
		CommandStack designer = (CommandStack) editor.getFlowModeler().getAdapter(CommandStack.class);
		// Opening the editor leaves nothing to undo.
		assertFalse(undo.canUndo());

		document.replace(CONFIG.indexOf("  <plug-in"), 0, "  <message-resources parameter=\"app\"/>\n");
		String afterText = document.get();
		// Pending events run before the designer command, so the text edit is handled first.
		processEvents();
		// a designer command changes the text itself and takes its change back on undo
		designer.execute(new Command() {
			public void execute() {
				// Positions are looked up in the current text, since earlier edits moved them.
				replace(document, document.get().indexOf("/index.jsp"), "/index.jsp".length(), "/start.jsp");
			}

			public void undo() {
				replace(document, document.get().indexOf("/start.jsp"), "/start.jsp".length(), "/index.jsp");
			}
		});
		String afterCommand = document.get();
		// After the designer command, the last step belongs to the designer; after the typed edit
		// below, it belongs to the source.
		assertFalse(undo.lastCommandInSource());
		document.replace(document.get().indexOf("/bye.jsp"), "/bye.jsp".length(), "/later.jsp");
		processEvents();
		assertTrue(undo.lastCommandInSource());

		// Each undo takes back the newest step, whether typed or from the designer: the typed edit
		// first, then the command, then the first insertion.
		undo.undo();
		assertEquals(afterCommand, document.get());
		undo.undo();
		assertEquals(afterText, document.get());
		undo.undo();
		assertEquals(CONFIG, document.get());
		assertFalse(undo.canUndo());
		// Two redos bring back the first insertion and the command, but not the last typed edit.
		undo.redo();
		undo.redo();
		assertEquals(afterCommand, document.get());
	}

	private static void replace(IDocument document, int offset, int length, String text) {
		try {
			document.replace(offset, length, text);
		} catch (BadLocationException e) {
			// Command.execute and undo cannot throw the checked exception, so it is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void outlineFollowsEditsOfTheText() throws Exception {
		StrutsConfigEditor editor = openEditor(false);
		// The view must be shown for the outline page to get a control.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.ui.views.ContentOutline");
		StrutsConfigOutlinePage outline = editor.getOutlinePage();
		assertNotNull(outline.getControl());
		IDocument document = editor.getRootNode().getStructuredDocument();
		document.replace(CONFIG.indexOf("  </action-mappings>"), 0, "    <action path=\"/added\" type=\"app.Added\"/>\n");
		TreeViewer viewer = (TreeViewer) outline.getSite().getSelectionProvider();
		// The outline follows the text only after events run, so it is polled for up to 10 s.
		// Expanding each round reveals new items added under collapsed nodes.
		long end = System.currentTimeMillis() + 10000;
		boolean shown = false;
		while (!shown && System.currentTimeMillis() < end) {
			processEvents();
			viewer.expandAll();
			shown = contains(viewer.getTree().getItems(), "/added");
			Thread.sleep(50);
		}
		assertTrue(shown);
	}

	private static boolean contains(TreeItem[] items, String text) {
		for (int i = 0; i < items.length; i++) {
			// Matches the item text exactly, at any depth.
			if (text.equals(items[i].getText()) || contains(items[i].getItems(), text))
				return true;
		}
		return false;
	}

	private static void processEvents() {
		Display display = Display.getCurrent();
		// Returns as soon as the queue is empty and never sleeps.
		while (display.readAndDispatch()) {
		}
	}
}
