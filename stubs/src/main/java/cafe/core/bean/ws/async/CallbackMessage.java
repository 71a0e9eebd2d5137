/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean.ws.async;

import java.io.Serializable;

/**
 * The message an asynchronous web-service callback delivers.
 */
public interface CallbackMessage extends Serializable {
}
