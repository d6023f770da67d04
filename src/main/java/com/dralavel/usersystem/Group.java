package com.dralavel.usersystem;

/**
 * A Group is like a role. It can be assigned access to anything, and any user
 * in that group inherits the access of the group. The group does not need to
 * have a User entry.
 * 
 */
public interface Group extends Entity {
	
}
