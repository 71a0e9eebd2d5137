/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.context;

import java.io.Serializable;

/**
 * Marks the criteria object of an inquiry.
 */
public interface InquiryContext extends Serializable {
}
