/*
 * Abstract base for ITask implementations that stores the wrapped task object of type T and its
 * workflow context. Payload, identifiers, priority and the other ITask accessors are left to
 * subclasses. Both stored fields can be replaced after construction.
 */
package cafe.workflow.bean;

import cafe.workflow.context.IWorkflowContext;

/**
 * @file_name: CafeTask.java
 *
 */

public abstract class CafeTask<T, P> implements ITask<T, P> {

	private static final long serialVersionUID = 5199024795713699229L;

	private IWorkflowContext workflowContext;
	private T task;

	public CafeTask(IWorkflowContext workflowContext, T task) {
		this.workflowContext = workflowContext;
		this.task = task;
	}

	@Override
	public T getTask() {
		return task;
	}

	public void setTask(T task) {
		this.task = task;
	}

	@Override
	public IWorkflowContext getWorkflowContext() {
		return workflowContext;
	}

	@Override
	public void setWorkflowContext(IWorkflowContext workflowContext) {
		this.workflowContext = workflowContext;
	}

}
