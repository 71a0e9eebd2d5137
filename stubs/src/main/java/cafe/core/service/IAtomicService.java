/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.service;

import cafe.core.context.SessionContext;

/**
 * A service bean the controllers call by id: doService runs the action named by the context's
 * action id.
 */
public interface IAtomicService {

	public SessionContext doService(SessionContext sessionContext) throws Exception;
}
