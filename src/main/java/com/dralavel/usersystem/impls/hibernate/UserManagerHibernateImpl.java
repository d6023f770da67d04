/*
 * Stores users, groups, memberships, access grants and pending email grants in a database through
 * Hibernate, and checks logins by password or by token while counting failed attempts. A shared
 * instance comes from getSingletonInstance, which maps the entity classes into a Configuration
 * and, unless told not to, builds the SessionFactory that the database methods open short-lived
 * sessions from. Reads open a session, run an HQL query and close it. Writes wrap their work in a
 * transaction that is rolled back on a Hibernate error and rethrown as UserSystemException. Access
 * is stored as rows keyed by realm, an optional item key, and either a user or a group id; a
 * user's effective level is the highest of their own row and their groups' rows. Grants made to an
 * email address stay pending until confirmEmail turns them into the confirming user's rows, and
 * listeners are notified in the order they were registered.
 */
package com.dralavel.usersystem.impls.hibernate;

import com.dralavel.contacts.Contact;
import com.dralavel.contacts.EmailAddress;
import com.dralavel.contacts.impls.CompanyImpl;
import com.dralavel.contacts.impls.DefaultContactImpl;
import com.dralavel.contacts.impls.EmailAddressImpl;
import com.dralavel.contacts.impls.PhoneNumberImpl;
import com.dralavel.contacts.impls.StreetAddressImpl;
import com.dralavel.usersystem.AccessLevel;
import com.dralavel.usersystem.BootedException;
import com.dralavel.usersystem.DefaultUserImpl;
import com.dralavel.usersystem.Group;
import com.dralavel.usersystem.LoginAttempts;
import com.dralavel.usersystem.User;
import com.dralavel.usersystem.UserManager;
import com.dralavel.usersystem.UserSystemException;
import com.dralavel.usersystem.event.LoginEvent;
import com.dralavel.usersystem.event.LoginListener;
import com.dralavel.usersystem.event.UserEvent;
import com.dralavel.usersystem.event.UserListener;
import com.dralavel.usersystem.impls.AbstractUserManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;
import net.sf.hibernate.type.Type;

import org.apache.commons.lang.RandomStringUtils;

/**
 * Each public operation opens its own session and closes it before returning, so the entities it
 * hands back are detached from any session.
 */
public class UserManagerHibernateImpl extends AbstractUserManager implements UserManager {
    /**
     * Logs rollback and lookup failures, but some failures below go to standard output instead.
     */
    Logger logger = Logger.getLogger(UserManagerHibernateImpl.class.getName());

    /**
     * Holds the instance returned by getSingletonInstance; giveAccessByEmail also sends its grants
     * through this reference instead of through this.
     */
    private static UserManagerHibernateImpl um;

    // used for temporary passwords and email confirm codes
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Filled in by the constructor; its properties also serve as the JavaMail session properties
     * in emailPassword.
     */
    private Configuration cfg;
    /**
     * Stays null until init or setHibernateSessionFactory runs; every database method dereferences
     * it, so one of the two must run first.
     */
    SessionFactory sessions;
    /**
     * Both lists are plain ArrayLists filled by addLoginListener and addUserListener and walked by
     * index when events fire.
     */
    List loginListeners = new ArrayList();
    List userListeners = new ArrayList();

    /**
     * Registers the mapping of each persistent class with the Configuration but builds no
     * SessionFactory, so an instance made with this constructor reaches the database only after
     * setHibernateSessionFactory.
     */
    public UserManagerHibernateImpl() throws HibernateException {
        cfg = new Configuration().addClass(DefaultContactImpl.class).addClass(UserImpl.class).addClass(GroupImpl.class).addClass(GroupUsers.class).addClass(EmailAddressImpl.class).addClass(PhoneNumberImpl.class).addClass(StreetAddressImpl.class).addClass(AccessLevelImpl.class).addClass(AccessByEmail.class).addClass(CompanyImpl.class);
    }

