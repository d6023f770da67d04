/*
 * Empty class with no members and no listener interface implemented.
 */
package com.dralavel.usersystem.impls.listeners;

public class EmailUserListener {
	
}
