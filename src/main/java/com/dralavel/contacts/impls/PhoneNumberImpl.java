/*
 * A mutable bean for one phone number row, keyed to its owner by contactKey, with a label, the
 * number, a primary flag and a realm string. Each accessor touches its field directly, and the
 * implicit no-argument constructor leaves every field null or false.
 */
package com.dralavel.contacts.impls;

import com.dralavel.contacts.PhoneNumber;

public class PhoneNumberImpl implements PhoneNumber
{
    Integer id;
    Integer contactKey;
    String label;
    String number;
    boolean primary;
    String realm;

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Integer getContactKey()
    {
        return contactKey;
    }

    public void setContactKey(Integer contactKey)
    {
        this.contactKey = contactKey;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public boolean isPrimary()
    {
        return primary;
    }

    public void setPrimary(boolean primary)
    {
        this.primary = primary;
    }

    /**
     * getIsPrimary and setIsPrimary are second names for the primary field, so a value set through
     * either pair reads back through both.
     */
    public boolean getIsPrimary()
    {
        return primary;
    }

    public void setIsPrimary(boolean isPrimary)
    {
        this.primary = isPrimary;
    }

    public String getRealm()
    {
        return realm;
    }

    public void setRealm(String realm)
    {
        this.realm = realm;
    }
}
