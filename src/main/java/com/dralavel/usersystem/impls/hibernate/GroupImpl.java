/*
 * Group type adding nothing to DefaultEntity beyond implementing Group.
 */
package com.dralavel.usersystem.impls.hibernate;

import com.dralavel.usersystem.DefaultEntity;
import com.dralavel.usersystem.Group;

public class GroupImpl extends DefaultEntity implements Group {

}
