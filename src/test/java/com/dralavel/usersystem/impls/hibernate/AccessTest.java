/*
 * Tests groups and access grants through the shared UserManager: membership, realm-wide and
 * per-item levels, how user and group levels combine, listing queries, access maps, and grants
 * that wait for an email confirmation. Each test makes its own users through
 * AccountsTest.savedUser, with addresses unique to that test.
 */
package com.dralavel.usersystem.impls.hibernate;

import static org.junit.Assert.*;

import com.dralavel.contacts.EmailAddress;
import com.dralavel.usersystem.AccessLevel;
import com.dralavel.usersystem.AccountsTest;
import com.dralavel.usersystem.Group;
import com.dralavel.usersystem.User;
import com.dralavel.usersystem.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AccessTest {
    UserManager um = UserManagerHibernateImpl.getSingletonInstance();

    public AccessTest() throws Exception {
    }

    private Group savedGroup(String name) throws Exception {
        Group g = new GroupImpl();
        g.setName(name);
        um.saveGroup(g);
        return g;
    }

    @Test
    public void membershipIsAddedAndRemoved() throws Exception {
        User u = AccountsTest.savedUser(um, "member@access");
        Group g = savedGroup("members");
        assertFalse(um.inGroup(u, g));
        um.addUserToGroup(u.getId(), g.getId());
        assertTrue(um.inGroup(u, g));
        // u is new and belongs to one group, so g is the first group listed for it.
        assertEquals(g.getId(), ((Group) um.getGroupsForUser(u).get(0)).getId());
        assertTrue(um.getGroups().size() > 0);
        um.removeUserFromGroup(u.getId(), g.getId());
        assertFalse(um.inGroup(u, g));
    }

    @Test
    public void twoArgumentGrantsGiveRealmWideNormalAccess() throws Exception {
        User u = AccountsTest.savedUser(um, "realm@access");
        Group g = savedGroup("realm group");
        assertFalse(um.hasAccess(u, "wiki"));
        // Two-argument grants are expected at NORMAL_USER for the whole realm. The three-argument
        // read with a null item asks for that same realm-wide row.
        um.giveAccess(u, "wiki");
        um.giveAccess(g, "forum");
        assertTrue(um.hasAccess(u, "wiki"));
        assertEquals(UserManager.NORMAL_USER, um.getAccessLevel(u, "wiki"));
        assertEquals(UserManager.NORMAL_USER, um.getAccessLevel(g, "forum", null));
    }

    @Test
    public void userLevelIsTheHighestOfItsOwnAndItsGroups() throws Exception {
        User u = AccountsTest.savedUser(um, "levels@access");
        Group g = savedGroup("editors");
        um.addUserToGroup(u.getId(), g.getId());
        // -1 means neither the user nor any of its groups holds a grant here.
        assertEquals(-1, um.getAccessLevel(u, "docs", "page1"));
        um.giveAccess(g, "docs", "page1", UserManager.WRITE);
        um.giveAccess(u, "docs", "page1", UserManager.READ);
        assertEquals(UserManager.WRITE, um.getAccessLevel(u, "docs", "page1"));
        um.giveAccess(u, "docs", "page1", UserManager.ADMINISTRATOR);
        um.giveAccess(u, "docs", "page1", UserManager.READ);
        // A later, lower grant to the user is expected to leave its ADMINISTRATOR level in force.
        assertEquals(UserManager.ADMINISTRATOR, um.getAccessLevel(u, "docs", "page1"));
        um.giveAccess(g, "docs", "page1", UserManager.READ);
        assertEquals(UserManager.READ, um.getAccessLevel(g, "docs", "page1"));
        um.removeAccess(u, "docs", "page1");
        // With the user's own rows removed, its level falls back to the group's READ.
        assertEquals(UserManager.READ, um.getAccessLevel(u, "docs", "page1"));
        um.removeAccess(g, "docs", "page1");
        // With both removed, no grant is left that reaches the user on page1.
        assertFalse(um.hasAccess(u, "docs", "page1"));
    }

    @Test
    public void accessIsListedByRealmItemAndEntity() throws Exception {
        User u = AccountsTest.savedUser(um, "lists@access");
        Group g = savedGroup("listed");
        um.giveAccess(u, "shop", "cart", UserManager.UPDATE);
        um.giveAccess(g, "shop", "cart", UserManager.DELETE);
        List users = um.getUsersWithAccess("shop", "cart");
        // Only u has a user grant on shop/cart, so exactly one user comes back.
        assertEquals(1, users.size());
        assertEquals(u.getId(), ((User) users.get(0)).getId());
        // Access-list rows are Object arrays: element 0 is the user or group, and element 1 is its
        // AccessLevel.
        Object[] userRow = (Object[]) um.getUserAccessList("shop", "cart").get(0);
        assertEquals(u.getId(), ((User) userRow[0]).getId());
        Object[] groupRow = (Object[]) um.getGroupAccessList("shop", "cart").get(0);
        assertEquals(UserManager.DELETE, ((AccessLevel) groupRow[1]).getAccessLevel());
        List levels = um.getAccessLevels(u, "shop");
        assertEquals("cart", ((AccessLevel) levels.get(0)).getItemKey());
        // the map holds realm-wide levels only, as saveAccessMap writes them back realm-wide
        assertFalse(um.getAccessMap(u).containsKey("shop"));
    }

    @Test
    public void groupAccessMapIsSavedAndReadBack() throws Exception {
        Group g = savedGroup("mapped");
        Map map = new HashMap();
        // The map keys realms to boxed levels, so the equality check after the round trip compares
        // realm names and Integer values.
        map.put("reports", new Integer(UserManager.VIEWER));
        um.saveAccessMap(g, map);
        assertEquals(map, um.getAccessMap(g));
    }

    @Test
    public void accessByEmailWaitsForTheRightConfirmCode() throws Exception {
        // Returns the stored address row for the invitee, already given an id and a confirmCode.
        EmailAddress email = um.giveAccessByEmail("invitee@access", "project", "p1", UserManager.WRITE);
        assertNotNull(email.getId());
        assertNotNull(email.getConfirmCode());
        User u = AccountsTest.savedUser(um, "invitee-account@access");
        assertFalse(um.confirmEmail(u, email.getId(), email.getConfirmCode() + "x"));
        // the account's own address was never sent a code
        assertFalse(um.confirmEmail(u, u.getContact().getDefaultEmailAddress().getId(), "x"));
        // Until confirmation, the WRITE grant stays pending and gives no access.
        assertFalse(um.hasAccess(u, "project", "p1"));
        // The right code confirms the address for u and turns the pending grant into a WRITE
        // level.
        assertTrue(um.confirmEmail(u, email.getId(), email.getConfirmCode()));
        assertEquals(UserManager.WRITE, um.getAccessLevel(u, "project", "p1"));

        // the address is now confirmed for u, so access is granted at once
        um.giveAccessByEmail("invitee@access", "project", "p2", UserManager.READ);
        assertEquals(UserManager.READ, um.getAccessLevel(u, "project", "p2"));
    }
}
