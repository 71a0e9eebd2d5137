/* Stand-in for the maker's framework (cafe.identity), written from this module's callers. */
package cafe.identity.util;

/**
 * Constants of the identity module; the workflow's WfConstants extends it.
 */
public interface ImConstants {
}
