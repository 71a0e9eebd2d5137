/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.bean;

import java.io.Serializable;

/**
 * Marks an item that can be checked in a multi-selection list of a form.
 */
public interface MultiCheckable extends Serializable {
}
