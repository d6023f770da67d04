/*
 * Holds the same realm, itemKey and accessLevel as an AccessLevelImpl row, but is attached to an
 * email address row through emailKey instead of a user or group key. AccessTest expects it to give
 * no access until confirmEmail gets the right code, and then to pass its level to the confirming
 * user.
 */
package com.dralavel.usersystem.impls.hibernate;

/**
 * Access waiting for the owner of the email address emailKey to confirm it.
 */
public class AccessByEmail {
    private Integer id;
    private Integer emailKey;
    private String realm;
    private String itemKey;
    private int accessLevel;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getEmailKey() {
        return emailKey;
    }

    public void setEmailKey(Integer emailKey) {
        this.emailKey = emailKey;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }
}
