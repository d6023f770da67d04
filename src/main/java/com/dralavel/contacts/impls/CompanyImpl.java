/*
 * Keeps a company's id, name and three entry lists, which start as empty ArrayLists. Each add
 * method stamps the entry with realm "companies" before appending it, and unlike the contact
 * implementation it sets no contact key on the entry.
 */
package com.dralavel.contacts.impls;

import com.dralavel.contacts.Company;
import com.dralavel.contacts.EmailAddress;
import com.dralavel.contacts.PhoneNumber;
import com.dralavel.contacts.StreetAddress;

import java.util.ArrayList;
import java.util.List;

public class CompanyImpl implements Company
{
    Integer id;
    String name;
    List streetAddresses = new ArrayList();
    List phoneNumbers = new ArrayList();
    List emailAddresses = new ArrayList();

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List getStreetAddresses()
    {
        return streetAddresses;
    }

    public void setStreetAddresses(List streetAddresses)
    {
        // Stores the given list itself, not a copy, so later adds also change the caller's list; a
        // null list here would make addStreetAddress fail on its append.
        this.streetAddresses = streetAddresses;
    }

    public void addStreetAddress(StreetAddress streetAddress)
    {
        // The realm is written onto the caller's own object, marking it as belonging to a company
        // rather than a contact.
        streetAddress.setRealm("companies");
        streetAddresses.add(streetAddress);
    }

    public List getPhoneNumbers()
    {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List phoneNumbers)
    {
        this.phoneNumbers = phoneNumbers;
    }

    public void addPhoneNumber(PhoneNumber phoneNumber)
    {
        phoneNumber.setRealm("companies");
        phoneNumbers.add(phoneNumber);
    }

    public List getEmailAddresses()
    {
        return emailAddresses;
    }

    public void setEmailAddresses(List emailAddresses)
    {
        this.emailAddresses = emailAddresses;
    }

    public void addEmailAddress(EmailAddress emailAddress)
    {
        emailAddress.setRealm("companies");
        emailAddresses.add(emailAddress);
    }



}
