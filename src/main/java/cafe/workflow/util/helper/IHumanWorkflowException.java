/*
 * Extends the common exception contract with the engine's native error code. It also defines the
 * action names a workflow failure can report, such as ACQUIRE or RELEASE.
 */
package cafe.workflow.util.helper;

import cafe.core.exception.ICommonException;

/**
 * <pre>
 * 模块：人工工作流
 * 功能：运行异常
 * </pre>
 *
 */
public interface IHumanWorkflowException extends ICommonException
{

	/**
	 * Each constant is a plain action name, usable as the action argument of messages like the one
	 * DuplicateAcquiredTaskException builds.
	 */
	String ACTION_ACQUIRE = "ACQUIRE";

	String ACTION_RELEASE = "RELEASE";

	String ACTION_PERFORM = "PERFORM";

	String ACTION_WITHDRAW = "WITHDRAW";

	String ACTION_DELEGATE = "DELEGATE";

	String ACTION_REASSIGN = "REASSIGN";

	String ACTION_UPDATE = "UPDATE";

	String ACTION_QUERY = "QUERY";

	String ACTION_SUSPEND = "SUSPEND";

	String ACTION_RESUME = "RESUME";

	String ACTION_NEW_BPEL_INSTANCE = "NEW_BPEL_INSTANCE";

	String ACTION_AUTHENTICATE = "AUTHENTICATE";

	String ACTION_DRAW_BACK = "DRAW_BACK";

	/**
	 * <pre>
	 * 原始异常码
	 * </pre>
	 * 
	 * @return
	 */
	int getNativeErrorCode();

}
