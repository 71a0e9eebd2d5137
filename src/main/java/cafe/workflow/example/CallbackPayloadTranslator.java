package cafe.workflow.example;

import cafe.core.bean.ws.async.CallbackMessage;
import cafe.workflow.context.convert.ICallbackMessagePayloadTranslator;

import java.util.ArrayList;
import java.util.List;

import org.activiti.rest.service.api.engine.variable.RestVariable;

/**
 * The example's callback-message translator: a callback carries no process data, so the virtual
 * task is completed with no variables but the handler's outcome.
 */
public class CallbackPayloadTranslator implements ICallbackMessagePayloadTranslator<CallbackMessage, List<RestVariable>> {

	@Override
	public List<RestVariable> toPayload(CallbackMessage callbackMessage) {
		return new ArrayList<RestVariable>();
	}
}
