/*
 * Declares one access grant: a numeric level for an item key within a realm, held by a user key or
 * a group key, with a getter only for its id.
 */
package com.dralavel.usersystem;

public interface AccessLevel {
    public Integer getId();


    public Integer getGroupKey();

    public void setGroupKey(Integer groupKey);


    public Integer getUserKey();

    public void setUserKey(Integer userKey);

    public String getRealm();
    public void setRealm(String realm);


    public String getItemKey();

    public void setItemKey(String itemKey);

    public int getAccessLevel();

    public void setAccessLevel(int accessLevel);


}
