package com.privavik.eclipse.struts.editor.modeler.core;

import com.privavik.eclipse.struts.editor.modeler.model.commands.ActivityPropertiesCommand;
import com.privavik.eclipse.struts.editor.multipage.StrutsConfigEditor;
import com.privavik.eclipse.struts.editor.xml.UnifiedUndoManager;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Stack;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;

/**
 * A stack of <code>Command</code> s. EditDomains maintain a single instance of
 * this class.
 */
public class StrutsModelerCommandStack extends CommandStack
{

	private int undoLimit = 0;
	/**
	 * Undo-stack size at the last save; -1 means the saved state can no longer be reached, so
	 * isDirty stays true until the next save or flush.
	 */
	private int saveLocation = 0;
	/**
	 * undo and undoStamp are pushed and popped together, as are redo and redoStamp, so each stamp
	 * sits at the same index as its command.
	 */
	private Stack undo = new Stack(), redo = new Stack();
	private Stack undoStamp = new Stack(), redoStamp = new Stack();
	private UnifiedUndoManager unifiedUndoManager;
	private StrutsConfigEditor strutsConfigEditor;
	protected List listeners = new ArrayList();
	
	public void setUnifiedUndoManager(UnifiedUndoManager unifiedUndoManager)
	{
		this.unifiedUndoManager = unifiedUndoManager;
	}
	
	public void setStrutsConfigEditor(StrutsConfigEditor strutsConfigEditor)
	{
		this.strutsConfigEditor = strutsConfigEditor;
	}
	
	/**
	 * @param stackListener
	 *            the listener
	 */
	public void addCommandStackListener(CommandStackListener stackListener)
	{
		listeners.add(stackListener);
	}

	/**
	 * Returns true if a command is available for {@link #redo()}.
	 * 
	 * @return <code>true</code> if the unified undo manager can redo
	 */
	public boolean canRedo()
	{
		// Public undo/redo queries and actions go through the unified undo manager; the original*
		// methods act on this stack's own command lists.
		return unifiedUndoManager.canRedo();
	}
	
	public boolean originalCanRedo() 
	{
		return !redo.isEmpty();
	}

	/**
	 * Returns true if a Command is available for {@link #undo()}.
	 * 
	 * @return <code>true</code> if the unified undo manager can undo
	 */
	public boolean canUndo()
	{
		return unifiedUndoManager.canUndo();
	}
	
	public boolean originalCanUndo() 
	{
		if (undo.size() == 0)
		{
			return false;
		}
		// Asks the top command itself, so a non-empty stack can still report false.
		return ((Command) undo.lastElement()).canUndo();
	}

	/**
	 * Executes the given Command and adds it to the undo stack. If the
	 * CommandStack is currently at its limit, removes the Command at the
	 * bottom.
	 * 
	 * @param command
	 *            the Command to execute
	 */
	public void execute(Command command)
	{
		if (command == null || !command.canExecute())
			return;

		// Text listening is off while the command runs, so model edits are not also taken as text
		// changes; it is turned back on at the end.
		unifiedUndoManager.setTextListenerState(false);
		
		// Redo is flushed before executing, so a new command drops any branch of undone commands.
		flushRedo();
		command.execute();
		
		if (getUndoLimit() > 0)
		{
			// delete the oldest commands
			while (undo.size() >= getUndoLimit())
			{
				undo.remove(0);
				undoStamp.remove(0);
				// Each dropped bottom command moves the save point down by one; once it passes
				// below the stack it stays at -1. Example: limit 3, save at 1, two evictions give
				// 0 then -1.
				if (saveLocation > -1)
					saveLocation--;
			}
		}
		// A save point above the current undo depth lies on the flushed redo branch, so it can no
		// longer be reached.
		if (saveLocation > undo.size())
			saveLocation = -1;

		undo.push(command);
		// Each command is stamped with the editor's command counter at the time it is executed.
		undoStamp.push(new Long(strutsConfigEditor.getCommandCounter()));
		notifyListeners();
		
		unifiedUndoManager.setTextListenerState(true);
	}

	/**
	 * Disposes of the CommandStack.
	 */
	public void dispose()
	{
		flushUndo();
		originalFlushRedo();
	}

	/**
	 * Clears both the undo and redo stack of all Commands.
	 */
	public void flush()
	{
		originalFlushRedo();
		flushUndo();
		saveLocation = 0;
		notifyListeners();
	}

	/**
	 * Flushes the redo stack.
	 */
	private void flushRedo()
	{
		unifiedUndoManager.flushRedo();
	}
	
	public void originalFlushRedo()
	{
		while (!redo.isEmpty()) {
			((Command) redo.pop()).dispose();
			redoStamp.pop();
		}
	}

