/*
 * Callback interface for user creation, user update and password emailing, each taking a
 * UserEvent.
 */
package com.dralavel.usersystem.event;

public interface UserListener {
	
	public void userCreated(UserEvent userEvent);
	
	public void userUpdated(UserEvent userEvent);
	
	public void passwordEmailed(UserEvent userEvent);
}
