/*
 * Tests that objects persist through the Hibernate-backed manager and read back intact. It covers
 * a user with its contact's email, phone and address plus a group, and a company whose email,
 * phone and address lists must stay apart from a contact sharing its id. The company is saved
 * through a raw Hibernate session taken from the manager.
 */
package com.dralavel.usersystem.impls.hibernate;

import static org.junit.Assert.*;

import com.dralavel.contacts.Company;
import com.dralavel.contacts.Contact;
import com.dralavel.contacts.impls.CompanyImpl;
import com.dralavel.contacts.impls.EmailAddressImpl;
import com.dralavel.contacts.impls.PhoneNumberImpl;
import com.dralavel.contacts.impls.StreetAddressImpl;
import com.dralavel.usersystem.AccountsTest;
import com.dralavel.usersystem.User;

import net.sf.hibernate.Session;

import org.junit.Test;

public class StoreTest {
    UserManagerHibernateImpl um = UserManagerHibernateImpl.getSingletonInstance();

    public StoreTest() throws Exception {
    }

    @Test
    public void userWithContactAndGroupRoundTrip() throws Exception {
        User u = um.newUser("store@test");
        u.setPassword("secret");
        u.setEmail("store@test");
        // This is the contact created with the user; what is added to it before saveUser is
        // expected to be stored along with the user.
        Contact c = u.getContact();
        c.setLastname("Stored");
        PhoneNumberImpl phone = new PhoneNumberImpl();
        phone.setNumber("555-0100");
        c.addPhoneNumber(phone);
        StreetAddressImpl address = new StreetAddressImpl();
        address.setCity("Springfield");
        c.addStreetAddress(address);
        um.saveUser(u);
        GroupImpl g = new GroupImpl();
        g.setName("store group");
        um.saveGroup(g);

        User back = um.getUserById(u.getId());
        assertEquals("secret", back.getPassword());
        Contact contact = um.getContact(u.getId());
        assertEquals("Stored", contact.getLastname());
        assertEquals("store@test", contact.getDefaultEmailAddress().getEmail());
        assertEquals("555-0100", ((PhoneNumberImpl) contact.getPhoneNumbers().get(0)).getNumber());
        assertEquals("Springfield", ((StreetAddressImpl) contact.getStreetAddresses().get(0)).getCity());
        assertEquals("store group", um.getGroupById(g.getId()).getName());
    }

    @Test
    public void companyKeepsItsListsApartFromAContactWithTheSameId() throws Exception {
        AccountsTest.savedUser(um, "company-twin@test");
        Company company = new CompanyImpl();
        company.setName("Acme");
        company.addEmailAddress(new EmailAddressImpl("sales@acme"));
        company.addPhoneNumber(new PhoneNumberImpl());
        company.addStreetAddress(new StreetAddressImpl());
        // sessions is reachable because it is not private in the manager and this test shares its
        // package; flush writes the rows before close.
        Session sess = um.sessions.openSession();
        sess.save(company);
        sess.flush();
        sess.close();
        // both tables number from the same start, so a contact with the company's id exists
        Contact twin = um.getContact(company.getId());
        assertNotNull(twin);

        sess = um.sessions.openSession();
        // The lists are read after the session closes, so the test relies on them having been
        // loaded with the company.
        Company back = (Company) sess.load(CompanyImpl.class, company.getId());
        sess.close();
        assertEquals(1, back.getEmailAddresses().size());
        assertEquals("sales@acme", ((EmailAddressImpl) back.getEmailAddresses().get(0)).getEmail());
        // An address saved on a company is expected to come back with realm companies.
        assertEquals("companies", ((EmailAddressImpl) back.getEmailAddresses().get(0)).getRealm());
        assertEquals(1, back.getPhoneNumbers().size());
        assertEquals(1, back.getStreetAddresses().size());
        // None of the twin contact's addresses may be the company's, even though both share one
        // id.
        for (int i = 0; i < twin.getEmailAddresses().size(); i++)
            assertFalse("sales@acme".equals(((EmailAddressImpl) twin.getEmailAddresses().get(i)).getEmail()));
    }
}
