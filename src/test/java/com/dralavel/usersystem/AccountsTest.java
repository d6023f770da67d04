/*
 * Tests account handling through the shared UserManager: lookup by name and id, name ordering,
 * lockout, disabled users, stay-logged-in keys and password expiry. savedUser builds users the way
 * a calling application does, and other test classes reuse it.
 */
package com.dralavel.usersystem;

import static org.junit.Assert.*;

import com.dralavel.usersystem.impls.hibernate.UserManagerHibernateImpl;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class AccountsTest {
	/**
	 * Every test shares this singleton, so a test that changes login limits restores them in
	 * finally.
	 */
	UserManager um = UserManagerHibernateImpl.getSingletonInstance();

	/** A user saved the way a calling application makes one, with its email on its contact. */
	public static User savedUser(UserManager um, String email) throws UserSystemException {
		User u = um.newUser(email);
		u.setPassword("secret");
		u.setEmail(email);
		um.saveUser(u);
		return u;
	}

	public AccountsTest() throws Exception {
	}

	@Test
	public void savedUserIsFoundByNameIdAndInTheSortedList() throws Exception {
		// b is saved before a, so finding a first in getUsers shows the list is ordered by name,
		// not by save order.
		User b = savedUser(um, "zz-b@accounts");
		User a = savedUser(um, "zz-a@accounts");
		assertEquals(b.getId(), um.getUser("zz-b@accounts").getId());
		assertEquals("zz-a@accounts", um.getUserById(a.getId()).getName());
		List users = um.getUsers();
		assertTrue(users.indexOf(findByName(users, "zz-a@accounts")) < users.indexOf(findByName(users, "zz-b@accounts")));
		assertEquals("zz-a@accounts", um.getContact(a.getId()).getDefaultEmailAddress().getEmail());
		assertEquals("zz-a@accounts", um.getUser("zz-a@accounts").getEmail());
		try {
			um.newUser("zz-a@accounts");
			fail("a taken name was accepted");
		} catch (UserSystemException expected) {
		}
	}

	private static User findByName(List users, String name) {
		for (int i = 0; i < users.size(); i++) {
			if (((User) users.get(i)).getName().equals(name))
				return (User) users.get(i);
		}
		return null;
	}

	@Test
	public void lockoutBootsAfterMaxFailuresAndSuccessClearsTheCount() throws Exception {
		// Allows two failures. Trace: two wrong logins fail, then the right one succeeds and
		// resets the count to 0. Three more wrong logins (max + 1) then make even the right
		// password throw BootedException.
		um.setMaxLoginAttempts(2, 60);
		try {
			User u = savedUser(um, "lockout@accounts");
			assertFalse(um.login(u, "wrong"));
			assertFalse(um.login(u, "wrong"));
			assertTrue(um.login(u, "secret"));
			assertEquals(0, um.getNumberOfLoginAttempts("lockout@accounts"));
			for (int i = 0; i < 3; i++)
				assertFalse(um.login(u, "wrong"));
			try {
				um.login(u, "secret");
				fail("not booted after max + 1 failures");
			} catch (BootedException expected) {
			}
			try {
				um.autoLogin(u, "anything");
				fail("autoLogin not booted");
			} catch (BootedException expected) {
			}
		} finally {
			um.setMaxLoginAttempts(25, 15 * 60);
		}
	}

	@Test
	public void bootEndsOnceTheWaitHasPassed() throws Exception {
		// With no failures allowed and no wait, one wrong login is already max + 1 failures. After
		// a 5 ms sleep the boot has ended, so the right password works.
		um.setMaxLoginAttempts(0, 0);
		try {
			User u = savedUser(um, "wait@accounts");
			assertFalse(um.login(u, "wrong"));
			Thread.sleep(5);
			assertTrue(um.login(u, "secret"));
		} finally {
			um.setMaxLoginAttempts(25, 15 * 60);
		}
	}

	@Test
	public void disabledUserCannotLogIn() throws Exception {
		User u = savedUser(um, "disabled@accounts");
		u.setDisabled(true);
		// The disabled flag only counts once saved, and the reloaded user is refused despite the
		// right password.
		um.saveUser(u);
		assertFalse(um.login(um.getUser("disabled@accounts"), "secret"));
	}

	@Test
	public void stayLoggedInKeyLogsTheStoredUserIn() throws Exception {
		User u = savedUser(um, "stay@accounts");
		String key = um.stayLoggedIn(u);
		User stored = um.getUser("stay@accounts");
		assertFalse(um.autoLogin(stored, key + "x"));
		assertFalse(um.autoLogin(stored, "secret"));
		assertTrue(um.autoLogin(stored, key));
		assertEquals("stay@accounts", um.getContact(u.getId()).getDefaultEmailAddress().getEmail());
	}

	@Test
	public void passwordExpiresAfterItsLifetime() throws Exception {
		DefaultUserImpl u = (DefaultUserImpl) savedUser(um, "expiry@accounts");
		assertFalse(um.passwordExpired(u));
		// Backdates the stamp by 91 days: 91 × 86,400,000 = 7,862,400,000 ms, which is beyond int
		// range, so the 91L literal keeps the product long. The field is package-private and
		// reachable because the test shares the package.
		u.changedPasswordDate = new Date(System.currentTimeMillis() - 91L * 24 * 60 * 60 * 1000);
		um.saveUser(u);
		assertTrue(um.passwordExpired(um.getUser("expiry@accounts")));
		// The no-argument constructor leaves changedPasswordDate null, and that is expected to
		// count as not expired.
		assertFalse(um.passwordExpired(new DefaultUserImpl()));
	}
}
