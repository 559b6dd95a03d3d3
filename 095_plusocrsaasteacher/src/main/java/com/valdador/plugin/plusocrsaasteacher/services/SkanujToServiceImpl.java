/*
 * Implements the settings and token calls using system properties and one shared RestTemplate.
 * getOcrSystemParameters only repackages CompanyId, Login and Password. getToken posts Login and
 * Password as form fields to the auth path under ApiUrl and returns the token from the reply.
 */
package com.valdador.plugin.plusocrsaasteacher.services;

import com.valdador.plugin.plusocrsaasteacher.dto.AuthResponse;
import com.valdador.plugin.plusocrsaasteacher.dto.OcrSystemParameters;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.util.Arrays;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class SkanujToServiceImpl implements SkanujToService {
	private final RestTemplate restTemplate;

	public SkanujToServiceImpl() {
		// Set timeouts
		final SimpleClientHttpRequestFactory simpleClientHttpRequestFactory = new SimpleClientHttpRequestFactory();
		// Connect and read timeouts are 30 000 ms each, so a stalled service fails a token request
		// after about 30 seconds. The buffering wrapper keeps response bodies in memory so they
		// can be read more than once.
		simpleClientHttpRequestFactory.setConnectTimeout(30_000);
		simpleClientHttpRequestFactory.setReadTimeout(30_000);

		this.restTemplate = new RestTemplate(
			new BufferingClientHttpRequestFactory(simpleClientHttpRequestFactory));
	}

	@Override
	public OcrSystemParameters getOcrSystemParameters() {
		final String companyId = SystemProperties.getString("CompanyId");
		final String login = SystemProperties.getString("Login");
		final String password = SystemProperties.getPassword("Password");

		Assert.notNull(Arrays.asList(companyId, login, password),
			"PlusOCR system parameters cannot be empty!");

		return new OcrSystemParameters(companyId, login, password);
	}

	@Override
	public String getToken() {
		String apiUrl = SystemProperties.getString("ApiUrl");
		String login = SystemProperties.getString("Login");
		String password = SystemProperties.getPassword("Password");

		Assert.notNull(Arrays.asList(apiUrl, login, password),
			"PlusOCR system parameters cannot be empty!");

		// Ensure trailing slash
		if (!apiUrl.endsWith("/")) { apiUrl += "/"; }

		// Form data with credentials
		final MultiValueMap<String, String> formDataValues = new LinkedMultiValueMap<>();
		// The login value is sent under the field name email.
		formDataValues.add("email", login);
		formDataValues.add("password", password);

		final HttpEntity<MultiValueMap<String, String>> formData =
			new HttpEntity<>(formDataValues, new HttpHeaders());

		// Because of the slash added above, an ApiUrl ending in "v1" is called at "v1/auth" rather
		// than "v1auth". The reply body is converted into AuthResponse.
		final AuthResponse authResponse = restTemplate.postForObject(apiUrl + "auth", formData, AuthResponse.class);

		// Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only
		// token, so a blank token is never returned.
		Assert.hasText(authResponse.getToken(), "Cannot obtain skanuj.to auth token!");

		return authResponse.getToken();
	}
}
