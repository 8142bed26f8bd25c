// Stands in for WorldEdit's CommandException: what WorldGuardPlugin.getWorldEdit throws without WorldEdit.
package com.sk89q.minecraft.util.commands;

public class CommandException extends Exception {
	private static final long serialVersionUID = 1L;

	public CommandException(String message) {
		super(message);
	}
}
