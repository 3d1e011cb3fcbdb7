package com.privavik.eclipse.struts.editor.xml;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsEditor;
import com.privavik.eclipse.struts.editor.modeler.core.StrutsModelerCommandStack;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.widgets.Display;

/**
 * One undo history over the text edits of the source page and the commands of the designer.
 * <p>
 * Text edits are recorded here; the designer's commands stay on its StrutsModelerCommandStack.
 * Both are stamped with the editor's command counter, so undo takes back whichever was done
 * last, and redo redoes whichever was undone last. While a designer command runs, text listening
 * is off: the text it changes is restored by the command's own undo.
 */
public class UnifiedUndoManager implements IDocumentListener {

	/** One text change: the text at offset was oldText and became newText. */
	private static class Change {
		final int offset;
		final String oldText;
		final String newText;

		Change(int offset, String oldText, String newText) {
			this.offset = offset;
			this.oldText = oldText;
			this.newText = newText;
		}
	}

	/** The text changes undone and redone as one step. */
	private static class TextCommand {
		/**
		 * The editor's command counter when the step began; it orders text steps among designer
		 * commands.
		 */
		final long stamp;
		final List changes = new ArrayList();
		/** 1 = typing, -1 = deleting characters one by one, 0 = other. */
		int typing;

		TextCommand(long stamp) {
			this.stamp = stamp;
		}

		Change last() {
			return (Change) changes.get(changes.size() - 1);
		}
	}

	private final StrutsConfigEditor strutsConfigEditor;
	private StrutsEditor modeler;

	private IDocument document;
	private ITextViewer textViewer;

	private final List textUndo = new ArrayList();
	private final List textRedo = new ArrayList();
	/**
	 * 0 keeps every text step.
	 */
	private int undoLevel = 0;

	/** The command text changes are added to until the current UI event or compound change ends. */
	private TextCommand openCommand;
	private int compoundDepth;
	private boolean closeScheduled;

	private boolean textListenerState = true;
	/**
	 * True while undo or redo writes the document, so those writes are not recorded as new edits.
	 */
	private boolean applying;

	/**
	 * The text about to be replaced, read before each change; null means the next change is not
	 * recorded.
	 */
	private String aboutToChangeText;

	public UnifiedUndoManager(StrutsConfigEditor theEditor) {
		this.strutsConfigEditor = theEditor;
	}

	public void setModeler(StrutsEditor theModeler) {
		this.modeler = theModeler;
	}

	/**
	 * The designer's command stack, null when there is no designer.
	 */
	public StrutsModelerCommandStack getStrutsModelerCommandStack() {
		Object stack = (modeler != null) ? modeler.getAdapter(CommandStack.class) : null;
		return (stack instanceof StrutsModelerCommandStack) ? (StrutsModelerCommandStack) stack : null;
	}

	/**
	 * Starts recording the text changes of the viewer's document.
	 */
	public void connect(ITextViewer theViewer) {
		// A second connect first detaches from the previous document.
		disconnect();
		textViewer = theViewer;
		document = theViewer.getDocument();
		if (document != null)
			document.addDocumentListener(this);
	}

	public void disconnect() {
		if (document != null)
			document.removeDocumentListener(this);
		document = null;
		textViewer = null;
		// An open step belongs to the old document and never takes changes of a new one.
		openCommand = null;
	}

	/**
	 * Turns the recording of text changes off (while a designer command changes the text) and on.
	 * When the designer asked for it, the text steps are dropped as recording resumes: its command
	 * rewrote the text elsewhere, so their offsets no longer fit.
	 */
	public void setTextListenerState(boolean theState) {
		// Closes the open step, so changes before and after the switch never form one step.
		closeCommand();
		textListenerState = theState;
		StrutsConfigDiagram diagram = (theState && modeler != null) ? modeler.getConfigDiagram() : null;
		if (diagram != null && diagram.setFlushSourceUndoStack(false))
			resetText();
	}

	public void beginCompoundChange() {
		// In nested compound changes only the outermost begin and end close the step, so
		// everything in between is one step.
		if (compoundDepth++ == 0)
			closeCommand();
	}

	public void endCompoundChange() {
		// An end without a begin is ignored, and the depth never drops below 0.
		if (compoundDepth > 0 && --compoundDepth == 0)
			closeCommand();
	}

	/** The largest number of text steps kept; 0 or less keeps all. */
	public void setMaximalUndoLevel(int theLevel) {
		undoLevel = theLevel;
	}

