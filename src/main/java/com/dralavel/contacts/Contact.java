package com.dralavel.contacts;

import java.util.Date;
import java.util.List;

/**
 * Person record whose child addresses, phones and emails sit in untyped Lists, so implementations
 * cast each element back.
 */
public interface Contact
{

	/*
	 * Listed below are the standard contact
	 * info you find on most contact forms (windows address book anyway)
	 */

	public Date getUpdated();

	public void setUpdated(Date updated);

	public Date getCreated();

	public void setCreated(Date created);

	public Date getLastContact();

	public void setLastContact(Date lastContact);

	public String getSalutation();

	public void setSalutation(String salutation);

	public String getFirstname();

	public void setFirstname(String firstname);

	public String getMiddlename();

	public void setMiddlename(String middlename);

	public String getLastname();

	public void setLastname(String lastname);

	public String getSuffix();

	public void setSuffix(String suffix);

	public String getNotes();

	public void setNotes(String notes);

	public List getStreetAddresses();

	public void setStreetAddresses(List addresses);

	public List getPhoneNumbers();

	public void setPhoneNumbers(List phoneNumbers);

	public List getEmailAddresses();

	public void setEmailAddresses(List emails);

	public void addEmailAddress(EmailAddress email_address);

	public void addStreetAddress(StreetAddress streetAddress);

	public void addPhoneNumber(PhoneNumber phoneNumber);

	// end setters and getters
	//---------------------------------------------------------------------------------------------
	//start setters getters helper methods
	/**
	 * Returns the first phone number with specified label.
	 * 
	 * @param label
	 * @return null if none found, first if multiple found.
	 */
	public PhoneNumber getPhoneNumberByLabel(String label);

	/**
	 * Same rule as the phone lookup: the first entry whose label matches, or null when none does.
	 */
	public StreetAddress getStreetAddressByLabel(String label);

	public EmailAddress getEmailAddressByLabel(String label);

	public EmailAddress getDefaultEmailAddress();

	/**
	 * Takes only the address text and sets it on the default entry instead of always adding
	 * another one.
	 */
	public void setDefaultEmailAddress(String email);

	public Integer getId();

	public void setId(Integer id);

}
