/*
 * Collects the users and groups to assign at a named next activity, each kept as an id mapped to a
 * display name that falls back to the id. Every array and List overload passes each element to
 * addAssigneeUser or addAssigneeGroup, which skip ids without text. The set variants clear the
 * matching map first, while the add variants merge into it. The ids are read back as
 * comma-delimited strings, copied id lists, TaskAssignee objects tagged U or G, or a tagged
 * summary from toString. Both maps are HashMaps, so output order follows hash iteration, not
 * insertion.
 */
package cafe.workflow.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 用户任务分配者
 *
 * @file_name: HumanTaskAssignee.java
 *
 * <p>
 * 用户任务分配者
 * </p>
 *
 */

public class HumanTaskAssignee implements Serializable {

	private static final long serialVersionUID = -3291474886952823102L;

	private String nextActivity;

	/**
	 * Keyed by id with the display name as value; adding an id already present replaces its name
	 * rather than adding a second entry.
	 */
	Map<String, String> assigneeUsers = new HashMap<String, String>();
	Map<String, String> assigneeGroups = new HashMap<String, String>();

	public HumanTaskAssignee() {
	}

	public HumanTaskAssignee(String nextActivity) {
		this();
		this.nextActivity = nextActivity;
	}

	/**
	 * Replaces rather than merges: a null or empty array leaves the user map empty.
	 */
	public void setAssigneeUsers(String[] assigneeUsers) {
		clearUsers();
		addAssigneeUsers(assigneeUsers);
	}

	public void addAssigneeUsers(String[] assigneeUsers) {
		if (assigneeUsers != null && assigneeUsers.length > 0) {
			for (int i = 0; i < assigneeUsers.length; i++) {
				addAssigneeUser(assigneeUsers[i]);
			}
		}
	}

	public void setAssigneeUsers(List<String> assigneeUsers) {
		clearUsers();
		addAssigneeUsers(assigneeUsers);
	}

	public void addAssigneeUsers(List<String> assigneeUsers) {
		if (!CollectionUtils.isEmpty(assigneeUsers)) {
			Iterator<String> users = assigneeUsers.iterator();
			while (users.hasNext()) {
				addAssigneeUser(users.next());
			}
		}
	}

	public void setAssigneeGroups(String[] assigneeGroups) {
		cleanGroups();
		addAssigneeGroups(assigneeGroups);
	}

	public void addAssigneeGroups(String[] assigneeGroups) {
		if (assigneeGroups != null && assigneeGroups.length > 0) {
			for (int i = 0; i < assigneeGroups.length; i++) {
				addAssigneeGroup(assigneeGroups[i]);
			}
		}
	}

	public void setAssigneeGroups(List<String> assigneeGroups) {
		cleanGroups();
		addAssigneeGroups(assigneeGroups);
	}

	public void addAssigneeGroups(List<String> assigneeGroups) {
		if (!CollectionUtils.isEmpty(assigneeGroups)) {
			Iterator<String> groups = assigneeGroups.iterator();
			while (groups.hasNext()) {
				addAssigneeGroup(groups.next());
			}
		}
	}

	public void addAssigneeUser(String assigneeUser) {
		addAssigneeUser(assigneeUser, null);
	}

	/**
	 * An id that is null, empty or only whitespace is dropped silently; a blank name falls back to
	 * the id, so addAssigneeUser("u1", null) stores u1 mapped to u1.
	 */
	public void addAssigneeUser(String userId, String userName) {
		if (!StringUtils.hasText(userId)) {
			return;
		}
		if (!StringUtils.hasText(userName)) {
			userName = userId;
		}
		this.assigneeUsers.put(userId, userName);
	}

	public void addAssigneeGroup(String assigneeGroup) {
		addAssigneeGroup(assigneeGroup, null);
	}

	public void addAssigneeGroup(String groupId, String groupName) {
		if (!StringUtils.hasText(groupId)) {
			return;
		}
		if (!StringUtils.hasText(groupName)) {
			groupName = groupId;
		}
		this.assigneeGroups.put(groupId, groupName);
	}

