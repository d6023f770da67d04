/*
 * A user account bean that keeps its own login data but hands its email to a Contact object.
 * getEmail reads the contact's default address, and setEmail writes there. setPassword also stamps
 * changedPasswordDate, and authenticate compares the stored password exactly.
 */
package com.dralavel.usersystem;

import com.dralavel.contacts.Contact;
import com.dralavel.contacts.EmailAddress;
import com.dralavel.contacts.impls.DefaultContactImpl;

import java.util.Date;

/**
 * A user's id is its contact's id, and its email is its contact's default email address.
 */
public class DefaultUserImpl extends DefaultEntity implements User {
	Date lastLogin;
	int numLogins;
	String password;
	String realname;
	/**
	 * Starts with a fresh contact so getEmail and setEmail work on a new user; both assume the
	 * contact stays non-null.
	 */
	Contact contact = new DefaultContactImpl();
	boolean autoLoggedIn;
	String tempPass;
	Date changedPasswordDate;
	boolean disabled;

	public DefaultUserImpl() {
	}

	/**
	 * Goes through setPassword, so a user built this way has changedPasswordDate set, unlike one
	 * from the no-argument constructor.
	 */
	public DefaultUserImpl(String name, String password) {
		setName(name);
		setPassword(password);
	}

	public Date getLastLogin() {
		return lastLogin;
	}

	public int getNumLogins() {
		return numLogins;
	}

	public String getEmail() {
		EmailAddress email = contact.getDefaultEmailAddress();
		return email == null ? null : email.getEmail();
	}

	public void setEmail(String email) {
		contact.setDefaultEmailAddress(email);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		changedPasswordDate = new Date();
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public boolean isAutoLoggedIn() {
		return autoLoggedIn;
	}

	public String getTempPass() {
		return tempPass;
	}

	public void setTempPass(String tempPass) {
		this.tempPass = tempPass;
	}

	public Date getChangedPasswordDate() {
		return changedPasswordDate;
	}

	public boolean authenticate(String password) {
		// A null stored password never matches, even when the argument is also null; otherwise the
		// match is exact and case-sensitive.
		return this.password != null && this.password.equals(password);
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
