/*
 * Wraps a Spring RestTemplate to send REST calls with an optional authorization header built from
 * Credentials. get first turns a parameter object's fields into query parameters. get, put, delete
 * and the public exchange then build an HttpEntity through createHttpEntity and pass it to
 * RestTemplate.exchange, while post uses postForEntity. afterPropertiesSet installs the Basic
 * header creator when none was given, so it must run before any call that passes credentials; it
 * also replaces the ObjectMapper of the first Jackson converter. checkHttpResponseStatus lets
 * callers treat 200, 201 and 204 as success.
 */
package cafe.workflow.util.helper.bpmn20.activiti;

import cafe.core.util.BeanUtils;
import cafe.core.util.http.BasicAuthorizationHeaderCreator;
import cafe.core.util.http.IAuthorizationHeaderCreator;
import cafe.core.util.http.IHttpRequestParameters;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.auth.Credentials;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * RESTful Http client wrapper
 * 
 * 
 */
public class RestHttpClient implements InitializingBean {
    public static final String DEFAULT_ENCODING_UTF8 = "UTF-8";
    /**
     * Shared default for JSON dates. The +0000 in the pattern is literal text, so it is correct
     * only because the static block below fixes the zone to UTC.
     */
    public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS+0000");
    static {
        DEFAULT_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * the default encoding is UTF-8
     */
    private String encoding = DEFAULT_ENCODING_UTF8;
    /**
     * Date format for the Jackson mapper. If left null, afterPropertiesSet sets it to
     * DEFAULT_DATE_FORMAT, but only when a Jackson converter is found.
     */
    private DateFormat dateFormat;
    private RestTemplate restTemplate;
    /**
     * Builds the headers for requests that carry credentials. It stays null until a setter
     * supplies one or afterPropertiesSet installs the default.
     */
    private IAuthorizationHeaderCreator authorizationHeaderCreator;

    /**
     * constructor
     */
    public RestHttpClient() {
        super();
    }

    /**
     * constructor
     * 
     * @param restTemplate
     */
    public RestHttpClient(RestTemplate restTemplate) {
        super();
        this.setRestTemplate(restTemplate);
    }

    /**
     * constructor
     * 
     * @param restTemplate
     * @param authorizationHeaderCreator
     */
    public RestHttpClient(RestTemplate restTemplate, IAuthorizationHeaderCreator authorizationHeaderCreator) {
        super();
        this.setRestTemplate(restTemplate);
        this.setAuthorizationHeaderCreator(authorizationHeaderCreator);
    }

    public <T> ResponseEntity<T> get(Credentials credentials, String url, IHttpRequestParameters request, Class<T> responseType, Map<String, ?> uriVariables) throws Exception {
        // Request fields become query parameters before the URL template is expanded, and the same
        // object is then also passed on as the entity body.
        url = RestHttpClient.appendRequestParameters(url, request);
        return this.exchange(credentials, url, HttpMethod.GET, request, responseType, uriVariables);
    }

    public <T> ResponseEntity<T> post(Credentials credentials, String url, Object request, Class<T> responseType, Map<String, ?> uriVariables) throws Exception {
        HttpEntity<?> entity = this.createHttpEntity(credentials, request);
        // The Map overload of postForEntity is used, so a missing map is replaced by an empty one
        // before the call.
        if (uriVariables == null) {
            uriVariables = new HashMap<String, Object>();
        }
        return this.getRestTemplate().postForEntity(url, entity, responseType, uriVariables);
    }

    public HttpStatus put(Credentials credentials, String url, Object request, Map<String, ?> uriVariables) throws Exception {
        // A null response type means no body is extracted, so only the status code comes back. A
        // non-2xx status goes to the RestTemplate's error handler rather than being returned here.
        ResponseEntity<?> data = this.exchange(credentials, url, HttpMethod.PUT, request, (Class<?>) null, uriVariables);
        return data.getStatusCode();
    }

    public HttpStatus delete(Credentials credentials, String url, Map<String, ?> uriVariables) throws Exception {
        ResponseEntity<?> data = this.exchange(credentials, url, HttpMethod.DELETE, null, (Class<?>) null, uriVariables);
        return data.getStatusCode();
    }

    // custom the RestTemplate exchange method
    // set the basic authentication Http Header
    private <T> ResponseEntity<T> exchange(Credentials credentials, String url, HttpMethod method, Object request, Class<T> responseType, Map<String, ?> uriVariables) throws Exception {
        HttpEntity<?> entity = this.createHttpEntity(credentials, request);
        return this.getRestTemplate().exchange(url, method, entity, responseType, uriVariables);
    }

    /**
     * Public form for generic response types such as a List of beans, which a plain Class cannot
     * express.
     */
    public <T> ResponseEntity<T> exchange(Credentials credentials, String url, HttpMethod method, Object request, ParameterizedTypeReference<T> responseType, Map<String, ?> uriVariables) throws Exception {
        HttpEntity<?> entity = this.createHttpEntity(credentials, request);
        return this.getRestTemplate().exchange(url, method, entity, responseType, uriVariables);
    }

    // create Http entity object
    private HttpEntity<?> createHttpEntity(Credentials credentials, Object request) throws Exception {
        // Without credentials the entity carries no headers. With credentials, a header creator
        // must already be set, which afterPropertiesSet ensures.
        HttpHeaders header = credentials != null ? this.getAuthorizationHeaderCreator().create(credentials) : null;
        return new HttpEntity<Object>(request, header);
    }

    public static String appendRequestParameters(String url, Object request) {
        // A blank URL, or a request that is not an IHttpRequestParameters, leaves the URL
        // unchanged, so callers may pass any body here.
        if (!StringUtils.hasText(url) || request == null || !(request instanceof IHttpRequestParameters)) {
            return url;
        }
        UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(url);
        if (request != null && request instanceof IHttpRequestParameters) {
            try {
                // Each field found by BeanUtils.getAllFields is read through BeanUtils.get and
                // added under its own name. A null value becomes an empty string, so fields
                // status="open" and page=null add ?status=open&page=. If reading a field throws,
                // the loop stops and the URL keeps the parameters added so far.
                Field[] fields = BeanUtils.getAllFields(request.getClass(), IHttpRequestParameters.class);
                if (fields != null && fields.length > 0) {
                    for (int i = 0; i < fields.length; i++) {
                        String fieldName = fields[i].getName();
                        Object valueObj = BeanUtils.get(request, fieldName);
                        String valueStr = valueObj == null ? "" : valueObj.toString();
                        builder.queryParam(fieldName, valueStr);
                    }
                }
            } catch (Exception e) {
            }
        }
        // Not encoded here: the template's placeholders stay for the expansion, which encodes.
        return builder.build().toUriString();
    }

    /**
     * httpStatus must not be null, because its numeric value is read directly.
     */
    public static boolean checkHttpResponseStatus(HttpStatus httpStatus) {
        return checkHttpResponseStatus(httpStatus.value());
    }

    public static boolean checkHttpResponseStatus(int httpStatusCode) {
        boolean findSuccessful = false;
        // Only 200, 201 and 204 count as success. For example, 202 Accepted, or any 3xx, 4xx or
        // 5xx code, gives false.
        if (httpStatusCode == HttpStatus.OK.value() || httpStatusCode == HttpStatus.CREATED.value() || httpStatusCode == HttpStatus.NO_CONTENT.value()) {
            findSuccessful = true;
        }

        return findSuccessful;
    }

    public IAuthorizationHeaderCreator getDefaultAuthorizationHeaderCreator() {
        return new BasicAuthorizationHeaderCreator();
    }

    /**
     * Spring calls this after injecting properties. A client built with new must call it itself
     * before sending requests with credentials.
     */
    public void afterPropertiesSet() throws Exception {
        // init the authorization header creator with default creator
        if (this.getAuthorizationHeaderCreator() == null) {
            this.setAuthorizationHeaderCreator(this.getDefaultAuthorizationHeaderCreator());
        }

        if (this.getRestTemplate() != null) {
            // Only the first MappingJackson2HttpMessageConverter is changed. Its mapper is
            // replaced by a fresh one, so no settings of the previous mapper are kept.
            List<HttpMessageConverter<?>> converters = this.getRestTemplate().getMessageConverters();
            if (!CollectionUtils.isEmpty(converters)) {
                for (HttpMessageConverter<?> converter : converters) {
                    if (converter instanceof MappingJackson2HttpMessageConverter) {
                        MappingJackson2HttpMessageConverter jacksonConverter = (MappingJackson2HttpMessageConverter) converter;
                        ObjectMapper objectMapper = new ObjectMapper();
                        // Null properties are left out of request bodies, so unset optional fields
                        // are not sent as JSON nulls.
                        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                        if (this.dateFormat == null) {
                            this.dateFormat = RestHttpClient.DEFAULT_DATE_FORMAT;
                        }
                        objectMapper.setDateFormat(this.dateFormat);
                        jacksonConverter.setObjectMapper(objectMapper);

                        break;
                    }
                }
            }
        }
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public IAuthorizationHeaderCreator getAuthorizationHeaderCreator() {
        return authorizationHeaderCreator;
    }

    public void setAuthorizationHeaderCreator(IAuthorizationHeaderCreator authorizationHeaderCreator) {
        this.authorizationHeaderCreator = authorizationHeaderCreator;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

}
