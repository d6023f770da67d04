/*
 * A mutable bean for one postal address row, keyed to its owner by contactKey. It holds a label,
 * up to three street lines, city, province, postcode and country, plus a realm string. Each
 * accessor reads or writes one field with no checks, and the implicit constructor leaves every
 * field null.
 */
package com.dralavel.contacts.impls;

import com.dralavel.contacts.StreetAddress;

public class StreetAddressImpl implements StreetAddress
{
    /**
     * id and contactKey are Integer, so both stay null until something assigns them.
     */
    Integer id;
    Integer contactKey;
    String label;
    /**
     * The three street lines are independent and none is required; StoreTest saves an address with
     * only city set.
     */
    String street1;
    String street2;
    String street3;
    String city;
    String province;
    String postcode;
    String country;
    /**
     * A free string that this class neither sets nor checks.
     */
    String realm;

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getStreet1()
    {
        return street1;
    }

    public void setStreet1(String street1)
    {
        this.street1 = street1;
    }

    public String getStreet2()
    {
        return street2;
    }

    public void setStreet2(String street2)
    {
        this.street2 = street2;
    }

    public String getStreet3()
    {
        return street3;
    }

    public void setStreet3(String street3)
    {
        this.street3 = street3;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getProvince()
    {
        return province;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public String getPostcode()
    {
        return postcode;
    }

    public void setPostcode(String postcode)
    {
        this.postcode = postcode;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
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

    public String getRealm()
    {
        return realm;
    }

    public void setRealm(String realm)
    {
        this.realm = realm;
    }
}
