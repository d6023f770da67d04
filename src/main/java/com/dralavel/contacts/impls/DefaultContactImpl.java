/*
 * Holds one person's contact record: name parts, notes, dates and lists of phone numbers, street
 * addresses and email addresses. The add methods tag each entry with realm "contacts" and the
 * current id as its contact key, and setId rewrites that key on every entry already held, so
 * entries may be added before the id is known as long as setId runs afterwards. The label lookups
 * and the default-email helpers scan the lists in order and tolerate lists that are still null.
 */
package com.dralavel.contacts.impls;

import com.dralavel.contacts.Contact;
import com.dralavel.contacts.EmailAddress;
import com.dralavel.contacts.PhoneNumber;
import com.dralavel.contacts.StreetAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Default implementation of Contact.
 * 
 */
public class DefaultContactImpl implements Contact, Serializable
{
    /**
     * Leaves all three lists null; the add methods create them on first use and the lookups treat
     * null as empty.
     */
    public DefaultContactImpl()
    {

    }

    /**
     * Unlike the no-argument constructor, starts with empty lists, so the list getters return
     * empty lists instead of null.
     */
    public DefaultContactImpl(String first, String last)
    {
        super();
        this.lastname = last;
        this.firstname = first;
        streetAddresses = new ArrayList();
        phoneNumbers = new ArrayList();
        emailAddresses = new ArrayList();
    }

    public Date getUpdated()
    {
        return updated;
    }

    public void setUpdated(Date updated)
    {
        this.updated = updated;
    }

    public Date getCreated()
    {
        return created;
    }

    public void setCreated(Date created)
    {
        this.created = created;
    }

    public Date getLastContact()
    {
        return lastContact;
    }

    public void setLastContact(Date lastContact)
    {
        this.lastContact = lastContact;
    }


   public String getSalutation()
   {
      return salutation;
   }


   public void setSalutation(String salutation)
   {
      this.salutation = salutation;
   }


   public String getFirstname()
   {
      return firstname;
   }


   public void setFirstname(String firstname)
   {
      this.firstname = firstname;
   }


   public String getMiddlename()
   {
      return middlename;
   }


   public void setMiddlename(String middlename)
   {
      this.middlename = middlename;
   }


   public String getLastname()
   {
      return lastname;
   }


   public void setLastname(String lastname)
   {
      this.lastname = lastname;
   }


   public String getSuffix()
   {
      return suffix;
   }


   public void setSuffix(String suffix)
   {
      this.suffix = suffix;
   }



   public String getNotes()
   {
      return notes;
   }


   public void setNotes(String notes)
   {
      this.notes = notes;
   }


   public List getStreetAddresses()
   {
      return streetAddresses;
   }


   public void setStreetAddresses(List addresses)
   {
      this.streetAddresses = addresses;
   }


   public List getPhoneNumbers()
   {
      return phoneNumbers;
   }


   public void setPhoneNumbers(List phoneNumbers)
   {
      this.phoneNumbers = phoneNumbers;
   }


   public List getEmailAddresses()
   {
      return emailAddresses;
   }


   public void setEmailAddresses(List emails)
   {
      this.emailAddresses = emails;
   }
   
   public void addEmailAddress(EmailAddress email_address)
   {
       email_address.setRealm("contacts");
       // Takes the id current at the time of the call, which is null before setId has run; setId
       // later overwrites it on every held entry.
       email_address.setContactKey(id);
       // Needed because the no-argument constructor and the list setters can leave the list null.
       if (emailAddresses == null)
       {
           emailAddresses = new ArrayList();
       }
       emailAddresses.add(email_address);
   }

   public void addStreetAddress(StreetAddress streetAddress)
   {
       streetAddress.setRealm("contacts");
       streetAddress.setContactKey(id);
       if (streetAddresses == null)
       {
           streetAddresses = new ArrayList();
       }
       streetAddresses.add(streetAddress);
   }
   public void addPhoneNumber(PhoneNumber phoneNumber)
   {
       phoneNumber.setRealm("contacts");
       phoneNumber.setContactKey(id);
       if (phoneNumbers == null)
       {
           phoneNumbers = new ArrayList();
       }
       phoneNumbers.add(phoneNumber);
   }


   // end setters and getters
   //---------------------------------------------------------------------------------------------
   //start setters getters helper methods

