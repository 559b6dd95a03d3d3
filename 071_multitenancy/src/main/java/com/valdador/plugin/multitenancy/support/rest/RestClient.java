/*
 * Wraps a RestTemplate to call an external server under a cookie-based session. Every public
 * request method follows the same path: log in when no session cookie is held, send the request
 * with that cookie and a content type, and return the ResponseEntity. If the server answers 401,
 * the method clears the cookie and calls itself, or its URL-parameter sibling, so the next attempt
 * logs in again. The connection settings come from the PluginStore and are rebuilt on each login.
 * resetConnection and destroy log out so a later call starts from a fresh login.
 */
package com.valdador.plugin.multitenancy.support.rest;

import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.multitenancy.support.rest.exception.RestException;
import com.valdador.plugin.multitenancy.support.rest.exception.UrlNotFoundException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Component
public class RestClient {

	private static final Logger log = LoggerFactory.getLogger(RestClient.class);

	/**
	 * Null until the first login. Each login replaces it with settings read again from the store,
	 * and every request URL is built on its base URL.
	 */
	private Connection connection;
	@Autowired
	private PluginStore store;
	private RestTemplate rest = new RestTemplate();
	/**
	 * Holds the "name=value" part of the first Set-Cookie header from login. Null means the next
	 * request must log in first.
	 */
	private String sessionId;

	@PreDestroy
	public void destroy() {
		if (sessionId != null && connection != null && connection.getBaseUrl() != null) {
			logout();
		}
	}

	/**
	 * Sends a request with no body and no URI variables and maps the response body to the given
	 * class.
	 */
	public <T> ResponseEntity<T> requestWithoutParams(String url, HttpMethod method, Class<T> returnType) throws UrlNotFoundException, RestException {

		try {
			if (sessionId == null) {
				login();
			}

			HttpHeaders requestHeaders = new HttpHeaders();
			// The session travels only as this raw Cookie header. If login got no Set-Cookie,
			// sessionId is still null here.
			requestHeaders.add("Cookie", sessionId);
			requestHeaders.setContentType(MediaType.APPLICATION_JSON);
			// The body is null, so only the headers go to the server.
			HttpEntity<Map<String, String>> requestEntity = new HttpEntity(null, requestHeaders);

			ResponseEntity<T> resp = rest.exchange(connection.getBaseUrl() + url, method, requestEntity,
					returnType);

			return resp;

		} catch (HttpClientErrorException e) {
			if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
				log.info("Brak aktualnej sesji użytkownika w zewnętrznym serwerze. Próba ponownego zalogowania.");
				sessionId = null;
				// The retry goes through requestWithUrlParams with an empty variable list, which
				// expands the URL the same way this method does.
				return requestWithUrlParams(url, method, returnType);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Same flow as the Class variant, but takes a ParameterizedTypeReference so generic bodies
	 * such as List<T> can be mapped.
	 */
	public <T> ResponseEntity<T> requestWithoutParams(String url, HttpMethod method, ParameterizedTypeReference<T> returnType)
			throws UrlNotFoundException, RestException {

		try {
			if (sessionId == null) {
				login();
			}

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.add("Cookie", sessionId);
			requestHeaders.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<Map<String, String>> requestEntity = new HttpEntity(null, requestHeaders);

			ResponseEntity<T> resp = rest.exchange(connection.getBaseUrl() + url, method, requestEntity, returnType);

			return resp;

		} catch (HttpClientErrorException e) {
			if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
				log.info("Brak aktualnej sesji użytkownika w zewnętrznym serwerze. Próba ponownego zalogowania.");
				sessionId = null;
				return requestWithUrlParams(url, method, returnType);
			} else {
				throw e;
			}
		}
	}

	/**
	 * urlParams fill the URI template placeholders in order; for example, "api/x/{id}" with 5
	 * becomes "api/x/5" after the base URL.
	 */
	public <T> ResponseEntity<T> requestWithUrlParams(String url, HttpMethod method, Class<T> returnType, Object... urlParams)
			throws UrlNotFoundException, RestException {

		try {
			if (sessionId == null) {
				login();
			}

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.add("Cookie", sessionId);
			requestHeaders.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<Map<String, String>> requestEntity = new HttpEntity(null, requestHeaders);

			ResponseEntity<T> resp = rest.exchange(connection.getBaseUrl() + url, method, requestEntity,
					returnType, urlParams);

			return resp;

		} catch (HttpClientErrorException e) {
			if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
				log.info("Brak aktualnej sesji użytkownika w zewnętrznym serwerze. Próba ponownego zalogowania.");
				sessionId = null;
				return requestWithUrlParams(url, method, returnType, urlParams);
			} else {
				throw e;
			}
		}
	}