	/**
	 * Joins only the ids, not the names, e.g. users u1 and u2 give "u1,u2" in map iteration order;
	 * an empty map gives an empty string.
	 */
	public String toAssigneeUserString() {
		if (CollectionUtils.isEmpty(this.assigneeUsers)) {
			return "";
		}

		return StringUtils.collectionToCommaDelimitedString(this.assigneeUsers.keySet());
	}

	public String toAssigneeGroupString() {
		if (CollectionUtils.isEmpty(this.assigneeGroups)) {
			return "";
		}

		return StringUtils.collectionToCommaDelimitedString(this.assigneeGroups.keySet());
	}

	public boolean hasAssignee() {
		return !CollectionUtils.isEmpty(assigneeUsers) || !CollectionUtils.isEmpty(assigneeGroups);
	}

	/**
	 * Hands out the field itself, so changes through the returned map alter this object.
	 */
	public Map<String, String> getAssigneeUsers() {
		return assigneeUsers;
	}

	/**
	 * Returns null instead of an empty list when no users are present; otherwise a new list copied
	 * from the keys.
	 */
	public List<String> getAssigneeUserIds() {
		return CollectionUtils.isEmpty(assigneeUsers) ? null : new ArrayList<String>(assigneeUsers.keySet());
	}

	public Map<String, String> getAssigneeGroups() {
		return assigneeGroups;
	}

	public List<String> getAssigneeGroupIds() {
		return CollectionUtils.isEmpty(assigneeGroups) ? null : new ArrayList<String>(assigneeGroups.keySet());
	}

	public String getNextActivity() {
		return nextActivity;
	}

	public void setNextActivity(String nextActivity) {
		this.nextActivity = nextActivity;
	}

	/**
	 * Groups are added before users, each as a TaskAssignee carrying its id and type; with no
	 * assignees the result is an empty list, not null.
	 */
	public List<ITaskAssignee> getAssignees() {
		List<ITaskAssignee> taskAssignees = new ArrayList<ITaskAssignee>();

		if (!CollectionUtils.isEmpty(assigneeGroups)) {
			Iterator<String> groups = this.assigneeGroups.keySet().iterator();
			while (groups.hasNext()) {
				taskAssignees.add(new TaskAssignee(groups.next(), TaskConstants.IDENTITY_TYPE_GROUP));
			}
		}
		if (!CollectionUtils.isEmpty(assigneeUsers)) {
			Iterator<String> users = this.assigneeUsers.keySet().iterator();
			while (users.hasNext()) {
				taskAssignees.add(new TaskAssignee(users.next(), TaskConstants.IDENTITY_TYPE_USER));
			}
		}
		return taskAssignees;
	}

	public void clearAll() {
		clearUsers();
		cleanGroups();
	}

	public void clearUsers() {
		if (assigneeUsers != null) {
			assigneeUsers.clear();
		}
	}

	public void cleanGroups() {
		if (assigneeGroups != null) {
			assigneeGroups.clear();
		}
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		String agId = null;
		// Counts entries across both loops so the comma separator also sits between the last user
		// and the first group; one user u1 and one group g1 give "u1(U),g1(G)".
		int index = 0;
		if (!CollectionUtils.isEmpty(assigneeUsers)) {
			Iterator<String> users = this.assigneeUsers.keySet().iterator();
			while (users.hasNext()) {
				agId = users.next();
				if (index > 0) {
					sb.append(",");
				}
				sb.append(agId + "(" + TaskConstants.IDENTITY_TYPE_USER + ")");
				index++;
			}
		}
		if (!CollectionUtils.isEmpty(assigneeGroups)) {
			Iterator<String> groups = this.assigneeGroups.keySet().iterator();
			while (groups.hasNext()) {
				agId = groups.next();
				if (index > 0) {
					sb.append(",");
				}
				sb.append(agId + "(" + TaskConstants.IDENTITY_TYPE_GROUP + ")");
				index++;
			}
		}

		return sb.toString();
	}

}