	public void documentAboutToBeChanged(DocumentEvent event) {
		aboutToChangeText = null;
		if (!isRecording())
			return;
		try {
			// The replaced text can only be read before the change. A bad range leaves it null,
			// and the change is then skipped.
			aboutToChangeText = event.getDocument().get(event.getOffset(), event.getLength());
		} catch (BadLocationException e) {
		}
	}

	public void documentChanged(DocumentEvent event) {
		if (!isRecording() || aboutToChangeText == null)
			return;
		// A change without text counts as a pure deletion.
		String newText = event.getText() != null ? event.getText() : ""; //$NON-NLS-1$
		Change change = new Change(event.getOffset(), aboutToChangeText, newText);
		aboutToChangeText = null;
		int typing = typingKind(change);
		TextCommand top = textUndo.isEmpty() ? null : (TextCommand) textUndo.get(textUndo.size() - 1);
		// A change joins the top step only if no step is open, the kind is the same, nothing is
		// left to redo, no designer command came after, and it is adjacent. Since textRedo is
		// empty here, flushRedo drops only the designer's redo steps.
		if (openCommand == null && typing != 0 && top != null && top.typing == typing && textRedo.isEmpty()
				&& isLastStep(top) && continues(top.last(), change)) {
			// Characters typed (or deleted) one after the other are one step.
			flushRedo();
			top.changes.add(change);
			return;
		}
		if (openCommand == null) {
			// a new edit drops what was undone, in the text and in the designer
			flushRedo();
			// The counter value orders this step against designer commands in undo and redo.
			openCommand = new TextCommand(strutsConfigEditor.getCommandCounter());
			openCommand.typing = typing;
			textUndo.add(openCommand);
			// Over the limit, the oldest text step is dropped.
			if (undoLevel > 0 && textUndo.size() > undoLevel)
				textUndo.remove(0);
			// The step stays open until the current UI event ends or an enclosing compound change
			// ends.
			scheduleClose();
		} else if (openCommand.typing != typing) {
			// A step that mixes kinds is never extended by later typing.
			openCommand.typing = 0;
		}
		openCommand.changes.add(change);
	}

	private boolean isRecording() {
		return textListenerState && !applying;
	}

	private static int typingKind(Change change) {
		// A change that adds or removes a line break is never merged.
		if (change.oldText.indexOf('\n') >= 0 || change.newText.indexOf('\n') >= 0)
			return 0;
		if (change.oldText.length() == 0 && change.newText.length() == 1)
			return 1;
		if (change.oldText.length() == 1 && change.newText.length() == 0)
			return -1;
		return 0;
	}

	private static boolean continues(Change previous, Change change) {
		// An insert continues right after the last inserted text. Example: "a" at 10, then "b" at
		// 11 joins, but "b" at 15 does not.
		if (change.newText.length() > 0)
			return change.offset == previous.offset + previous.newText.length();
		// delete key keeps the offset, backspace moves one back
		return change.offset == previous.offset || change.offset + 1 == previous.offset;
	}

	/** Whether the text command is the last step of the whole history (no designer command since). */
	private boolean isLastStep(TextCommand command) {
		StrutsModelerCommandStack stack = getStrutsModelerCommandStack();
		// Strictly smaller: a designer command with the same stamp counts as later than the text
		// step.
		return stack == null || stack.getUndoCommand() == null || stack.getUndoStamp() < command.stamp;
	}

	/**
	 * Text changes made during one UI event (e.g. all the edits of a wizard) are one step.
	 */
	private void scheduleClose() {
		if (compoundDepth > 0 || closeScheduled)
			return;
		Display display = Display.getCurrent();
		// Off the UI thread nothing is scheduled; the step stays open until a compound change, a
		// listener switch, undo, redo or disconnect closes it.
		if (display == null)
			return;
		closeScheduled = true;
		display.asyncExec(new Runnable() {
			public void run() {
				closeScheduled = false;
				// If a compound change began in the meantime, the step stays open and that
				// change's end closes it.
				if (compoundDepth == 0)
					closeCommand();
			}
		});
	}

	private void closeCommand() {
		openCommand = null;
	}

	private TextCommand topOf(List theStack) {
		return theStack.isEmpty() ? null : (TextCommand) theStack.get(theStack.size() - 1);
	}

	public boolean canUndo() {
		StrutsModelerCommandStack stack = getStrutsModelerCommandStack();
		return !textUndo.isEmpty() || (stack != null && stack.originalCanUndo());
	}

