package com.privavik.eclipse.struts.editor.xml;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;

/**
 * The undo manager of the source page's text viewer: the viewer's undo and redo (Edit menu,
 * keys) go to the editor's unified history, which also records the viewer's text changes.
 */
public class StructuredSourceUnifiedUndoManager implements IUndoManager {

	private final UnifiedUndoManager unifiedUndoManager;

	public StructuredSourceUnifiedUndoManager(UnifiedUndoManager theUnifiedUndoManager) {
		this.unifiedUndoManager = theUnifiedUndoManager;
	}

	public UnifiedUndoManager getUnifiedUndoManager() {
		return unifiedUndoManager;
	}

	public void connect(ITextViewer viewer) {
		// The viewer's undo calls reach the unified history, so the text edits of the viewer are
		// recorded there.
		unifiedUndoManager.connect(viewer);
	}

	public void disconnect() {
		unifiedUndoManager.disconnect();
	}

	public void beginCompoundChange() {
		unifiedUndoManager.beginCompoundChange();
	}

	public void endCompoundChange() {
		unifiedUndoManager.endCompoundChange();
	}

	/**
	 * The viewer's document was set anew: its old text steps no longer apply.
	 */
	public void reset() {
		// Only the text steps are dropped; the designer's history stays.
		unifiedUndoManager.resetText();
	}

	public void setMaximalUndoLevel(int undoLevel) {
		// 0 or less keeps every text step.
		unifiedUndoManager.setMaximalUndoLevel(undoLevel);
	}

	public boolean undoable() {
		return unifiedUndoManager.canUndo();
	}

	public boolean redoable() {
		return unifiedUndoManager.canRedo();
	}

	public void undo() {
		unifiedUndoManager.undo();
	}

	public void redo() {
		unifiedUndoManager.redo();
	}
}
