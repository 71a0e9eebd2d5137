package cafe.workflow.bean;

/**
 * One assignee of a task: a user ("U") or a group ("G") name.
 */
public class TaskAssignee implements ITaskAssignee {

	private static final long serialVersionUID = -2412286187353624877L;

	private String name;

	private String type;

	public TaskAssignee(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * True exactly when the type is "G".
	 */
	public boolean getIsGroup() {
		return IDENTITY_TYPE_GROUP.equals(type);
	}
}
