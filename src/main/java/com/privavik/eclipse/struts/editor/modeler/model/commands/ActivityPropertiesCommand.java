package com.privavik.eclipse.struts.editor.modeler.model.commands;

import com.privavik.eclipse.struts.editor.modeler.core.StrutsConstants;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsActivity;
import com.privavik.eclipse.struts.editor.modeler.model.StrutsConfigDiagram;

import java.util.HashMap;

import org.easystruts.struts.config.ActionConfig;
import org.easystruts.struts.config.ForwardConfig;
import org.eclipse.gef.commands.Command;

/**
 * Renames an activity's key in the diagram's activity map after its action path or forward name
 * changed. Only one of the two config fields is set, depending on which constructor ran.
 */
public class ActivityPropertiesCommand extends Command {

	private String oldPath;
	private String newPath;
	private ActionConfig actionConfig;
	private ForwardConfig forwardConfig;
	private StrutsConfigDiagram configDiagram;
	private HashMap strutsActivityMap;
	private String oldKey;
	private String newKey;
	// Whether execute found the activity and moved it, so that undo and redo have one to move.
	private boolean moved;
	
	public ActivityPropertiesCommand(ActionConfig config, StrutsConfigDiagram configDiagram) {
		actionConfig = config;
		oldPath = config.getOrigPath();
		newPath = config.getPath();
		this.configDiagram = configDiagram;
		this.strutsActivityMap = configDiagram.getStrutsActivityMap();
	}
	
	public ActivityPropertiesCommand(ForwardConfig config, StrutsConfigDiagram configDiagram) {
		forwardConfig = config;
		oldPath = config.getOrigName();
		newPath = config.getName();
		this.configDiagram = configDiagram;
		this.strutsActivityMap = configDiagram.getStrutsActivityMap();
	}
	
	public void execute() {
		if ( actionConfig != null ) {
			// Action activities are keyed by web-app path, so the entry has to move from the old
			// key to the new one.
			oldKey = configDiagram.getWebAppPath(oldPath);
			newKey = configDiagram.getWebAppPath(newPath);
		} else if (forwardConfig != null ) {
			// forward activities are keyed by name and node type
			oldKey = oldPath + ";" + StrutsConstants.GLOBAL_NODE;
			newKey = newPath + ";" + StrutsConstants.GLOBAL_NODE;
		}
		if ( ( actionConfig != null ) || (forwardConfig != null) ) {
			StrutsActivity activity = (StrutsActivity)strutsActivityMap.get(oldKey);
			// With no activity under the old key, nothing changes, and undo and redo change nothing.
			if (activity == null) return;
			moved = true;
			activity.setPath(newPath);
			// Remove comes before put, so when the old and new keys are equal the entry survives
			// instead of being deleted right after it was stored.
			strutsActivityMap.remove(oldKey);
			strutsActivityMap.put(newKey, activity);
		}	
	}

	/**
	 * Moves back the activity that execute stored under newKey, if it moved one.
	 */
	public void undo() {
		if (moved) {
			StrutsActivity activity = (StrutsActivity)strutsActivityMap.get(newKey);
			activity.setPath(oldPath);
			strutsActivityMap.remove(newKey);
			strutsActivityMap.put(oldKey, activity);
		}
	}
	
	public void redo() {
		if (moved) {
			StrutsActivity activity = (StrutsActivity)strutsActivityMap.get(oldKey);
			activity.setPath(newPath);
			strutsActivityMap.remove(oldKey);
			strutsActivityMap.put(newKey, activity);
		}
	}
}
