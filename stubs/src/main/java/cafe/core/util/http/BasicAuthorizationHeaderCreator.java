/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util.http;

import java.nio.charset.StandardCharsets;

import org.apache.http.auth.Credentials;
import org.springframework.http.HttpHeaders;

/**
 * HTTP Basic authorization: "Authorization: Basic base64(user:password)" (UTF-8).
 */
public class BasicAuthorizationHeaderCreator implements IAuthorizationHeaderCreator {

	@Override
	public HttpHeaders create(Credentials credentials) {
		HttpHeaders headers = new HttpHeaders();
		String password = credentials.getPassword();
		headers.setBasicAuth(credentials.getUserPrincipal().getName(), password == null ? "" : password,
				StandardCharsets.UTF_8);
		return headers;
	}
}
