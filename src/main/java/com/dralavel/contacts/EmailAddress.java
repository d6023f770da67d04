/*
 * Declares one email entry: the address text, its label, default and confirmed flags, a confirm
 * code, and the id, contact key and realm that tie it to its owner record.
 */
package com.dralavel.contacts;

public interface EmailAddress
{

	public Integer getId();

	public void setId(Integer id);

	public Integer getContactKey();

	public void setContactKey(Integer contactKey);

	public String getLabel();

	public void setLabel(String label);

	public String getEmail();

	public void setEmail(String email);

	public boolean isDefault();

	/**
	 * Offers getIsDefault beside isDefault; the contact implementation reads getIsDefault when it
	 * looks for the default entry.
	 */
	public boolean getIsDefault();

	public void setIsDefault(boolean isDefault);

	public boolean isConfirmed();

	public void setConfirmed(boolean confirmed);

	public String getConfirmCode();

	public void setConfirmCode(String confirmCode);

	// end getters setters

	public String getRealm();

	public void setRealm(String realm);

}
