/*
 * A mutable bean for one email address row: a contactKey linking it to its owner, a label, the
 * address, a default flag, a confirmed flag with its confirmCode, and a realm string. Every
 * accessor reads or writes its field directly, with no checks.
 */
package com.dralavel.contacts.impls;

import com.dralavel.contacts.EmailAddress;

public class EmailAddressImpl implements EmailAddress
{
    Integer id;
    Integer contactKey;
    String label;
    String email;
    boolean isDefault;
    boolean confirmed;
    String confirmCode;
    String realm;

    public EmailAddressImpl()
    {
    }

    /**
     * Sets only the address; as with the no-argument constructor, id, contactKey and realm stay
     * null and both flags stay false.
     */
    public EmailAddressImpl(String email)
    {
        this.email = email;
    }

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

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public boolean isDefault()
    {
        return isDefault;
    }

    /**
     * A second name for isDefault that reads the same field setIsDefault writes.
     */
    public boolean getIsDefault()
    {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault)
    {
        this.isDefault = isDefault;
    }

    public boolean isConfirmed()
    {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed)
    {
        this.confirmed = confirmed;
    }

    public String getConfirmCode()
    {
        return confirmCode;
    }

    public void setConfirmCode(String confirmCode)
    {
        this.confirmCode = confirmCode;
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
