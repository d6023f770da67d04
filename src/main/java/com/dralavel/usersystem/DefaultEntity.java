package com.dralavel.usersystem;

/**
 * The id and name that users and groups share.
 */
public class DefaultEntity implements Entity {
	Integer id;
	String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
