/* Stand-in for the maker's framework (cafe.identity), written from this module's callers. */
package cafe.identity.bean.dto;

/**
 * Message codes of the identity module; the workflow's WfMessageCode extends it.
 */
public interface ImMessageCode {
}
