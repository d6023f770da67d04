/*
 * Declares a company record: an id, a name, and lists of street addresses, phone numbers and email
 * addresses, each of which can be replaced whole through its setter or grown one entry at a time.
 */
package com.dralavel.contacts;

import java.util.List;

public interface Company
{

    public Integer getId();
    public void setId(Integer id);

    public String getName();
    public void setName(String name);

    public List getStreetAddresses();
    public void setStreetAddresses(List addresses);
    public void addStreetAddress(StreetAddress streetAddress);

    public List getPhoneNumbers();
    public void setPhoneNumbers(List phoneNumbers);
    public void addPhoneNumber(PhoneNumber phoneNumber);

    public List getEmailAddresses();
    public void setEmailAddresses(List emails);
    public void addEmailAddress(EmailAddress email_address);
}
