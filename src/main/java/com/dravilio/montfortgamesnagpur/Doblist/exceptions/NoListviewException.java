package com.dravilio.montfortgamesnagpur.Doblist.exceptions;

/**
 * Thrown when DobList is given no ListView to register.
 */
public class NoListviewException extends Exception {

	public NoListviewException() {
		super("No ListView to register");
	}
}
