/*
 * Declares one phone entry: the number, its label, a primary flag, and the id, contact key and
 * realm that link it to its owner record.
 */
package com.dralavel.contacts;

public interface PhoneNumber
{
    public Integer getId();
    public void setId(Integer id);
    public Integer getContactKey();
    public void setContactKey(Integer contactKey);
    public String getLabel();
    public void setLabel(String label);
    public String getNumber();
    public void setNumber(String number);
    public boolean isPrimary();
    public void setPrimary(boolean primary);
    /**
     * A second getter and setter named with Is, beside isPrimary and setPrimary.
     */
    public boolean getIsPrimary();
    public void setIsPrimary(boolean isPrimary);

    public String getRealm();
    public void setRealm(String realm);
}
