/*
 * Callback interface with three methods, one per login outcome, each receiving a LoginEvent.
 */
package com.dralavel.usersystem.event;

public interface LoginListener {
	
	public void loginAttempt(LoginEvent loginEvent);
	
	public void loginSuccessful(LoginEvent loginEvent);
	
	public void maxLoginsReached(LoginEvent loginEvent);
}
