/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util.http;

/**
 * Marks a request object whose fields are sent as URL query parameters.
 */
public interface IHttpRequestParameters {
}
