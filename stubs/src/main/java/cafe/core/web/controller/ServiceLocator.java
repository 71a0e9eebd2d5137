/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.controller;

import cafe.core.bean.identity.LogonUser;
import cafe.core.context.SessionContext;
import cafe.core.service.IAtomicService;

import org.springframework.beans.factory.BeanFactory;

/**
 * Calls a service bean of the Spring context by its id.
 */
public class ServiceLocator {

	private final BeanFactory beanFactory;

	public ServiceLocator(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	/**
	 * Builds a session context with the user, service id, action id and request parameter and
	 * hands it to the service bean named serviceId; its failures are thrown.
	 */
	public SessionContext doService(LogonUser logonUser, String serviceId, String actionId, Object requestParameter)
			throws Exception {
		SessionContext ctx = new SessionContext(requestParameter);
		ctx.setLogonUser(logonUser);
		ctx.setServiceId(serviceId);
		ctx.setActionId(actionId);
		IAtomicService service = beanFactory.getBean(serviceId, IAtomicService.class);
		return service.doService(ctx);
	}
}
