package cafe.workflow.dmo;

import java.io.Serializable;

/**
 * Key of one TASK_ASSIGNEE row: case id, type ("U" user or "G" group) and value (the user or
 * group id). Two keys are equal when all three parts are equal.
 */
public class TaskAssigneeId implements Serializable {

	private static final long serialVersionUID = 4170326517406453916L;

	private String caseId;

	private String type;

	private String value;

	public TaskAssigneeId() {
	}

	public TaskAssigneeId(String caseId, String type, String value) {
		this.caseId = caseId;
		this.type = type;
		this.value = value;
	}

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TaskAssigneeId)) {
			return false;
		}
		TaskAssigneeId other = (TaskAssigneeId) obj;
		return equals(caseId, other.caseId) && equals(type, other.type) && equals(value, other.value);
	}

	@Override
	public int hashCode() {
		int result = (caseId == null) ? 0 : caseId.hashCode();
		result = 31 * result + ((type == null) ? 0 : type.hashCode());
		return 31 * result + ((value == null) ? 0 : value.hashCode());
	}

	private static boolean equals(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return caseId + "," + type + "," + value;
	}
}
