package org.easystruts.eclipse.project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

import com.privavik.eclipse.struts.builder.StrutsValidationBuilder;

/**
 * The Struts project nature (ProjectEclipseUtils.EASY_STRUTS_NATURE_ID): installs the Struts
 * config validation builder on the project, and removes it again.
 */
public class EasyStrutsNature implements IProjectNature {
	private IProject project;

	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		// If the builder is already installed, the build spec is left untouched, so the builder is
		// never listed twice.
		for (int i = 0; i < commands.length; i++)
			if (StrutsValidationBuilder.BUILDER_ID.equals(commands[i].getBuilderName()))
				return;
		ICommand command = description.newCommand();
		command.setBuilderName(StrutsValidationBuilder.BUILDER_ID);
		// The builder goes last, after the project's existing builders.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		// The description is a copy, so changes take effect only when it is set back on the
		// project.
		project.setDescription(description, null);
	}

	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(description.getBuildSpec()));
		// Runs backwards so that a removal does not shift the entries still to check. Every
		// occurrence of the builder is removed.
		for (int i = commands.size() - 1; i >= 0; i--)
			if (StrutsValidationBuilder.BUILDER_ID.equals(commands.get(i).getBuilderName()))
				commands.remove(i);
		description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		project.setDescription(description, null);
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
