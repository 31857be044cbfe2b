package com.dravilio.montfortgamesnagpur.Doblist.exceptions;

/**
 * Thrown when central loading is started before an empty view was set.
 */
public class NoEmptyViewException extends Exception {

	public NoEmptyViewException() {
		super("No empty view set for central loading");
	}
}
