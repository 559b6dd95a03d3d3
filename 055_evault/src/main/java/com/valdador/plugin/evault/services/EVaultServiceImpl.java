/*
 * Talks to a remote JSON API in four calls: getting an access token, listing document GUIDs,
 * fetching one document by GUID, and updating a document's status. Each method appends a fixed
 * path to the base URL the caller supplies and, where there is a body, serialises the request
 * object with Gson. It then executes the request through the Google HTTP client and parses the
 * response body back into a model object with Gson. The token call goes through a shared request
 * factory without credentials. The other three build a factory that sends the caller's access
 * token as a bearer Authorization header. The transport and the plain factory are static, so all
 * instances share them.
 */
package com.valdador.plugin.evault.services;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.common.net.MediaType;
import com.google.gson.Gson;
import com.valdador.plugin.evault.model.AuthorizationRequest;
import com.valdador.plugin.evault.model.AuthorizationResponse;
import com.valdador.plugin.evault.model.DownloadDocumentResponse;
import com.valdador.plugin.evault.model.DownloadGUIDRequest;
import com.valdador.plugin.evault.model.DownloadGUIDResponse;
import com.valdador.plugin.evault.model.UpdateStatusRequest;
import com.valdador.plugin.evault.model.UpdateStatusResponse;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The Class EVaultServiceImpl.
 */
@Service
public class EVaultServiceImpl implements EVaultService {

	/** The Constant log. */
	private static final Logger log = LoggerFactory.getLogger(EVaultServiceImpl.class);

	/** The Constant AUTHORIZE_TOKEN_METHOD. */
	private static final String AUTHORIZE_TOKEN_METHOD = "/api/authorize/token";

	/** The Constant DOCUMENT_INFO_GUID_LIST_METHOD. */
	private static final String DOCUMENT_INFO_GUID_LIST_METHOD = "/api/documentInfo/guidList";

	/** The Constant DOCUMENT_INFO_DOCUMENT_METHOD. */
	private static final String DOCUMENT_INFO_DOCUMENT_METHOD = "/api/documentInfo/getDocument";

	/** The Constant DOCUMENT_UPDATE_STATUS_METHOD. */
	private static final String DOCUMENT_UPDATE_STATUS_METHOD = "/api/document/updateStatus";

	/** The Constant GSON. */
	private static final Gson GSON = new Gson();

	/** The http transport. */
	private static HttpTransport httpTransport;

	/** The http request factory. */
	private static HttpRequestFactory httpRequestFactory;

	/**
	 * Gets the transport.
	 *
	 * @return the transport
	 */
	private static HttpTransport getTransport() {
		// Created on first use and then reused by every call, including the bearer factories built
		// in reqBearerFactory.
		if (null == httpTransport) {
			httpTransport = new NetHttpTransport();
		}
		return httpTransport;
	}

	/**
	 * Gets the http request factory.
	 *
	 * @return the http request factory
	 */
	private static HttpRequestFactory getHttpRequestFactory() {
		// Carries no credentials and is used only by authorization, since the token does not exist
		// yet at that point.
		if (null == httpRequestFactory) {
			httpRequestFactory = getTransport().createRequestFactory();
		}
		return httpRequestFactory;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valdador.plugin.evault.services.EVaultService#authorization(com.
	 * valdador.plugin.evault.model.AuthorizationRequest, java.lang.String)
	 */
	@Override
	@SneakyThrows
	public AuthorizationResponse authorization(AuthorizationRequest authorizationRequest, String apiUrl) {

		HttpRequest request;
		// The base URL is concatenated directly with the path, so it should not end in "/". A URL
		// ending in "/" would produce a double slash before "api".
		request = getHttpRequestFactory().buildPostRequest(new GenericUrl(apiUrl + AUTHORIZE_TOKEN_METHOD),
				ByteArrayContent.fromString(MediaType.JSON_UTF_8.toString(), GSON.toJson(authorizationRequest)));
		// With the library's default settings a non-success status throws HttpResponseException.
		// @SneakyThrows lets that and any IOException escape without being declared.
		HttpResponse response = request.execute();
		// The whole body is read into a string first and then mapped onto the response class. JSON
		// fields the class does not declare are ignored by Gson.
		AuthorizationResponse authorizationResponse = GSON.fromJson(response.parseAsString(), AuthorizationResponse.class);

		return authorizationResponse;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valdador.plugin.evault.services.EVaultService#downloadGUID(com.valdador
	 * .plugin.evault.model.DownloadGUIDRequest, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	@SneakyThrows
	public DownloadGUIDResponse downloadGUID(DownloadGUIDRequest downloadGUIDRequest, String accessToken, String apiUrl) {

		HttpRequest request;
		// A new bearer factory is built for each call, so each request uses exactly the token
		// passed in.
		request = reqBearerFactory(accessToken).buildPostRequest(new GenericUrl(apiUrl + DOCUMENT_INFO_GUID_LIST_METHOD),
				ByteArrayContent.fromString(MediaType.JSON_UTF_8.toString(), GSON.toJson(downloadGUIDRequest)));
		HttpResponse response = request.execute();
		DownloadGUIDResponse downloadGUIDResponse = GSON.fromJson(response.parseAsString(), DownloadGUIDResponse.class);
		return downloadGUIDResponse;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valdador.plugin.evault.services.EVaultService#downloadDocument(java.
	 * lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	@SneakyThrows
	public DownloadDocumentResponse downloadDocument(String guid, String accessToken, String apiUrl) {

		HttpRequest request;
		// A GET without a body. The GUID is appended as the last path segment without encoding, so
		// guid "abc" gives apiUrl + "/api/documentInfo/getDocument/abc".
		request = reqBearerFactory(accessToken)
				.buildGetRequest(new GenericUrl(apiUrl + DOCUMENT_INFO_DOCUMENT_METHOD + "/" + guid));
		HttpResponse response = request.execute();
		DownloadDocumentResponse downloadDocumentResponse = GSON.fromJson(response.parseAsString(),
				DownloadDocumentResponse.class);
		return downloadDocumentResponse;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.valdador.plugin.evault.services.EVaultService#updateDocumentStatus(com
	 * .valdador.plugin.evault.model.UpdateStatusRequest, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	@SneakyThrows
	public UpdateStatusResponse updateDocumentStatus(UpdateStatusRequest updateStatusRequest, String accessToken, String apiUrl) {

		HttpRequest request;
		request = reqBearerFactory(accessToken).buildPostRequest(new GenericUrl(apiUrl + DOCUMENT_UPDATE_STATUS_METHOD),
				ByteArrayContent.fromString(MediaType.JSON_UTF_8.toString(), GSON.toJson(updateStatusRequest)));
		HttpResponse response = request.execute();
		// The body can be read only once, so it is kept as a string to be both logged and parsed.
		String jsonResponse = response.parseAsString();
		// Logged only at debug level.
		log.debug(jsonResponse);
		UpdateStatusResponse updateStatusResponse = GSON.fromJson(jsonResponse, UpdateStatusResponse.class);
		return updateStatusResponse;

	}

	/**
	 * Req bearer factory.
	 *
	 * @param accesToken
	 *            the acces token
	 * @return the http request factory
	 */
	private HttpRequestFactory reqBearerFactory(String accesToken) {

		// The credential adds "Authorization: Bearer " followed by the token to every request
		// built by this factory.
		Credential credential = new Credential(BearerToken.authorizationHeaderAccessMethod()).setAccessToken(accesToken);
		return getTransport().createRequestFactory(credential);
	}

}
