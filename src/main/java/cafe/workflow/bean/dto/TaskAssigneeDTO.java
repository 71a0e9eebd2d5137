/*
 * Transfer object identified by TaskAssigneeIdDTO; the no-argument constructor registers that
 * identifier class, while the other constructor passes the given id to the superclass.
 */
package cafe.workflow.bean.dto;

import cafe.core.bean.dto.DataTransferObject;

public class TaskAssigneeDTO extends DataTransferObject<TaskAssigneeIdDTO> {

	private static final long serialVersionUID = -7415191729777509016L;

	public TaskAssigneeDTO() {
		super();
		setIdentifierClass(TaskAssigneeIdDTO.class);
	}
	
	public TaskAssigneeDTO(TaskAssigneeIdDTO id) {
		super(id);
	}
}
