/*
 * An account extending Entity with email, password, real name, linked Contact, temporary password
 * and disabled flag, each settable; last login, login count, password change date and auto-login
 * state have getters only, and authenticate checks a given password.
 */
package com.dralavel.usersystem;

import com.dralavel.contacts.Contact;

import java.util.Date;

public interface User extends Entity {
	public Date getLastLogin();
	
	public int getNumLogins();
	
	public String getEmail();
	
	public void setEmail(String email);
	
	public String getPassword();
	
	public void setPassword(String password);
	
	public String getRealname();
	
	public void setRealname(String realname);
	
	public Contact getContact();
	
	public void setContact(Contact contact);
	
	public boolean isAutoLoggedIn();
	
	public String getTempPass();
	
	public void setTempPass(String tempPass);
	
	public Date getChangedPasswordDate();
	
	public boolean authenticate(String password);
	
	public boolean isDisabled();
	
	public void setDisabled(boolean disabled);
}
