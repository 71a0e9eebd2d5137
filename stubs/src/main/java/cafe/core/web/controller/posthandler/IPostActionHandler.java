/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.web.controller.posthandler;

import cafe.core.exception.CommonException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Runs after a controller action and may change its view.
 */
public interface IPostActionHandler {

	/**
	 * @return the view to render, usually the given one
	 */
	ModelAndView handle(HttpServletRequest request, HttpServletResponse response, ModelAndView mav)
			throws CommonException;
}
