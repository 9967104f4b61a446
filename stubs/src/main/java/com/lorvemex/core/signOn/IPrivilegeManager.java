/* Stand-in for the absent framework: the privileges of the signed-on users. */
package com.lorvemex.core.signOn;

public interface IPrivilegeManager
{
	/** Registers the user's privileges in the general set. */
	void addPrivilegeSet(String userId, java.util.Map<String, ?> privileges);

	/** Registers the user's privileges as a member of the group (role). */
	void addPrivilegeSet(String userId, String group, java.util.Map<String, ?> privileges);

	/** Removes the user's privileges, in the general set and in every group. */
	void removePrivilegeSet(String userId);

	/** Removes the privileges of every member of the group. */
	void removePrivilegeGroup(String group);

	void removeAllPrivileges();

	boolean containsPrivilegeSet(String userId);

	/** True when a registered user holds the privilege (a true or non-false value). */
	boolean hasPrivilege(String privilege);
}
