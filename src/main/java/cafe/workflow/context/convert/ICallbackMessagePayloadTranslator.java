/*
 * Declares conversion of a CallbackMessage subtype into a payload of type P, which may throw
 * TranslateException.
 */
package cafe.workflow.context.convert;

import cafe.core.bean.ws.async.CallbackMessage;
import cafe.core.exception.TranslateException;

public interface ICallbackMessagePayloadTranslator<T extends CallbackMessage, P> {

	public P toPayload(T callbackMessage) throws TranslateException;
}
