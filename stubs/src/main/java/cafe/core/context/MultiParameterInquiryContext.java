/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Inquiry criteria given as named parameters.
 */
public class MultiParameterInquiryContext implements InquiryContext {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	/**
	 * The value of the parameter, or null when it is not set.
	 */
	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}
}