	public boolean canRedo() {
		StrutsModelerCommandStack stack = getStrutsModelerCommandStack();
		return !textRedo.isEmpty() || (stack != null && stack.originalCanRedo());
	}

	/**
	 * Whether the last step of the history is a text edit.
	 */
	public boolean lastCommandInSource() {
		TextCommand text = topOf(textUndo);
		if (text == null)
			return false;
		StrutsModelerCommandStack stack = getStrutsModelerCommandStack();
		return stack == null || stack.getUndoCommand() == null || stack.getUndoStamp() < text.stamp;
	}

	/**
	 * Takes back the last step, a text edit or a designer command.
	 */
	public void undo() {
		closeCommand();
		TextCommand text = topOf(textUndo);
		StrutsModelerCommandStack stack = getStrutsModelerCommandStack();
		boolean modelerCan = stack != null && stack.originalCanUndo();
		// The text step is undone when the designer cannot undo or its last command is older.
		// Example: text stamp 5 and designer stamp 3 undo the text; equal stamps undo the
		// designer.
		if (text != null && (!modelerCan || stack.getUndoStamp() < text.stamp)) {
			textUndo.remove(textUndo.size() - 1);
			// Changes are undone newest first, so each offset matches the text as it was. Example:
			// insert "ab" at 0, then "c" at 2; undo removes "c" at 2, then "ab" at 0.
			for (int i = text.changes.size() - 1; i >= 0; i--) {
				Change change = (Change) text.changes.get(i);
				apply(change.offset, change.newText.length(), change.oldText);
			}
			textRedo.add(text);
		} else if (modelerCan) {
			// The diagram is refreshed only when the designer's undo reports success.
			if (stack.originalUndo() && modeler.getConfigDiagram() != null)
				modeler.getConfigDiagram().refresh();
		}
		// The designer's actions re-read their enablement after either kind of step.
		updateModelerActions();
	}

	/**
	 * Redoes the step undone last.
	 */
	public void redo() {
		closeCommand();
		TextCommand text = topOf(textRedo);
		StrutsModelerCommandStack stack = getStrutsModelerCommandStack();
		boolean modelerCan = stack != null && stack.originalCanRedo();
		// Undo goes from newer to older stamps, so the step undone last has the smaller stamp; the
		// text step is redone when the designer's redo stamp is larger.
		if (text != null && (!modelerCan || stack.getRedoStamp() > text.stamp)) {
			textRedo.remove(textRedo.size() - 1);
			for (int i = 0; i < text.changes.size(); i++) {
				Change change = (Change) text.changes.get(i);
				apply(change.offset, change.oldText.length(), change.newText);
			}
			textUndo.add(text);
		} else if (modelerCan) {
			stack.originalRedo();
		}
		updateModelerActions();
	}

	private void apply(int offset, int length, String text) {
		if (document == null)
			return;
		// Cleared in finally, so a failing replace does not leave recording off for good.
		applying = true;
		try {
			document.replace(offset, length, text);
			if (textViewer != null && textViewer.getTextWidget() != null && !textViewer.getTextWidget().isDisposed()) {
				// The restored text is selected and scrolled into view.
				textViewer.setSelectedRange(offset, text.length());
				textViewer.revealRange(offset, text.length());
			}
		} catch (BadLocationException e) {
		} finally {
			applying = false;
		}
	}

	/**
	 * Drops the redo steps of both the text and the designer.
	 */
	public void flushRedo() {
		textRedo.clear();
		StrutsModelerCommandStack stack = getStrutsModelerCommandStack();
		if (stack != null)
			stack.originalFlushRedo();
	}

	/**
	 * Drops the whole history of both the text and the designer.
	 */
	public void flush() {
		closeCommand();
		textUndo.clear();
		textRedo.clear();
		StrutsModelerCommandStack stack = getStrutsModelerCommandStack();
		if (stack != null)
			stack.flush();
	}

	/**
	 * Starts a new history, e.g. after the file was reverted.
	 */
	public void reset() {
		// This also drops the designer's history.
		flush();
		updateModelerActions();
	}

	/**
	 * Drops the text history only (the document was replaced).
	 */
	void resetText() {
		// The designer's history is kept.
		closeCommand();
		textUndo.clear();
		textRedo.clear();
	}

	/**
	 * Lets the designer's undo and redo actions ask again whether they are enabled.
	 */
	public void updateModelerActions() {
		StrutsModelerCommandStack stack = getStrutsModelerCommandStack();
		if (modeler != null && stack != null)
			modeler.commandStackChanged(new EventObject(stack));
	}
}
