/* Stand-in for the absent framework: one privilege manager for the application. */
package com.lorvemex.core.signOn;

public class PrivilegeManager implements IPrivilegeManager
{
	private static final PrivilegeManager INSTANCE = new PrivilegeManager();

	public static PrivilegeManager getInstance()
	{
		return INSTANCE;
	}

	private final java.util.Map<String, java.util.Map<String, ?>> sets = new java.util.concurrent.ConcurrentHashMap<>();
	private final java.util.Map<String, java.util.Map<String, java.util.Map<String, ?>>> groups = new java.util.concurrent.ConcurrentHashMap<>();

	public void addPrivilegeSet(String userId, java.util.Map<String, ?> privileges)
	{
		sets.put(userId, privileges == null ? java.util.Collections.emptyMap() : privileges);
	}

	public void addPrivilegeSet(String userId, String group, java.util.Map<String, ?> privileges)
	{
		groups.computeIfAbsent(group, g -> new java.util.concurrent.ConcurrentHashMap<>()).put(userId,
			privileges == null ? java.util.Collections.emptyMap() : privileges);
	}

	public void removePrivilegeSet(String userId)
	{
		sets.remove(userId);
		groups.values().forEach(members -> members.remove(userId));
	}

	public void removePrivilegeGroup(String group)
	{
		java.util.Map<String, java.util.Map<String, ?>> members = groups.remove(group);
		if (members != null)
		{
			members.keySet().forEach(sets::remove);
		}
	}

	public void removeAllPrivileges()
	{
		sets.clear();
		groups.clear();
	}

	public boolean containsPrivilegeSet(String userId)
	{
		return sets.containsKey(userId) || groups.values().stream().anyMatch(members -> members.containsKey(userId));
	}

	public boolean hasPrivilege(String privilege)
	{
		java.util.stream.Stream<java.util.Map<String, ?>> all = java.util.stream.Stream.concat(sets.values().stream(),
			groups.values().stream().flatMap(members -> members.values().stream()));
		return all.map(set -> set.get(privilege)).anyMatch(value -> value != null && !Boolean.FALSE.equals(value) && !"false".equals(value));
	}
}
