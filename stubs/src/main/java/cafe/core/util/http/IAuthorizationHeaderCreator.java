/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util.http;

import org.apache.http.auth.Credentials;
import org.springframework.http.HttpHeaders;

/**
 * Creates the HTTP headers that authorize a request with the given credentials.
 */
public interface IAuthorizationHeaderCreator {

	public HttpHeaders create(Credentials credentials);
}
