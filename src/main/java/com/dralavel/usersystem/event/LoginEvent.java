/*
 * Empty event class, used as the argument of each LoginListener callback.
 */
package com.dralavel.usersystem.event;

public class LoginEvent {
	
}
