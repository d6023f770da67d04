/*
 * Common base of User and Group: an id with a getter only, and a changeable name.
 */
package com.dralavel.usersystem;

public interface Entity {
	public Integer getId();
	public String getName();
	public void setName(String name);
}
