/*
 * Keeps a per-username count of login attempts in a synchronized map shared with subclasses, and
 * marks a username booted once its count passes the limit. addLoginAttempt updates the count and
 * the boot time, and checkIfBooted clears the boot once the wait has elapsed.
 */
package com.dralavel.usersystem.impls;

import com.dralavel.usersystem.LoginAttempts;
import com.dralavel.usersystem.UserManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUserManager implements UserManager {

	protected Map loginAttempts = Collections.synchronizedMap(new HashMap());
	private int maxLoginAttempts = 25;
	protected long waitInSeconds = 15 * 60; // default 15 mins
	protected long passwordLifetimeInSeconds = 90 * 24 * 60 * 60; // default 90 days
	
	protected synchronized void addLoginAttempt(String username) {
		LoginAttempts la = (LoginAttempts) loginAttempts.get(username);
		if(la != null){
			la.numAttempts++;
		} else{
			la = new LoginAttempts();
			loginAttempts.put(username, la);
		}
		// The test is strictly greater: with a max of 25, only a count of 26 or more stamps the
		// boot time, and each later attempt restamps it.
		if(la.numAttempts > maxLoginAttempts){
			la.booted = System.currentTimeMillis();
		}
	}
	
	public void setMaxLoginAttempts(int max, int waitInSeconds){
		this.maxLoginAttempts = max;
		this.waitInSeconds = waitInSeconds;
	}
	
	/**
	 * @return true if still booted. false if no longer booted
	 */
	protected boolean checkIfBooted(LoginAttempts la) {
		if (la != null && la.booted > 0) {
			// A username booted at t ms with the default 900 s wait stays booted until t + 900000
			// ms.
			if (System.currentTimeMillis() > la.booted + (waitInSeconds * 1000)) {
				la.booted = 0;
				return false;
			}
			return true;
		}
		return false;
	}
	
	public int getNumberOfLoginAttempts(String username) {
		LoginAttempts la = (LoginAttempts) loginAttempts.get(username);
		if(la != null){
			return la.numAttempts;
		}
		return 0; 
	}
	
}
