/*
 * Persistent record linking a case to one assignee, keyed only by a TaskAssigneeId made of case
 * id, type ("U" or "G") and value. AbstractCaseDetailDAO creates one record per listed user or
 * group.
 */
package cafe.workflow.dmo;

import cafe.core.bean.dto.DataTransferObject;
import cafe.core.dmo.DomainModelObject;

public class TaskAssignee extends DomainModelObject<TaskAssigneeId, DataTransferObject> {

	private static final long serialVersionUID = 1225882382836244998L;

	public TaskAssignee() {
	}

	public TaskAssignee(DataTransferObject dto) throws Throwable {
		super(dto);
	}

	public TaskAssignee(TaskAssigneeId id) {
		this.id = id;
	}

	

}
