/*
 * Checked exception for UserManager failures, built from a message or wrapping another exception.
 */
package com.dralavel.usersystem;

public class UserSystemException extends Exception {

	public UserSystemException(Exception cause) {
		super(cause);
	}

	public UserSystemException(String string) {
		super(string);
	}
}
