package com.dralavel.usersystem;

/**
 * numAttempts starts at 1, so a new instance already counts one failed login.
 */
public class LoginAttempts
{
	// number of failed logins
	public int numAttempts = 1;
	public long booted;
}