    /**
     * Same as passing true, so the session factory is built right away.
     */
    public static synchronized UserManagerHibernateImpl getSingletonInstance() throws HibernateException {
        return getSingletonInstance(true);
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore init. The
     * instance is stored only after init succeeds, so if buildSessionFactory throws, um stays null
     * and the next call tries again. With init false the caller must supply a factory through
     * setHibernateSessionFactory, for example one built from getHibernateConfiguration after
     * changing it.
     */
    public static synchronized UserManagerHibernateImpl getSingletonInstance(boolean init) throws HibernateException {
        if (um == null) {
            UserManagerHibernateImpl um2 = new UserManagerHibernateImpl();
            if (init)
                um2.init();
            um = um2;
        }
        return um;
    }

    /**
     * Built from cfg as it stands at this moment, so later changes to the configuration do not
     * reach this factory.
     */
    private void init() throws HibernateException {
        sessions = cfg.buildSessionFactory();
    }


    /**
     * Returns the live configuration object, so changes made through it affect any factory built
     * from it later and the mail properties that emailPassword reads.
     */
    public Configuration getHibernateConfiguration(){
        return cfg;
    }

    /**
     * Replaces the factory that every later database call opens sessions from.
     */
    public void setHibernateSessionFactory(SessionFactory sf){
        sessions = sf;
    }


    /**
     * Returns the first user whose name matches exactly, or null if there is none.
     */
    public User getUser(String username) throws UserSystemException {
        UserImpl ret = null;
        Session sess = null;
        try {
            sess = sessions.openSession();
            try{
                // The username is bound as a positional parameter; the mapped class name is the
                // only text joined into the query.
                List users = sess.find("from  " + UserImpl.class.getName() + " user" + " where user.name = ?", username, Hibernate.STRING);
                if (users.size() > 0) {
                    ret = (UserImpl) users.get(0);
                }
            }catch(Exception e){
                // Query failures are wrapped here; the outer catch handles failures while opening
                // or closing the session.
                throw new UserSystemException(e);
            }finally{
                sess.close();
            }
        } catch (HibernateException ex) {
            throw new UserSystemException(ex);
        }
        return ret;
    }

    /**
     * Fetches by primary key with Session.load instead of a query; anything Hibernate throws for
     * the id is wrapped in UserSystemException.
     */
    public User getUserById(Integer id) throws UserSystemException {
        UserImpl ret = null;
        Session sess = null;
        try {
            sess = sessions.openSession();
            try{
                ret = (UserImpl)sess.load(UserImpl.class, id);
            }catch(Exception e){
                throw new UserSystemException(e);
            }finally{
                sess.close();
            }
        } catch (HibernateException ex) {
            throw new UserSystemException(ex);
        }
        return ret;
    }


    /**
     * Same by-key pattern as getUserById, applied to groups.
     */
    public Group getGroupById(Integer id) throws UserSystemException {
        Group ret = null;
        Session sess = null;
        try {
            sess = sessions.openSession();
            try{
                ret = (Group)sess.load(GroupImpl.class, id);
            }catch(Exception e){
                throw new UserSystemException(e);
            }finally{
                sess.close();
            }
        } catch (HibernateException ex) {
            throw new UserSystemException(ex);
        }
        return ret;
    }


    /**
     * Returns users who hold a direct row for exactly this realm and item key. Group grants are
     * not joined in, so members who have access only through a group do not appear.
     */
    public List getUsersWithAccess(String realm, String itemKey) throws UserSystemException {
        List ret = null;
        Session sess = null;
        try {
            sess = sessions.openSession();
            try{
                ret = sess.find(
                        "select user from " + UserImpl.class.getName() + " user, " + AccessLevel.class.getName() + " acl " +
                                "where acl.userKey = user.id and acl.realm = ? and acl.itemKey = ?",
                        new Object[]{realm, itemKey},
                        new Type[]{Hibernate.STRING, Hibernate.STRING});
            }catch(Exception e){
                throw new UserSystemException(e);
            }finally{
                sess.close();
            }
        } catch (HibernateException ex) {
            throw new UserSystemException(ex);
        }
        return ret;
    }

    /**
     * Compares against the stored password.
     */
    public boolean login(User user, String password) throws BootedException {
        return login(user, password, false);
    }

    /**
     * Compares against the token issued by stayLoggedIn instead of the password.
     */
    public boolean autoLogin(User user, String tempPass)throws BootedException{
        return login(user, tempPass, true);
    }

    /**
     * Shared login path, and the order matters. A disabled user is rejected before any listener or
     * counter is touched. loginAttempt then fires on every try. The booted check runs before the
     * credentials are compared, so a booted user gets BootedException even with the right
     * password.
     */
    private boolean login(User user, String password, boolean forAuto) throws BootedException {
        if (user.isDisabled())
            return false;
        for (int i = 0; i < loginListeners.size(); i++)
            ((LoginListener) loginListeners.get(i)).loginAttempt(new LoginEvent());
        // first check if sufficient login attempts
        String username = user.getName();
        // loginAttempts, checkIfBooted, waitInSeconds and addLoginAttempt come from the
        // superclass; this code keys the attempt records by username.
        LoginAttempts la = (LoginAttempts) loginAttempts.get(username);
        if (checkIfBooted(la)) {
            // The message reports how long the ban lasts, in seconds.
            throw new BootedException("Too many login attempts for user: " + username + " (banned for " + waitInSeconds + " seconds)");
        }

        boolean aok = false;
        // A null temporary token never matches, so autoLogin fails for a user who never called
        // stayLoggedIn.
        if(forAuto){
            // see if it matches the temp pass
            if(user.getTempPass() != null && user.getTempPass().equals(password)){
                aok = true;
            }
        }else{
            // A plain string comparison against the stored password value.
            if (user.getPassword().equals(password)) {
                aok = true;
            }
        }

        if (aok) {
            // Success clears the user's failure record, so the count starts over after any good
            // login.
            loginAttempts.remove(username);
            for (int i = 0; i < loginListeners.size(); i++)
                ((LoginListener) loginListeners.get(i)).loginSuccessful(new LoginEvent());
            return true;
        } else {
            // The failure is recorded first and the booted check runs again, so maxLoginsReached
            // fires when this failure leaves the user booted under checkIfBooted's rule.
            addLoginAttempt(user.getName());
            if (checkIfBooted((LoginAttempts) loginAttempts.get(username))) {
                for (int i = 0; i < loginListeners.size(); i++)
                    ((LoginListener) loginListeners.get(i)).maxLoginsReached(new LoginEvent());
            }
        }
        return false;
    }

    /**
     * Makes a 25-character random token of ASCII letters and digits from the shared SecureRandom.
     * It stores the token as the user's temporary password and persists the user, and autoLogin
     * later compares against it. Each call replaces the previous token, so only the most recent
     * one works.
     */
    public String stayLoggedIn(User user)throws UserSystemException {
        String tempPass = RandomStringUtils.random(25, 0, 0, true, true, null, secureRandom);
        user.setTempPass(tempPass);
        saveUser(user);
        return tempPass;
    }

    /**
     * True when at least one membership row links the two ids. Database errors are logged and
     * reported as false instead of thrown, so a caller cannot tell a failure from a non-member.
     */
    public boolean inGroup(User user, Group in) {
        try {
            Session sess = sessions.openSession();
            try {
                return sess.find("select gu from " + GroupUsers.class.getName() + " gu where gu.userKey = ? and gu.groupKey = ?",
                        new Object[]{user.getId(), in.getId()},
                        new Type[]{Hibernate.INTEGER, Hibernate.INTEGER}).size() > 0;
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            logger.warning("Could not read the group's users in inGroup()");
            return false;
        }
    }

    /**
     * True only when the highest level found is above NO_ACCESS; when no row applies,
     * getAccessLevel returns -1.
     */
    public boolean hasAccess(User user, String realm, String itemKey) throws UserSystemException {

        if (getAccessLevel(user, realm, itemKey) > NO_ACCESS) {
            return true;
        }
        return false;
    }

    /**
     * A null item key means a realm-wide grant, so only rows whose item key is null are checked,
     * not item-level ones.
     */
    public boolean hasAccess(User user, String realm) throws UserSystemException {
        return hasAccess(user, realm, null);
    }

    /**
     * Gives realm-wide access at NORMAL_USER; failures are logged and swallowed, so the caller
     * gets no error.
     */
    public void giveAccess(User user, String realm) {
        try {
            giveAccess(user, realm, null, NORMAL_USER);
        } catch (UserSystemException e) {
            logger.warning("Could not give access in giveAccess()");
        }
    }

    /**
     * Group version of the call above; it swallows failures in the same way.
     */
    public void giveAccess(Group group, String realm) {
        try {
            giveAccess(group, realm, null, NORMAL_USER);
        } catch (UserSystemException e) {
            logger.warning("Could not give access in giveAccess()");
        }
    }

    /**
     * Updates or creates the row inside one transaction, and for users an existing level can only
     * go up. A row at 3 asked for 1 stays at 3, while a request for 5 replaces it. Lowering a
     * user's level therefore needs removeAccess first.
     */
    public void giveAccess(User user, String realm,
                           String itemKey, int accessLevel) throws UserSystemException {
        Session sess = null;
        try {
            sess = sessions.openSession();
            Transaction tx = null;
            try {
                tx = sess.beginTransaction();
                AccessLevel al = getAccessLevelObject(sess, user, realm, itemKey);
                if (al != null) {
                    // The loaded row belongs to this session, so the changed level is written at
                    // commit without an explicit update call.
                    if (accessLevel > al.getAccessLevel())
                        al.setAccessLevel(accessLevel);
                } else {
                    // A new row is built with null in the first key position and the user id in
                    // the second, the reverse of the group overload.
                    al = new AccessLevelImpl(null, user.getId(), realm, itemKey, accessLevel);
                    sess.save(al);
                }
                tx.commit();
            } catch (HibernateException e) {
                if (tx != null) {
                    try {
                        tx.rollback();
                    } catch (HibernateException e1) {
                        logger.warning("Could not rollback in giveAccess()");
                    }
                }
                throw new UserSystemException(e);
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }

    }

    /**
     * Unlike the user overload, an existing group row is overwritten with the new level, so a
     * group at 5 set to 1 drops to 1. saveAccessMap therefore stores exactly the levels its map
     * holds.
     */
    public void giveAccess(Group group, String realm,
                           String itemKey, int accessLevel) throws UserSystemException {
        Session sess = null;
        try {
            sess = sessions.openSession();
            Transaction tx = null;
            try {
                tx = sess.beginTransaction();

                AccessLevel al = getAccessLevelObject(sess, group, realm, itemKey);
                if (al != null) {
                    al.setAccessLevel(accessLevel);
                } else {
                    al = new AccessLevelImpl(group.getId(), null, realm, itemKey, accessLevel);
                    sess.save(al);
                }
                tx.commit();

            } catch (HibernateException e) {
                if (tx != null) {
                    try {
                        tx.rollback();
                    } catch (HibernateException e1) {
                        logger.warning("Could not rollback in giveAccess()");
                    }
                }
                throw new UserSystemException(e);
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }
    }

    /**
     *
     * @param email
     * @param realm
     * @param itemKey
     * @param accessLevel
     * @return An EmailAddress for the given email address.  The EmailAddress object will be either one that already exists in the system
     * or if no one uses the email address yet, a newly created one.
     * @throws UserSystemException
     */
    public EmailAddress giveAccessByEmail(String email, String realm,
                           String itemKey, int accessLevel) throws UserSystemException {
        // first check if email exists, and get it
        EmailAddress emailToUse = null;
        // Set to true when a confirmed address's user received access directly, which means no
        // pending row should be written.
        boolean accessAlreadyDone = false;
        try{
            Session sess = sessions.openSession();
            Transaction tx = null;
            try{
                tx = sess.beginTransaction();
                // Confirmed rows sort first, so a confirmed owner of the address is preferred over
                // unconfirmed copies of it.
                List emails = sess.find("from " + EmailAddressImpl.class.getName() + " email where email.email = ? order by email.confirmed desc", email, Hibernate.STRING);
                // if user exists for email, then use that, check confirmed
                EmailAddress emailAddress = null;
                for (int i = 0; i < emails.size(); i++) {
                    emailAddress = (EmailAddress) emails.get(i);
                    // Takes the first usable row. A confirmed row whose user loads gets a direct
                    // grant. An unconfirmed row tied to an existing user, or tied to no user, is
                    // reused with a fresh code. An unconfirmed row tied to a user id that matches
                    // no row is passed over.
                    if(emailAddress.isConfirmed()){
                        // then get user and grant access
                        try{
                            // contactKey holds the owning user's id here, the value confirmEmail
                            // stores when it confirms an address.
                            User userOfEmail = (User)sess.load(UserImpl.class, emailAddress.getContactKey());
                            // The grant goes through the singleton in its own session and
                            // transaction, so it commits apart from this method's transaction.
                            um.giveAccess(userOfEmail, realm, itemKey, accessLevel);

                            accessAlreadyDone = true;
                            emailToUse = emailAddress;
                            break;
                        }catch(HibernateException e){
                            // doesn't exist!
                            System.out.println("User does not exist for some reason, yet email is confirmed??  on project_users.jsp");
                            // If the load fails, the loop moves on to the next row instead of
                            // aborting.
                            e.printStackTrace();
                        }
                    }else{
                        // not confirmed
                        if(emailAddress.getContactKey() != null && emailAddress.getContactKey() > 0){
                            // then check if contactKey links to a real user
                            List doesUserExist = sess.find("from " + User.class.getName() + " user where user.id = ?", emailAddress.getContactKey(), Hibernate.INTEGER);
                            if(doesUserExist.size() > 0){
                                // then user exists, so use this one with a new confirm code
                                emailToUse = emailAddress;
                                // A reused row gets a new 12-character code of letters and digits,
                                // written when this transaction commits; any earlier code stops
                                // matching.
                                emailToUse.setConfirmCode(RandomStringUtils.random(12, 0, 0, true, true, null, secureRandom));
                                break;
                            }
                        }else{
                            // then no user linked to it, so use this one
                            emailToUse = emailAddress;
                            emailToUse.setConfirmCode(RandomStringUtils.random(12, 0, 0, true, true, null, secureRandom));
                            break;
                        }
                    }
                }
                // Example: an address with no rows, or only one unconfirmed row tied to a missing
                // user, ends up here, and a new unconfirmed address is saved with a code.
                if(emailToUse == null){
                    // need to make a new one
                    emailToUse = new EmailAddressImpl(email);
                    // save it
                    emailToUse.setConfirmCode(RandomStringUtils.random(12, 0, 0, true, true, null, secureRandom));
                    // save assigns the identifier that insertAccessByEmail reads below to key the
                    // pending grant.
                    sess.save(emailToUse);
                }
                // then add access by email
                if(!accessAlreadyDone && emailToUse != null){
                    // The pending grant is written through the singleton in a separate session and
                    // committed on its own, before this transaction commits.
                    um.insertAccessByEmail(emailToUse, realm, itemKey, accessLevel);
                }
                tx.commit();
                return emailToUse;
            }catch(Exception e){
                // Any failure, including one wrapped by giveAccess, rolls back the email changes
                // made in this session; grants already committed by the separate calls stay in
                // place.
                try{
                    tx.rollback();
                }catch(HibernateException e1){
                    System.out.println("Could not rollback in project_users.jsp adding new email");
                }
                throw new UserSystemException(e);
            }finally{
                sess.close();
            }
        }catch(HibernateException e){
           throw new UserSystemException(e);
        }
    }

    /**
     * Records a grant owed to whoever confirms the address, keyed by the email row's id; it stays
     * pending until confirmEmail turns it into an access row.
     */
    private void insertAccessByEmail(EmailAddress emailAddress, String realm,String itemKey, int accessLevel) throws UserSystemException{
        Session sess = null;
        try {
            sess = sessions.openSession();
            Transaction tx = null;
            try {
                tx = sess.beginTransaction();
                AccessByEmail accessByEmail = new AccessByEmail();
                accessByEmail.setEmailKey(emailAddress.getId());
                accessByEmail.setRealm(realm);
                accessByEmail.setItemKey(itemKey);
                accessByEmail.setAccessLevel(accessLevel);
                sess.save(accessByEmail);
                tx.commit();

            }catch(HibernateException e) {
                if (tx != null) {
                    try {
                        tx.rollback();
                    }catch(HibernateException e1) {
                        logger.warning("Could not rollback in giveAccess()");
                    }
                }
                throw new UserSystemException(e);
            }finally{
                sess.close();
            }
        }catch(HibernateException e) {
            throw new UserSystemException(e);
        }
    }

    /**
     * After this method is run with the right confirm code, the user will have access to anything previously given access by email for this email address.
     * @param emailKey
     * @param confirmCode
     * @return
     */
    public boolean confirmEmail(User u, Integer emailKey, String confirmCode) throws UserSystemException {
        // Set only when the code matches; it also decides whether the pending grants below are
        // converted.
        boolean ret = false;
        Session sess = null;
        try {
            sess = sessions.openSession();
            Transaction tx = null;
            try {
                tx = sess.beginTransaction();

                try{
                    // confirmCode must not be null, since equals is called on it. A match marks
                    // the address confirmed and ties it to this user, which lets giveAccessByEmail
                    // later grant this user directly.
                    EmailAddress ea = (EmailAddress)sess.load(EmailAddressImpl.class, emailKey);
                    if(confirmCode.equals(ea.getConfirmCode())){
                        ret = true;
                        ea.setConfirmed(true);
                        ea.setContactKey(u.getId());
                    }
                }catch(HibernateException e){
                    // A load failure is logged and treated as a mismatch; the transaction still
                    // goes on and commits.
                    logger.warning("Could not load the email to confirm in confirmEmail()");
                    e.printStackTrace();
                    ret = false;
                }

                // Pending grants are fetched even when the code does not match, but the ret check
                // in the loop leaves them untouched, so a wrong code can be retried later.
                List accessByEmails = sess.find("from " + AccessByEmail.class.getName() + " abe where abe.emailKey = ?", emailKey, Hibernate.INTEGER);
                for (int i = 0; ret && i < accessByEmails.size(); i++) {
                    // Each pending grant becomes a user access row with the same realm, item key
                    // and level. The pending row is deleted in the same transaction, so either
                    // both changes happen or neither does.
                    AccessByEmail accessByEmail = (AccessByEmail) accessByEmails.get(i);
                    // then add accesslevel with byemail info
                    AccessLevel al = new AccessLevelImpl();
                    al.setUserKey(u.getId());
                    al.setRealm(accessByEmail.getRealm());
                    al.setItemKey(accessByEmail.getItemKey());
                    al.setAccessLevel(accessByEmail.getAccessLevel());
                    sess.save(al);

                    // delete access by email
                    sess.delete(accessByEmail);
                }
                tx.commit();
            } catch (HibernateException e) {
                if (tx != null) {
                    try {
                        tx.rollback();
                    } catch (HibernateException e1) {
                        logger.warning("Could not rollback in confirmEmail()");
                    }
                }
                throw new UserSystemException(e);
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }

        return ret;
    }


    /**
     * Deletes every group row for this realm and item key in one bulk statement; finding no rows
     * is not an error.
     */
    public void removeAccess(Group group, String realm,
                             String itemKey) throws UserSystemException {
        Session sess = null;
        try {
            sess = sessions.openSession();
            Transaction tx = null;
            try {
                tx = sess.beginTransaction();
                sess.delete("from " + AccessLevel.class.getName() + " acl where acl.realm = ? and acl.itemKey = ? and acl.groupKey = ?",
                        new Object[]{realm, itemKey, group.getId()},
                        new Type[]{Hibernate.STRING, Hibernate.STRING, Hibernate.INTEGER});
                tx.commit();
            } catch (HibernateException e) {
                if (tx != null) {
                    try {
                        tx.rollback();
                    } catch (HibernateException e1) {
                        logger.warning("Could not rollback in removeAccess()");
                    }
                }
                throw new UserSystemException(e);
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }
    }

    /**
     * User version of the removal; group rows that also give the user access are left alone, so
     * getAccessLevel may still report access afterwards.
     */
    public void removeAccess(User user, String realm,
                             String itemKey) throws UserSystemException {
        Session sess = null;
        try {
            sess = sessions.openSession();
            Transaction tx = null;
            try {
                tx = sess.beginTransaction();
                sess.delete("from " + AccessLevel.class.getName() + " acl where acl.realm = ? and acl.itemKey = ? and acl.userKey = ?",
                        new Object[]{realm, itemKey, user.getId()},
                        new Type[]{Hibernate.STRING, Hibernate.STRING, Hibernate.INTEGER});
                tx.commit();
            } catch (HibernateException e) {
                if (tx != null) {
                    try {
                        tx.rollback();
                    } catch (HibernateException e1) {
                        logger.warning("Could not rollback in removeAccess()");
                    }
                }
                throw new UserSystemException(e);
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }
    }

    /**
     * Writes the contact and then the user in one transaction; saveOrUpdate inserts new objects
     * and updates existing ones.
     */
    public void saveUser(User user) throws UserSystemException {
        Session sess = null;
        try {
            sess = sessions.openSession();
            Transaction tx = null;
            try {
                tx = sess.beginTransaction();
                sess.saveOrUpdate(user.getContact());
                sess.saveOrUpdate(user);
                tx.commit();
                // userUpdated fires only after a successful commit, once for each listener.
                for (int i = 0; i < userListeners.size(); i++)
                    ((UserListener) userListeners.get(i)).userUpdated(new UserEvent());
            } catch (HibernateException e) {
                if (tx != null) {
                    try {
                        tx.rollback();
                    } catch (HibernateException e1) {
                        logger.warning("Could not rollback in saveUser()");
                    }
                }
                throw new UserSystemException(e);
            } finally {
                sess.close();
            }
        } catch (HibernateException e1) {
            throw new UserSystemException(e1);
        }
    }

    /**
     * Rejects a name that is already stored, then returns an unsaved UserImpl that reaches the
     * database only through saveUser. userCreated fires here, before any save happens.
     */
    public User newUser(String username) throws UserSystemException {
        User u = getUser(username);
        if (u != null) {
            throw new UserSystemException("Username already taken");
        }
        u = new UserImpl();
        u.setName(username);
        for (int i = 0; i < userListeners.size(); i++)
            ((UserListener) userListeners.get(i)).userCreated(new UserEvent());
        return u;
    }

    /**
     * Opening, beginning and saving share one try, so a failure at any step rolls back if a
     * transaction was begun. A failed rollback rethrows the original error. A failed close throws
     * from finally, which replaces whatever the catch was throwing.
     */
    public void saveGroup(Group group) throws UserSystemException {
        System.out.println("saving: " + group);
        Session sess = null;
        Transaction tx = null;
        try {
            sess = sessions.openSession();
            tx = sess.beginTransaction();
            sess.saveOrUpdate(group);
            tx.commit();
        } catch (Exception e) {
            if (tx != null) {
                try {
                    tx.rollback();
                } catch (HibernateException e1) {
                    e1.printStackTrace();
                    throw new UserSystemException(e);
                }
            }
            throw new UserSystemException(e);
        } finally {
            if (sess != null) {
                try {
                    sess.close();
                } catch (HibernateException e) {
                    e.printStackTrace();
                    throw new UserSystemException(e);
                }
            }
        }

    }

    /**
     * Returns every group in a new ArrayList copied from the query result.
     */
    public List getGroups() throws UserSystemException {
        List ret = new ArrayList();

        Session sess = null;
        try {
            sess = sessions.openSession();
            try {
                List groups = sess.find("from " + GroupImpl.class.getName());
                for (int i = 0; i < groups.size(); i++) {
                    Group group = (Group) groups.get(i);
                    ret.add(group);
                }
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }
        return ret;
    }

    public void addLoginListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    public void addUserListener(UserListener listener) {
        userListeners.add(listener);
    }

    /**
     * Mails the user's stored password to user.getEmail(), using the Hibernate configuration
     * properties as the JavaMail session properties, so the mail settings must be set there. The
     * no-argument setFrom takes the sender from those properties or from the local user and host.
     * A failed send is logged and the method returns without notifying listeners.
     */
    public void emailPassword(User user) {
        try {
            MimeMessage message = new MimeMessage(javax.mail.Session.getInstance(cfg.getProperties()));
            message.setFrom();
            message.setRecipients(Message.RecipientType.TO, user.getEmail());
            message.setSubject("Your password");
            message.setText("Your password is: " + user.getPassword());
            Transport.send(message);
        } catch (MessagingException e) {
            logger.warning("Could not email the password in emailPassword(): " + e);
            return;
        }
        for (int i = 0; i < userListeners.size(); i++)
            ((UserListener) userListeners.get(i)).passwordEmailed(new UserEvent());
    }

    /**
     * A user with no recorded change date never expires. Example: with a lifetime of 86400 seconds
     * and a change at time T, the password expires once the clock passes T plus 86,400,000
     * milliseconds.
     */
    public boolean passwordExpired(User u) {
        return u.getChangedPasswordDate() != null
                && System.currentTimeMillis() > u.getChangedPasswordDate().getTime() + passwordLifetimeInSeconds * 1000;
    }

    /**
     * Builds the singleton and its session factory, so running it shows whether the mappings load;
     * errors are only printed.
     */
    public static void main(String[] args) {
        try {
            getSingletonInstance();
        } catch (HibernateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same query as the User overload and is picked at compile time when the argument's
     * static type is UserImpl; returns the groups joined to the user's id through membership rows.
     */
    public List getGroupsForUser(UserImpl user) throws UserSystemException {
        List ret = new ArrayList();

        Session sess = null;
        try {
            sess = sessions.openSession();
            try {
                ret = sess.find("select grp from " + GroupImpl.class.getName() + " grp, " + GroupUsers.class.getName() + " gu where gu.userKey = ? " + " and grp.id = gu.groupKey", user.getId(), Hibernate.INTEGER);
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }
        return ret;
    }

    /**
     * Opens its own session, even when getAccessLevel calls it while that method's session is
     * still open.
     */
    public List getGroupsForUser(User user) throws UserSystemException {
        List ret = new ArrayList();

        Session sess = null;
        try {
            sess = sessions.openSession();
            try {
                ret = sess.find("select grp from " + GroupImpl.class.getName() + " grp, " + GroupUsers.class.getName() + " gu where gu.userKey = ? " + " and grp.id = gu.groupKey ", user.getId(), Hibernate.INTEGER);
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }
        return ret;
    }

    /**
     * The effective level is the maximum of the user's own row and the row of each group they
     * belong to, or -1 when none exists. Example: an own row at 2, one group at 5 and another with
     * no row give 5. Only rows matching itemKey exactly count, with null meaning realm-wide, so a
     * realm-wide grant does not answer an item-level query.
     */
    public int getAccessLevel(User user, String realm, String itemKey) throws UserSystemException {
        int ret = -1;
        Session sess = null;
        try {
            sess = sessions.openSession();

            try {
                AccessLevel al = getAccessLevelObject(sess, user, realm, itemKey);
                if (al != null) {
                    ret = al.getAccessLevel();
                }
                // get groups for user
                List userGroups = getGroupsForUser(user);
                for (int i = 0; i < userGroups.size(); i++) {
                    // check access level for group, return max access level found

                    Group g = (Group) userGroups.get(i);
                    AccessLevel al2 = getAccessLevelObject(sess, g, realm, itemKey);
                    if (al2 != null) {
                        int groupLevel = al2.getAccessLevel();
                        if (groupLevel > ret)
                            ret = groupLevel;
                    }

                }
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }
        return ret;
    }

    /**
     * Reads the group's own row only, since membership plays no part here; returns -1 when there
     * is no row.
     */
    public int getAccessLevel(Group group, String realm, String itemKey) throws UserSystemException {
        int ret = -1;
        Session sess = null;
        try {
            sess = sessions.openSession();

            try {
                AccessLevel al = getAccessLevelObject(sess, group, realm, itemKey);
                if (al != null) {
                    ret = al.getAccessLevel();
                }
            } finally {
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }
        return ret;
    }

    public int getAccessLevel(User user, String realm) throws UserSystemException {
        // this pulls up access to whole realm.
        return getAccessLevel(user, realm, null);
    }

    /**
     * Returns all of the user's rows in the realm, realm-wide and item-level alike; group rows are
     * not included.
     */
    public List getAccessLevels(User user, String realm) throws UserSystemException {
        Session sess = null;
        List accessLevels = null;
        try {
            sess = sessions.openSession();

            accessLevels = sess.find("select acl from " + AccessLevel.class.getName() + " acl where acl.userKey = ? " + " and acl.realm = ?", new Object[]{user.getId(), realm}, new Type[]{Hibernate.INTEGER, Hibernate.STRING});

        } catch (HibernateException e) {
            throw new UserSystemException(e);
        } finally {
            if (sess != null) {
                try {
                    sess.close();
                } catch (HibernateException e) {
                    throw new UserSystemException(e);
                }
            }
        }
        return accessLevels;
    }

    /**
     * A null item key needs IS NULL, because a parameter bound to null never compares equal in
     * SQL. When several rows match, only the first one returned is used.
     */
    private AccessLevel getAccessLevelObject(Session sess, User user, String realm, String itemKey) throws HibernateException {
        Integer userId = user.getId();
        AccessLevel ret = null;

        List acls;
        if (itemKey == null) {
            acls = sess.find("select acl from " + AccessLevel.class.getName() + " acl where acl.userKey = ? " + " and acl.realm = ?" + " and acl.itemKey IS NULL", new Object[]{userId, realm}, new Type[]{Hibernate.INTEGER, Hibernate.STRING});
        } else {
            acls = sess.find("select acl from " + AccessLevel.class.getName() + " acl where acl.userKey = ? " + " and acl.realm = ?" + " and acl.itemKey = ?", new Object[]{userId, realm, itemKey}, new Type[]{Hibernate.INTEGER, Hibernate.STRING, Hibernate.STRING});
        }

        if (acls.size() > 0) {
            ret = (AccessLevel) acls.get(0);
        }
        return ret;
    }

    /**
     * Same lookup for group rows; the query text and parameter arrays are built up so that only
     * the item key clause differs.
     */
    private AccessLevel getAccessLevelObject(Session sess, Group group, String realm, String itemKey) throws HibernateException {
        AccessLevel ret = null;

        String q = "select acl from " + AccessLevel.class.getName() + " acl where acl.groupKey = ? " + " and acl.realm = ?";
        Object[] params;
        Type[] types;
        if (itemKey == null) {
            q += " and acl.itemKey IS NULL";
            params = new Object[]{group.getId(), realm};
            types = new Type[]{Hibernate.INTEGER, Hibernate.STRING};
        } else {
            q += " and acl.itemKey = ?";
            params = new Object[]{group.getId(), realm, itemKey};
            types = new Type[]{Hibernate.INTEGER, Hibernate.STRING, Hibernate.STRING};
        }
        List acls = sess.find(q, params, types);

        if (acls.size() > 0) {
            ret = (AccessLevel) acls.get(0);
        }
        return ret;
    }

    /**
     * Each element is an Object[] pair of user and access row, in that order, for direct user
     * grants on exactly this realm and item key.
     */
    public List getUserAccessList(String realm, String itemKey) throws UserSystemException {
        try {
            Session sess = sessions.openSession();
            try{
                List ret = sess.find("select user, acl from " + AccessLevel.class.getName() + " acl, " + DefaultUserImpl.class.getName() + " user " + " where acl.realm = ? " + " and acl.itemKey = ? " + " and acl.userKey = user.id", new Object[]{realm, itemKey}, new Type[]{Hibernate.STRING, Hibernate.STRING});
                return ret;
            }catch(Exception e){
                throw new UserSystemException(e);
            }finally{
                sess.close();
            }
        } catch (Exception e) {
            throw new UserSystemException(e);
        }
    }

    /**
     * Same shape as getUserAccessList, with pairs of group and access row.
     */
    public List getGroupAccessList(String realm, String itemKey) throws UserSystemException {
        try {
            Session sess = sessions.openSession();
            try{
                List ret = sess.find("select grp, acl from " + AccessLevel.class.getName() + " acl, " + GroupImpl.class.getName() + " grp " + " where acl.realm = ? " + " and acl.itemKey = ? " + " and acl.groupKey = grp.id", new Object[]{realm, itemKey}, new Type[]{Hibernate.STRING, Hibernate.STRING});
                return ret;
            }catch(Exception e){
                throw new UserSystemException(e);
            }finally{
                sess.close();
            }
        } catch (Exception e) {
            throw new UserSystemException(e);
        }
    }

    /**
     * Gives the user's realm-wide levels only; group grants are not merged in.
     */
    public Map getAccessMap(User user) throws UserSystemException {
        return getAccessMap(null, user);
    }

    public Map getAccessMap(Group group) throws UserSystemException {
        return getAccessMap(group, null);
    }

    /**
     * A non-null group takes precedence, and the user is used only when the group is null. Only
     * realm-wide rows, those with a null item key, enter the map, keyed by realm with an Integer
     * level; item-level rows are dropped. If two realm-wide rows share a realm, the later one in
     * the result replaces the earlier one.
     */
    private Map getAccessMap(Group group, User user) throws UserSystemException {
        Session sess = null;
        List accessLevels = null;
        try {
            sess = sessions.openSession();

            String q = "select acl from " + AccessLevel.class.getName() + " acl where ";

            Integer id;
            if (group != null) {
                q += " acl.groupKey = ? ";
                id = group.getId();
            } else {
                q += " acl.userKey = ? ";
                id = user.getId();
            }
            accessLevels = sess.find(q, new Object[]{id}, new Type[]{Hibernate.INTEGER});

        } catch (HibernateException e) {
            throw new UserSystemException(e);
        } finally {
            if (sess != null) {
                try {
                    sess.close();
                } catch (HibernateException e) {
                    throw new UserSystemException(e);
                }
            }
        }

        Map ret = new HashMap();
        for (int i = 0; i < accessLevels.size(); i++) {
            AccessLevel accessLevel = (AccessLevel) accessLevels.get(i);
            if (accessLevel.getItemKey() == null)
                ret.put(accessLevel.getRealm(), new Integer(accessLevel.getAccessLevel()));
        }
        return ret;
    }

    /**
     * Keys must be realm Strings and values Integers. Each entry is its own giveAccess call with
     * its own transaction, so an error partway leaves the earlier entries saved. Realms missing
     * from the map keep whatever level they already had.
     */
    public void saveAccessMap(Group group, Map accessMap) throws UserSystemException {
        Iterator iter = accessMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            giveAccess(group, (String) entry.getKey(), null, ((Integer) entry.getValue()).intValue());
        }
    }

    /**
     * Uses a query instead of load, so an unknown id returns null.
     */
    public Contact getContact(Integer id) throws UserSystemException {
        Contact ret = null;
        Session sess = null;
        try {
            sess = sessions.openSession();
            try{
                List contacts = sess.find("select contact from " + DefaultContactImpl.class.getName() + " contact where contact.id = ?", id, Hibernate.INTEGER);
                if (contacts.size() > 0) {
                    ret = (Contact) contacts.get(0);
                }
            }catch(Exception e){
                throw new UserSystemException(e);
            }finally{
                sess.close();
            }
        } catch (HibernateException ex) {
            throw new UserSystemException(ex);
        }
        return ret;
    }

    /**
     * Returns all users sorted by name.
     */
    public List getUsers() throws UserSystemException {
        List users = null;
        Session sess = null;
        try{
            sess = sessions.openSession();
            try {
                users = sess.find("from " + UserImpl.class.getName() + " u order by u.name");
            } catch (Exception ex) {
                throw new UserSystemException(ex);
            }finally{
                sess.close();
            }
        } catch (HibernateException e) {
            throw new UserSystemException(e);
        }
        return users;
    }

    /**
     * Builds the membership row before opening the session; the insert then runs in one
     * transaction.
     */
    public void addUserToGroup(Integer userid, Integer groupid) throws UserSystemException {
        GroupUsers gu = new GroupUsers();
        gu.setGroupKey(groupid);
        gu.setUserKey(userid);
        Session sess = null;
        try{
            sess = sessions.openSession();
            Transaction tx = null;
            try {
                tx = sess.beginTransaction();
                sess.saveOrUpdate(gu);
                tx.commit();
            } catch (HibernateException e) {
                if (tx != null) {
                    try {
                        tx.rollback();
                    } catch (HibernateException e1) {
                        logger.warning("Could not rollback in addUserToGroup()");
                    }
                }
                throw new UserSystemException(e);
            } finally {
                sess.close();
            }
        } catch (HibernateException e1) {
            throw new UserSystemException(e1);
        }
    }

    /**
     * Looks up the membership first and begins a transaction only when one exists, so removing a
     * non-member does nothing; only the first matching row is deleted.
     */
    public void removeUserFromGroup(Integer userid, Integer groupid) throws UserSystemException {
        Session sess = null;
        try {
            sess = sessions.openSession();
            Transaction tx = null;
            try {
                // get the grouputsers object then delete it
                List list = sess.find("select gu from " + GroupUsers.class.getName() + " gu where gu.userKey = ? and gu.groupKey = ?",
                        new Object[]{userid, groupid},
                        new Type[]{Hibernate.INTEGER, Hibernate.INTEGER});
                if(list.size() > 0){
                    tx = sess.beginTransaction();
                    sess.delete(list.get(0));
                    tx.commit();
                }
            } catch (HibernateException e) {
                // tx stays null when the lookup itself fails, so there is nothing to roll back in
                // that case.
                if (tx != null) {
                    try {
                        tx.rollback();
                    } catch (HibernateException e1) {
                        logger.warning("Could not rollback in removeUserFromGroup()");
                    }
                }
                throw new UserSystemException(e);
            } finally {
                sess.close();
            }
        } catch (HibernateException e1) {
            throw new UserSystemException(e1);
        }
    }

}
