package com.valdador.plugin.evault.services;

import com.valdador.plugin.evault.model.AuthorizationRequest;
import com.valdador.plugin.evault.model.AuthorizationResponse;
import com.valdador.plugin.evault.model.DownloadDocumentResponse;
import com.valdador.plugin.evault.model.DownloadGUIDRequest;
import com.valdador.plugin.evault.model.DownloadGUIDResponse;
import com.valdador.plugin.evault.model.UpdateStatusRequest;
import com.valdador.plugin.evault.model.UpdateStatusResponse;

/**
 * The Interface EVaultService.
 */
public interface EVaultService {

	/**
	 * Zwraca token niezbędny w następnym kroku
	 * 
	 * @param authorizationRequest
	 * @param apiUrl
	 * @return AuthorizationResponse
	 */
	public AuthorizationResponse authorization(AuthorizationRequest authorizationRequest, String apiUrl);

	/**
	 * Downloads the guid.
	 *
	 * @param downloadGUIDRequest
	 *            the download GUID request
	 * @param accessToken
	 *            the access token
	 * @param apiUrl
	 *            the api url
	 * @return the download GUID response
	 */
	public DownloadGUIDResponse downloadGUID(DownloadGUIDRequest downloadGUIDRequest, String accessToken, String apiUrl);

	/**
	 * Downloads the document.
	 *
	 * @param guid
	 *            the guid
	 * @param accessToken
	 *            the access token
	 * @param apiUrl
	 *            the api url
	 * @return the download document response
	 */
	public DownloadDocumentResponse downloadDocument(String guid, String accessToken, String apiUrl);

	/**
	 * Update document status.
	 *
	 * @param updateStatusRequest
	 *            the update status request
	 * @param accessToken
	 *            the access token
	 * @param apiUrl
	 *            the api url
	 * @return the update status response
	 */
	public UpdateStatusResponse updateDocumentStatus(UpdateStatusRequest updateStatusRequest, String accessToken, String apiUrl);

}
