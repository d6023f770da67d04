/*
 * Declares one postal address entry: up to three street lines, city, province, postcode and
 * country, plus a label that the contact lookup by label matches on, and the id, contact key and
 * realm that tie it to a contact or company record.
 */
package com.dralavel.contacts;

public interface StreetAddress
{
    public String getLabel();

    public void setLabel(String label);

    public String getStreet1();

    public void setStreet1(String street1);

    public String getStreet2();

    public void setStreet2(String street2);

    public String getStreet3();

    public void setStreet3(String street3);

    public String getCity();

    public void setCity(String city);

    public String getProvince();

    public void setProvince(String province);

    public String getPostcode();

    public void setPostcode(String postcode);

    public String getCountry();

    public void setCountry(String country);

    public Integer getId();

    public void setId(Integer id);

    public Integer getContactKey();

    public void setContactKey(Integer contactKey);

    public String getRealm();

    public void setRealm(String realm);
}
