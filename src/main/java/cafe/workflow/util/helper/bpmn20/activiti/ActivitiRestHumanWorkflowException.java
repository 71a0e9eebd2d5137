/*
 * Defines a workflow exception for failures returned by the Activiti REST API. Most constructors
 * only pass their arguments on to HumanWorkflowException. The two constructors that take an action
 * name and an HttpStatus also choose a framework error code from the status and the action. They
 * append "code reason" as the last message argument and store the numeric status in the inherited
 * nativeErrorCode field.
 */
package cafe.workflow.util.helper.bpmn20.activiti;

import cafe.core.bean.Message;
import cafe.workflow.util.helper.HumanWorkflowException;
import cafe.workflow.util.helper.IHumanWorkflowException;

import org.springframework.http.HttpStatus;

public class ActivitiRestHumanWorkflowException extends HumanWorkflowException implements
		IHumanWorkflowException {
	/**
	 * @see Serializable
	 */
	private static final long serialVersionUID = -6525152635023569711L;
	
	/*
	 * Http status constants
	 */
	private static final int BAD_REQUEST=400;
	private static final int UNAUTHORIZED=401;
	private static final int FORBIDDEN=403;
	private static final int NOT_FOUND=404;
	private static final int METHOD_NOT_ALLOWED=405;
	private static final int CONFLICT=409;
	private static final int UNSUPPORTED_MEDIA_TYPE=415;
	private static final int INTERNAL_SERVER_ERROR=500;
	
	/**
	 * Passes straight to the superclass, as every constructor up to the HttpStatus overloads does;
	 * only those last two derive an error code from a response status.
	 */
	public ActivitiRestHumanWorkflowException() {
		super();
	}
	
	public ActivitiRestHumanWorkflowException(Message message) {
		super(message);
	}

	public ActivitiRestHumanWorkflowException(String errorCode, String msg,
			Throwable cause) {
		super(errorCode, msg, cause);
	}

	public ActivitiRestHumanWorkflowException(String errorCode, String msg) {
		super(errorCode, msg);
	}

	public ActivitiRestHumanWorkflowException(String errorCode, String[] args) {
		super(errorCode, args);
	}

	public ActivitiRestHumanWorkflowException(String errorCode) {
		super(errorCode);
	}

	public ActivitiRestHumanWorkflowException(Throwable cause, String[] args) {
		super(cause, args);
	}

	public ActivitiRestHumanWorkflowException(Throwable cause) {
		super(cause);
	}

	public ActivitiRestHumanWorkflowException(String errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	public ActivitiRestHumanWorkflowException(String errorCode, String[] args,
			Throwable cause) {
		super(errorCode, args, cause);
	}
	
	/**
	 * Passes null args, so the built message has a single argument: the status text.
	 */
	public ActivitiRestHumanWorkflowException(String action, HttpStatus httpStatusCode ) {
		this(action,httpStatusCode,null);
	}
	
	/**
	 * Needs a non-null action when the status is 400, 404 or 409, because those branches call
	 * action.equals.
	 */
	public ActivitiRestHumanWorkflowException(String action, HttpStatus httpStatusCode ,
			String[] args) {
		//Add native error code as last argument
		int argSize = args!=null && args.length>0 ? args.length+1 :1;
		String[] arguments = new String[argSize]; 
		if (args!=null && args.length>0){			
			for(int i=0;i<args.length;i++){				
				arguments[i] = args[i];
			}
		}
		
		// Fallback code, kept when the status is null or has no case below; with a null status the
		// last argument slot also stays null.
		String realErrorCode = "FWK-HW-MSG-BPM-E0019";
		if (httpStatusCode!=null){
			int code = httpStatusCode.value();
			nativeErrorCode = code;
			switch(code){
			case  BAD_REQUEST:
				//The request is badly formed.
				if (action.equals("NEW_BPEL_INSTANCE")){
					realErrorCode = "FWK-HW-MSG-BPM-E0009";
				}
				break;
			case UNAUTHORIZED:
				//The incoming request does not have permission.
				realErrorCode = "FWK-HW-MSG-BPM-E0002";
				break;
			case FORBIDDEN:
				//The incoming request does not have permission.
				realErrorCode = "FWK-HW-MSG-BPM-E0002";
				break;
			case NOT_FOUND:
				//If the task could not be found.
				if (action.equals("QUERY")
						|| action.equals("RELEASE")
						|| action.equals("ACQUIRE")
						|| action.equals("SUSPEND")
						|| action.equals("RESUME")
						|| action.equals("PERFORM")
						|| action.equals("WITHDRAW")
						|| action.equals("DELEGATE")
						|| action.equals("REASSIGN")
						|| action.equals("UPDATE")
						|| action.equals("DRAW_BACK")){
					realErrorCode = "FWK-HW-MSG-BPM-E0013";
				}else{
					realErrorCode = "FWK-HW-MSG-BPM-E0047";
				}
				break;
			case METHOD_NOT_ALLOWED:
				realErrorCode = "FWK-HW-MSG-BPM-E0002";
				break;
			case CONFLICT:
				if (action.equals("ACQUIRE")
						|| action.equals("SUSPEND")
						|| action.equals("RESUME")
						|| action.equals("WITHDRAW")){
					realErrorCode = "FWK-HW-MSG-BPM-E0012";
				}else{
					realErrorCode = "FWK-HW-MSG-BPM-E0020";
				}				
				break;
			case UNSUPPORTED_MEDIA_TYPE:
				realErrorCode = "FWK-HW-MSG-BPM-E0019";
				break;
			case INTERNAL_SERVER_ERROR:
				realErrorCode = "FWK-HW-MSG-BPM-E0019";
				break;
			default:
				//unknow error
				realErrorCode = "FWK-HW-MSG-BPM-E0019";
			}
			// Written after the switch, so every non-null status, known or not, ends up as the
			// final message argument.
			arguments[argSize-1] = code +" "+httpStatusCode.getReasonPhrase();
		}
		//create new exception message
		this.setErrorMessage(new Message(Message.STATUS.FAILURE, realErrorCode, arguments));	
	}

}
