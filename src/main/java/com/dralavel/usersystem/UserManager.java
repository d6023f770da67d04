package com.dralavel.usersystem;

import com.dralavel.contacts.Contact;
import com.dralavel.contacts.EmailAddress;
import com.dralavel.usersystem.event.LoginListener;
import com.dralavel.usersystem.event.UserListener;

import java.util.List;
import java.util.Map;

/*
 * Rules:
 * 1. a group can be given an access level for every item projet/worksheet/page/component
 * 2. a user inherits the access levels of both his own and all his groups
 * 3. access levels are numbers
 */
public interface UserManager
{
    /**
     * Levels are plain ints ordered by breadth: 0 none, 1 to 4 single operations, 50 write, 100
     * administrator.
     */
    public static final int NO_ACCESS = 0;
    public static final int READ = 1;
    public static final int CREATE = 2;
    public static final int UPDATE = 3;
    public static final int DELETE = 4;

    //Write = Create, Update, Delete
    public static final int WRITE = 50;

    /**
     * Role names only alias levels: a viewer holds READ (1) and a normal user WRITE (50).
     */
    public static final int VIEWER = READ;
    public static final int NORMAL_USER = WRITE;
    public static final int ADMINISTRATOR = 100;

    /**
     * Check and see if a user exists by email.
     * 
     * @param email
     * @return
     * @throws UserSystemException
     */
    public User getUser(String email) throws UserSystemException;

    public User getUserById(Integer id) throws UserSystemException;
    public Group getGroupById(Integer id) throws UserSystemException;

    public List getUsersWithAccess(String realm, String itemKey) throws UserSystemException;

    /**
     * BootedException is separate from a false return, so callers have to handle both outcomes.
     */
    public boolean login(User user, String password) throws BootedException;

    public boolean autoLogin(User user, String password) throws BootedException;

    public boolean inGroup(User user, Group group);

    /**
     * returns if the user has access to <code>realm</code>
     * This method should be used normally instead of using the
     * getAccessLevel method since that one has all sorts of
     * issues to deal with.
     *
     * @param user
     * @param realm
     * @param itemKey
     * @return
     */
    public boolean hasAccess(User user, String realm, String itemKey) throws UserSystemException;

    /**
     * Performs the same as hasAccess(User user, String realm, String itemKey)
     * for the whole realm, with no itemKey.
     * @param user
     * @param realm
     * @return
     */
    public boolean hasAccess(User user, String realm) throws UserSystemException;


    public void giveAccess(User user, String realm);
    /**
     * Access is stored per realm and itemKey pair. The two-argument form gives NORMAL_USER access
     * to the whole realm.
     */
    public void giveAccess(User user, String realm, String itemKey, int accessLevel) throws UserSystemException;

    public void giveAccess(Group group, String realm);
    public void giveAccess(Group group, String realm, String itemKey, int accessLevel) throws UserSystemException;

    // Handles multiple different cases in one:
    // returns the EmailAddress found or created
    // if user exists, finds user, gives access.
    // if one of the users contacts is associated with given
    // EmailAddress then creates new user and gives access.
    // itemKey can be null
    public EmailAddress giveAccessByEmail(String email, String realm, String itemKey, int accessLevel) throws UserSystemException;

    /**
     * Users also inherit their groups' levels (rule 2), so removing a user's own entry can still
     * leave access through a group.
     */
    public void removeAccess(Group group, String realm, String itemKey) throws UserSystemException;
    public void removeAccess(User user, String realm, String itemKey) throws UserSystemException;

    /**
     * By rule 2, a user's effective level can come from the user's groups as well as the user's
     * own entry.
     */
    public int getAccessLevel(User user, String realm, String itemKey) throws UserSystemException;
    public int getAccessLevel(Group group, String realm, String itemKey) throws UserSystemException;

    public int getAccessLevel(User user, String realm) throws UserSystemException;

    public List getAccessLevels(User user, String realm) throws UserSystemException;

    public void saveUser(User user) throws UserSystemException;

    public void saveGroup(Group group) throws UserSystemException;

    public List getGroups() throws UserSystemException;

    /**
     * Total number of logins attempts a user is allowed before they are disabled.
     * @param maxAttempts
     * @param bootTime Length of time to disable a user upon too many additional login attempts, given in seconds.
     */
    public void setMaxLoginAttempts(int maxAttempts, int bootTime);

    /**
     * Keyed by email, the same identifier getUser uses, not by User object.
     */
    public int getNumberOfLoginAttempts(String email);

    public void addLoginListener(LoginListener listener);

    public void addUserListener(UserListener listener);

    public void emailPassword(User user);

    public boolean passwordExpired(User user);

    /**
     * Takes an address id because a user's contact can hold several email entries, each with its
     * own confirm code.
     */
    public boolean confirmEmail(User user, Integer emailAddressId, String confirmCode) throws UserSystemException;

    /**
     * Used to keep user logged in until they manually log out.
     * @param user
     * @return Cookie key used for automatic logging. 
     * @throws UserSystemException If user not valid
     */
    public String stayLoggedIn(User user) throws UserSystemException;

    /**
     * Email is the identifying field, matching getUser(String email).
     */
    public User newUser(String email) throws UserSystemException;

    public Contact getContact(Integer contactKey) throws UserSystemException;

    /**
     * Returns all users
     * @return
     */
    public List getUsers() throws UserSystemException;
    public List getGroupsForUser(User user) throws UserSystemException;

    /**
     * Works on raw keys, so neither the user nor the group has to be loaded first.
     */
    public void addUserToGroup(Integer userKey, Integer groupKey) throws UserSystemException;
    public void removeUserFromGroup(Integer userKey, Integer groupKey) throws UserSystemException;

    public List getUserAccessList(String realm, String itemKey) throws UserSystemException;
    public List getGroupAccessList(String realm, String itemKey) throws UserSystemException;

    public Map getAccessMap(User user) throws UserSystemException;
    public Map getAccessMap(Group group) throws UserSystemException;

    /**
     * Only groups have a bulk save; user access is changed one entry at a time through giveAccess
     * and removeAccess.
     */
    public void saveAccessMap(Group group, Map accessMap) throws UserSystemException;
}
