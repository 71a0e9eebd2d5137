/*
 * Raised when a task that someone already holds is acquired again. Its message
 * FWK-HW-MSG-BPM-E0012 takes the action, the current holder and the word for acquire as arguments.
 */
package cafe.workflow.util.helper;

import cafe.core.bean.Message;

/**
 * <pre>
 * 已经取件了的Task重复取件的异常
 * </pre>
 *
 */
public class DuplicateAcquiredTaskException extends HumanWorkflowException
{

	private static final long serialVersionUID = 968948164019661986L;

	public DuplicateAcquiredTaskException(final String action,
			final String acquiredBy)
	{
		setErrorMessage(new Message(Message.STATUS.FAILURE,
				"FWK-HW-MSG-BPM-E0012",
				new String[] { action,
						acquiredBy,
						// 取件
						"\u53d6\u4ef6" }));
	}
}
