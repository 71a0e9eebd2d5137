package cafe.workflow.bean.bpmn20.activiti.rest;

import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.activiti.engine.task.Task;

public class TaskResponse extends org.activiti.rest.service.api.runtime.task.TaskResponse {
	/**
	 * Delegates to the task constructor, so this also ends up with an empty task entity.
	 */
	public TaskResponse() {
		this(null);
	}
	
	public TaskResponse(Task task) {
		//the given task is not used; the parent always gets an empty task entity
		super(new TaskEntity());
	}
}
