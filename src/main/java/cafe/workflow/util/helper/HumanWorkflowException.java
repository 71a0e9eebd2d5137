/*
 * Abstract base for human-workflow failures. Each constructor only forwards to CommonException,
 * and the class adds a native error code from the underlying engine through
 * IHumanWorkflowException.
 */
package cafe.workflow.util.helper;

import cafe.core.bean.Message;
import cafe.core.exception.CommonException;

/**
 * <pre>
 * 人工工作流运行异常
 * </pre>
 *
 */
public abstract class HumanWorkflowException extends CommonException
		implements IHumanWorkflowException
{

	private static final long serialVersionUID = 1216111782951011803L;

	/** 原始异常码 */
	protected int nativeErrorCode;

	public HumanWorkflowException()
	{
		super();
	}

	public HumanWorkflowException(final Message message)
	{
		super(message);
	}

	public HumanWorkflowException(final String errorCode, final String msg,
			final Throwable cause)
	{
		super(errorCode, msg, cause);
	}

	public HumanWorkflowException(final String errorCode, final String msg)
	{
		super(errorCode, msg);
	}

	public HumanWorkflowException(final String errorCode,
			final String[] arguments)
	{
		super(errorCode, arguments);
	}

	public HumanWorkflowException(final String errorCode)
	{
		super(errorCode);
	}

	public HumanWorkflowException(final Throwable cause,
			final String[] arguments)
	{
		super(cause, arguments);
	}

	public HumanWorkflowException(final Throwable cause)
	{
		super(cause);
	}

	public HumanWorkflowException(final String errorCode, final Throwable cause)
	{
		super(errorCode, cause);
	}

	public HumanWorkflowException(final String errorCode,
			final String[] arguments, final Throwable cause)
	{
		super(errorCode, arguments, cause);

	}

	/**
	 * No constructor here assigns the code, so this returns 0 unless a subclass sets
	 * nativeErrorCode.
	 */
	@Override
	public int getNativeErrorCode()
	{
		return nativeErrorCode;
	}

}
