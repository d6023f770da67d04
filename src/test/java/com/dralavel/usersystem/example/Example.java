/*
 * Runs the usual calling sequence against the singleton UserManager and prints the results. It
 * creates and saves a user, tries a wrong and then a right password, saves a group, adds the user
 * to it and grants the group the wiki realm.
 */
package com.dralavel.usersystem.example;

import com.dralavel.usersystem.Group;
import com.dralavel.usersystem.User;
import com.dralavel.usersystem.UserManager;
import com.dralavel.usersystem.impls.hibernate.GroupImpl;
import com.dralavel.usersystem.impls.hibernate.UserManagerHibernateImpl;

/**
 * What a calling application does: a user, two logins, a group with access to a realm.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        UserManager um = UserManagerHibernateImpl.getSingletonInstance();

        User user = um.newUser("ann@example.org");
        user.setPassword("s3cret");
        user.setEmail("ann@example.org");
        um.saveUser(user);

        System.out.println("login with a wrong password: " + um.login(user, "guess"));
        System.out.println("login with the right password: " + um.login(user, "s3cret"));

        Group editors = new GroupImpl();
        editors.setName("editors");
        um.saveGroup(editors);
        // Uses the ids that the two saves assigned, so both saves must come first.
        um.addUserToGroup(user.getId(), editors.getId());
        um.giveAccess(editors, "wiki");

        System.out.println("hasAccess(ann, wiki): " + um.hasAccess(user, "wiki", null));
    }
}