    /**
     * Returns the first phone number with specified label.
     * @param label
     * @return null if none found, first if multiple found.
     */
   public PhoneNumber getPhoneNumberByLabel(String label)
   {
	   PhoneNumber p = null;
	   PhoneNumber ret = null;
	   // Scans in list order and stops at the first entry whose label equals the argument; entries
	   // with a null label are skipped, and a null argument matches nothing because equals(null)
	   // is false.
	   for (int i = 0; phoneNumbers != null && i< phoneNumbers.size(); i++){
		   p = (PhoneNumber)phoneNumbers.get(i);
		   if (p.getLabel() != null && p.getLabel().equals(label)){
			   ret = p;
			   break;
		   }
	   }
	   return ret;
   }
   public StreetAddress getStreetAddressByLabel(String label)
   {
	   StreetAddress s = null;
	   StreetAddress ret = null;
	   // Same first-match rule as the phone lookup; a null list returns null without scanning.
	   for (int i = 0; streetAddresses != null && i< streetAddresses.size(); i++){
		   s = (StreetAddress)streetAddresses.get(i);
		   if (s.getLabel() != null && s.getLabel().equals(label)){
			   ret = s;
			   break;
		   }
	   }
	   return ret;
   }

   public EmailAddress getEmailAddressByLabel(String label)
   {
	   EmailAddress e = null;
	   EmailAddress ret = null;
	   if (emailAddresses != null){
		   for (int i = 0; i< emailAddresses.size(); i++){
			   e = (EmailAddress)emailAddresses.get(i);
			   if (e.getLabel() != null && e.getLabel().equals(label)){
				   ret = e;
				   break;
			   }
		   }
	   }
	   return ret;
   }
   public EmailAddress getDefaultEmailAddress(){
   	   // Returns the first entry flagged default; with none flagged it returns the last entry
   	   // scanned, so entries [a, b] with neither flagged give b, and an empty or null list gives
   	   // null.
   	   EmailAddress e = null;
   	   if (emailAddresses != null){
		   for (int i = 0; i< emailAddresses.size(); i++){
			   e = (EmailAddress)emailAddresses.get(i);
			   if (e.getIsDefault()){
				   return e;
			   }
		   }
		   return e;
	   }
	   return e;
   }

   public void setDefaultEmailAddress(String email){
	   EmailAddress def = null;
	   EmailAddress e = null;
	   // Finds the first flagged entry by the same rule getDefaultEmailAddress applies before its
	   // fallback, but when none is flagged a new entry is created rather than reusing the last
	   // one.
	   for (int i = 0; emailAddresses != null && i< emailAddresses.size(); i++){
		   e = (EmailAddress)emailAddresses.get(i);
		   if (e.getIsDefault()){
			   def = e;
			   break;
		   }
	   }
	   if (def == null){
		   // Adding through addEmailAddress gives the new entry realm "contacts", the current
		   // contact key, and creates the list if it was null.
		   def = new EmailAddressImpl();
		   def.setLabel("Default");
		   def.setIsDefault(true);
		   addEmailAddress(def);
	   }
	   // On an existing default entry only the address text changes; its label and other fields
	   // keep their values.
	   def.setEmail(email);
   }

   // id
   Integer id;
   Date updated;
   /**
    * Set at construction by either constructor; setCreated can replace it.
    */
   Date created = new Date();
   Date lastContact;
   String salutation;
   String firstname;
   String middlename;
   String lastname;
   String suffix;
   String notes;
   List streetAddresses;
   List phoneNumbers;
   List emailAddresses;

   public Integer getId()
   {
      return id;
   }

   /**
    * Also sets the contactKey of every entry, the key that links it to this contact when it is
    * saved again.
    */
   public void setId(Integer id)
   {
      this.id = id;
      // Applies the new id, which may be null, to each entry in each list; a null list is skipped.
      for (int i = 0; streetAddresses != null && i < streetAddresses.size(); i++)
         ((StreetAddress) streetAddresses.get(i)).setContactKey(id);
      for (int i = 0; phoneNumbers != null && i < phoneNumbers.size(); i++)
         ((PhoneNumber) phoneNumbers.get(i)).setContactKey(id);
      for (int i = 0; emailAddresses != null && i < emailAddresses.size(); i++)
         ((EmailAddress) emailAddresses.get(i)).setContactKey(id);
   }



}
