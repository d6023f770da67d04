/*
 * Serializable User type adding nothing to DefaultUserImpl; the empty constructor builds instances
 * without a name or password.
 */
package com.dralavel.usersystem.impls.hibernate;

import com.dralavel.usersystem.DefaultUserImpl;
import com.dralavel.usersystem.User;

import java.io.Serializable;

public class UserImpl extends DefaultUserImpl implements User, Serializable {
	public UserImpl() {
	}

	public UserImpl(String name, String password) {
		super(name, password);
	}
}