	public <T> ResponseEntity<T> requestWithUrlParams(String url, HttpMethod method, ParameterizedTypeReference<T> returnType,
			Object... urlParams) throws UrlNotFoundException, RestException {

		try {
			if (sessionId == null) {
				login();
			}

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.add("Cookie", sessionId);
			requestHeaders.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<Map<String, String>> requestEntity = new HttpEntity(null, requestHeaders);

			ResponseEntity<T> resp = rest.exchange(connection.getBaseUrl() + url, method, requestEntity, returnType,
					urlParams);

			return resp;

		} catch (HttpClientErrorException e) {
			if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
				log.info("Brak aktualnej sesji użytkownika w zewnętrznym serwerze. Próba ponownego zalogowania.");
				sessionId = null;
				return requestWithUrlParams(url, method, returnType, urlParams);
			} else {
				throw e;
			}
		}
	}

	/**
	 * The multi-value map is sent as the request body under a JSON content type, so its
	 * serialisation is left to the RestTemplate message converters.
	 */
	public <T> ResponseEntity<T> requestWithBodyParams(String url, HttpMethod method, Class<T> returnType,
			MultiValueMap<String, ?> bodyParams) throws UrlNotFoundException, RestException {
		try {
			if (sessionId == null) {
				login();
			}

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.add("Cookie", sessionId);
			requestHeaders.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<Map<String, ?>> requestEntity = new HttpEntity(bodyParams, requestHeaders);

			ResponseEntity<T> resp = rest.exchange(connection.getBaseUrl() + url, method, requestEntity,
					returnType);

			return resp;

		} catch (HttpClientErrorException e) {
			if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
				log.info("Brak aktualnej sesji użytkownika w zewnętrznym serwerze. Próba ponownego zalogowania.");
				sessionId = null;
				return requestWithBodyParams(url, method, returnType, bodyParams);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Sends any object as the JSON body. ArchiveController uses it to post the whole
	 * ArchiveMapping.
	 */
	public <T> ResponseEntity<T> requestWithEntity(String url, HttpMethod method, Class<T> returnType, Object entity)
			throws UrlNotFoundException, RestException {
		try {
			if (sessionId == null) {
				login();
			}

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.add("Cookie", sessionId);
			requestHeaders.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<Object> requestEntity = new HttpEntity(entity, requestHeaders);

			ResponseEntity<T> resp = rest.exchange(connection.getBaseUrl() + url, method, requestEntity,
					returnType);

			return resp;

		} catch (HttpClientErrorException e) {
			if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
				log.info("Brak aktualnej sesji użytkownika w zewnętrznym serwerze. Próba ponownego zalogowania.");
				sessionId = null;
				return requestWithEntity(url, method, returnType, entity);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Always POSTs a multipart form with three parts, "file", "path" and "name", taken from the
	 * RestFile.
	 */
	public <T> ResponseEntity<T> requestWithFile(String url, Class<T> returnType, RestFile file)
			throws UrlNotFoundException, RestException {
		try {
			if (sessionId == null) {
				login();
			}

			LinkedMultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
			map.add("file", file.getResource());
			map.add("path", file.getPath());
			map.add("name", file.getName());

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.add("Cookie", sessionId);
			// The multipart content type makes RestTemplate write the map as form parts instead of
			// JSON.
			requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
			HttpEntity<LinkedMultiValueMap<String, Object>> requestEntity = new HttpEntity(map, requestHeaders);

			ResponseEntity<T> resp = rest.exchange(connection.getBaseUrl() + url, HttpMethod.POST, requestEntity,
					returnType);

			return resp;

		} catch (HttpClientErrorException e) {
			if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
				log.info("Brak aktualnej sesji użytkownika w zewnętrznym serwerze. Próba ponownego zalogowania.");
				sessionId = null;
				return requestWithFile(url, returnType, file);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Drops the session and the connection, so the next request logs in with settings read again
	 * from the store.
	 */
	public void resetConnection() {
		if (connection != null) {
			logout();
			connection = null;
		}

		sessionId = null;
	}

	/**
	 * Builds a new Connection from the store, then calls the login endpoint and keeps the returned
	 * session cookie. Connection failures and settings read errors are both wrapped in
	 * RestException after logging.
	 */
	private void login() throws RestException {
		log.info("Logowanie do zewnętrznego systemu."); //$NON-NLS-1$

		try {
			connection = new Connection(store, rest);

			// The {0}, {1} and {2} placeholders are filled by position with user name, password
			// and client, and RestTemplate URL-encodes each value.
			ResponseEntity<String> resp = rest.exchange(
					connection.getBaseUrl() + "api/authentication/login?userName={0}&password={1}&clientId={2}", HttpMethod.GET, null,
					String.class, connection.getUserName(), connection.getPassword(), connection.getClient());

			List<String> cookies = resp.getHeaders().get("Set-Cookie");
			// Without a Set-Cookie header the login still counts as successful, but sessionId
			// stays null, so the next request logs in again.
			if (cookies != null && !cookies.isEmpty()) {
				// Keeps only the text before the first ';'; for example, "SID=abc; Path=/;
				// HttpOnly" becomes "SID=abc".
				sessionId = resp.getHeaders().get("Set-Cookie").get(0).split(";")[0];
			}

			log.info("Logowanie pomyślnie zakończone."); //$NON-NLS-1$
		} catch (RestClientException e) {
			log.error(e.getMessage(), e);

			throw new RestException(
					"Nie udało się zalogować do zewnętrznego systemu. Sprawdź ustawienia połączenia oraz dostępność serwera.", e); //$NON-NLS-1$
		} catch (IOException e) {
			log.error(e.getMessage(), e);

			throw new RestException("Nie udało się pobrać ustawień połączenia.", e); //$NON-NLS-1$
		}
	}

	/**
	 * Any failure of the logout call is only logged at info level, so shutdown and reset never
	 * throw from here.
	 */
	private void logout() {
		if (sessionId != null) {
			try {
				rest.exchange(connection.getBaseUrl() + "/api/authentication/logout", HttpMethod.GET, null, Void.class);
			} catch (Exception e) {
				log.info("Wylogowanie nie było potrzebne."); //$NON-NLS-1$
			}
		}
	}
}
