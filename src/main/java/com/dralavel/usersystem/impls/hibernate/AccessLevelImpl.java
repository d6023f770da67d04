/*
 * A plain holder for one grant row: the group or user it applies to, its realm and optional item,
 * and an int level. That level is compared against UserManager constants such as READ, WRITE and
 * ADMINISTRATOR.
 */
package com.dralavel.usersystem.impls.hibernate;

import com.dralavel.usersystem.AccessLevel;

/**
 * Either groupKey or userKey is set; itemKey null means the whole realm.
 */
public class AccessLevelImpl implements AccessLevel {
    private Integer id;
    private Integer groupKey;
    private Integer userKey;
    private String realm;
    private String itemKey;
    /**
     * AccessTest expects a user's effective level to be the highest of its own rows and its
     * groups' rows.
     */
    private int accessLevel;

    public AccessLevelImpl() {
    }

    /**
     * Stores each argument as given and leaves id null. Keeping exactly one of groupKey and
     * userKey non-null is up to the caller.
     */
    public AccessLevelImpl(Integer groupKey, Integer userKey, String realm, String itemKey, int accessLevel) {
        this.groupKey = groupKey;
        this.userKey = userKey;
        this.realm = realm;
        this.itemKey = itemKey;
        this.accessLevel = accessLevel;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(Integer groupKey) {
        this.groupKey = groupKey;
    }

    public Integer getUserKey() {
        return userKey;
    }

    public void setUserKey(Integer userKey) {
        this.userKey = userKey;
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
