package com.privavik.eclipse.struts.editor.modeler.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.easystruts.struts.config.ForwardConfig;

/**
 * Base of the flow diagram's elements: announces property changes to the edit parts and may
 * carry the forward config it stands for.
 */
public class StrutsFlowElement {

	/**
	 * Transient: the listening edit parts are not part of the element's serialized state.
	 */
	private transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private ForwardConfig forwardConfig;

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	public void firePropertyChange(String property, Object oldValue, Object newValue) {
		// No event is sent when old and new are equal and non-null.
		listeners.firePropertyChange(property, oldValue, newValue);
	}

	/**
	 * Announces a change of structure (children, connections, routing); always delivered, since
	 * there is no old value.
	 */
	public void fireStructureChange(String property, Object child) {
		listeners.firePropertyChange(property, null, child);
	}

	public ForwardConfig getForwardConfig() {
		return forwardConfig;
	}

	/** A global forward node shows the forward's path, so a new config is announced as a path change. */
	public void setForwardConfig(ForwardConfig forwardConfig) {
		ForwardConfig old = this.forwardConfig;
		this.forwardConfig = forwardConfig;
		// Listeners of "Path" get Strings from setPath but ForwardConfig objects from here.
		firePropertyChange("Path", old, forwardConfig); //$NON-NLS-1$
	}
}
