package com.privavik.eclipse.struts.editor.outline;

import com.privavik.eclipse.struts.editor.model.StrutsModelElement;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * The outline's tree. Model elements are matched by their XML node, so a model rebuilt after an
 * edit keeps the expanded nodes of the old one.
 */
public class StrutsConfigOutlineTreeViewer extends TreeViewer {

	public StrutsConfigOutlineTreeViewer(Tree tree) {
		super(tree);
		// The comparer is set before any input, so every lookup of elements goes through it.
		setComparer(new StrutsConfigOutlinePageComparer());
	}

	/**
	 * Brings the tree in line with the given model: a new model becomes the input, the same model
	 * is refreshed.
	 */
	public void reconcile(StrutsModelElement theModel) {
		// A tree already disposed is left alone.
		if (getTree().isDisposed())
			return;
		// Identity, not equals: any model object other than the current input replaces it.
		if (getInput() != theModel)
			setInput(theModel);
		else
			refresh();
	}

	/**
	 * A new input rebuilds the tree; the nodes expanded before are expanded again where the new
	 * model has them.
	 */
	protected void inputChanged(Object input, Object oldInput) {
		// The expanded elements are read before super.inputChanged rebuilds the tree; afterwards
		// they would be lost.
		Object[] expanded = (oldInput != null && !getTree().isDisposed()) ? getExpandedElements() : new Object[0];
		super.inputChanged(input, oldInput);
		if (expanded.length > 0 && input != null)
			setExpandedElements(expanded);
	}
}