	/**
	 * Flushes the undo stack.
	 */
	private void flushUndo()
	{
		while (!undo.isEmpty())
		{
			((Command) undo.pop()).dispose();
			undoStamp.pop();
		}
	}

	/**
	 * @return the Commands on the undo and redo stacks
	 */
	public Object[] getCommands()
	{
		// Oldest undo command first, then redo commands from the next one to redo down to the last
		// undone.
		List commands = new ArrayList(undo);
		for (int i = redo.size() - 1; i >= 0; i--)
			commands.add(redo.get(i));
		return commands.toArray();
	}

	/**
	 * Returns the next Command that would be redone.
	 * 
	 * @return the Command that would be redone, or <code>null</code> if there
	 *         isn't one
	 */
	public Command getRedoCommand()
	{
		return redo.isEmpty() ? null : (Command) redo.peek();
	}

	/**
	 * Returns the next Command that would be undone.
	 * 
	 * @return the Command that would be undone, or <code>null</code> if there
	 *         isn't one
	 */
	public Command getUndoCommand()
	{
		return undo.isEmpty() ? null : (Command) undo.peek();
	}

	/**
	 * @return the maximum number of Commands allowed in the CommandStack, or
	 *         a value of 0 or less if the undo limit is turned off
	 */
	public int getUndoLimit()
	{
		return undoLimit;
	}

	/**
	 * @see org.eclipse.gef.commands.CommandStack#isDirty()
	 */
	public boolean isDirty()
	{
		// Clean only when the undo depth matches the depth recorded at the last save.
		if (undo.size() != saveLocation)
		{
			return true;
		} 
		else
		{
			return false;
		}
	}

	/**
	 * Records the current position of the CommandStack so that the isDirty()
	 * method will return <code>false</code> until the undo/redo stack has
	 * changed.
	 */
	public void markSaveLocation()
	{
		saveLocation = undo.size();
		notifyListeners();
	}

	protected void notifyListeners()
	{
		EventObject event = new EventObject(this);
		for (int i = 0; i < listeners.size(); i++)
		{
			((CommandStackListener) listeners.get(i)).commandStackChanged(event);
		}
	}

	/**
	 * Executes the next Command on the redo stack.
	 */
	public void originalRedo()
	{
		// canRedo asks the unified undo manager rather than this stack's redo list.
		if (!canRedo())
			return;
		// The stamp moves with its command, so undo and redo keep the original execution stamp.
		Command command = (Command) redo.pop();
		Long commandStamp = (Long) redoStamp.pop();
		unifiedUndoManager.setTextListenerState(false);
		command.redo();
		unifiedUndoManager.setTextListenerState(true);
		
		undo.push(command);
		undoStamp.push(commandStamp);
		notifyListeners();
	}
	
	public void redo()
	{
		unifiedUndoManager.redo();
	}

	/**
	 * @param commandStackListener
	 *            the listener
	 */
	public void removeCommandStackListener(CommandStackListener commandStackListener)
	{
		listeners.remove(commandStackListener);
	}

	/**
	 * Sets the maximum number of Commands that can be in the CommandStack at a
	 * single time.
	 * 
	 * @param limit
	 *            the maximum number of commands, or 0 or less for unlimited
	 */
	public void setUndoLimit(int limit)
	{
		undoLimit = limit;
	}

	/**
	 * Undoes the Command on the top of the undo stack.
	 * @return <code>true</code> if the undone Command was an
	 *         ActivityPropertiesCommand
	 */
	public boolean originalUndo()
	{
		boolean refresh = false;
		
		// No emptiness check: callers must make sure the undo stack has a command, or pop throws
		// EmptyStackException.
		Command command = (Command) undo.pop();
		Long commandStamp = (Long)undoStamp.pop();
		
		if (command instanceof  ActivityPropertiesCommand)
		{
			refresh = true;
		}
		unifiedUndoManager.setTextListenerState(false);
		command.undo();
		unifiedUndoManager.setTextListenerState(true);
		redo.push(command);
		redoStamp.push(commandStamp);

		notifyListeners();
		
		return refresh;
	}
	
	public void undo()
	{
		unifiedUndoManager.undo();
	}

	/**
	 * @return the stamp of the Command on top of the undo stack
	 */
	public long getUndoStamp()
	{
		// Throws EmptyStackException when no command has been executed or redone; getRedoStamp
		// does the same on an empty redo stack.
		return ((Long)undoStamp.peek()).longValue();
	}
	
	public long getRedoStamp()
	{
		return ((Long)redoStamp.peek()).longValue();
	}
}
