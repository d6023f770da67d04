/*
 * Checked exception carrying only a message, thrown by the UserManager login methods.
 */
package com.dralavel.usersystem;

public class BootedException extends Exception
{
	public BootedException(String message) {
		super(message);
	}
}
