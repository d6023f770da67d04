/*
 * Tests that the manager tells registered listeners about logins and user changes, and that
 * emailPassword sends mail, using a local GreenMail SMTP server. Each test instance registers
 * listeners that append one word per event to its own heard buffer, so the expected string pins
 * the exact order of events.
 */
package com.dralavel.usersystem.impls.hibernate;

import static org.junit.Assert.*;

import com.dralavel.usersystem.AccountsTest;
import com.dralavel.usersystem.User;
import com.dralavel.usersystem.event.LoginEvent;
import com.dralavel.usersystem.event.LoginListener;
import com.dralavel.usersystem.event.UserEvent;
import com.dralavel.usersystem.event.UserListener;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class EventsTest {
    UserManagerHibernateImpl um = UserManagerHibernateImpl.getSingletonInstance();
    StringBuffer heard = new StringBuffer();

    /**
     * JUnit makes a new instance per test method, so listeners pile up on the shared singleton.
     * Only this instance's pair writes to this heard buffer.
     */
    public EventsTest() throws Exception {
        um.addLoginListener(new LoginListener() {
            public void loginAttempt(LoginEvent loginEvent) {
                heard.append("attempt ");
            }

            public void loginSuccessful(LoginEvent loginEvent) {
                heard.append("success ");
            }

            public void maxLoginsReached(LoginEvent loginEvent) {
                heard.append("booted ");
            }
        });
        um.addUserListener(new UserListener() {
            public void userCreated(UserEvent userEvent) {
                heard.append("created ");
            }

            public void userUpdated(UserEvent userEvent) {
                heard.append("updated ");
            }

            public void passwordEmailed(UserEvent userEvent) {
                heard.append("emailed ");
            }
        });
    }

    @Test
    public void listenersHearLoginsAndUserChanges() throws Exception {
        // Allows one failure. Expected order: created and updated from savedUser, attempt and
        // success for the right password, attempt for the first wrong one, then attempt and booted
        // for the second.
        um.setMaxLoginAttempts(1, 60);
        try {
            User u = AccountsTest.savedUser(um, "heard@events");
            um.login(u, "secret");
            um.login(u, "wrong");
            um.login(u, "wrong");
            assertEquals("created updated attempt success attempt attempt booted ", heard.toString());
        } finally {
            um.setMaxLoginAttempts(25, 15 * 60);
        }
    }

    @Test
    public void passwordIsMailedToTheUser() throws Exception {
        GreenMail mailServer = new GreenMail(ServerSetupTest.SMTP);
        mailServer.start();
        try {
            // Points the mail port in the manager's Hibernate configuration properties at the
            // GreenMail test port.
            um.getHibernateConfiguration().getProperties().setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
            User u = AccountsTest.savedUser(um, "mailed@events");
            um.emailPassword(u);
            // Waits up to 5000 ms for one message to arrive.
            assertTrue(mailServer.waitForIncomingEmail(5000, 1));
            MimeMessage message = mailServer.getReceivedMessages()[0];
            assertEquals("mailed@events", message.getAllRecipients()[0].toString());
            // The mailed body is expected to contain the plain password that savedUser set.
            assertTrue(GreenMailUtil.getBody(message).contains("secret"));
            assertTrue(heard.toString().endsWith("emailed "));
        } finally {
            mailServer.stop();
        }
    }
}
