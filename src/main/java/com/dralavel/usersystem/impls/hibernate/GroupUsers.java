package com.dralavel.usersystem.impls.hibernate;

/**
 * One row a membership: the user userKey is in the group groupKey.
 */
public class GroupUsers {
    private Integer id;
    private Integer groupKey;
    private Integer userKey;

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
}
