/*
 * Encrypts the secret fields of a connection configuration before it is saved. The incoming JSON
 * is read whole, parsed into a connection config, has its secrets replaced, and is written back
 * out as a new JSON stream.
 */
package com.valdador.plugin.plusautenti.configuration.provider;

import com.google.gson.Gson;
import com.talrarex.security.DesEncrypter;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.beforesave.BeforeSaveConfigModifierProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.plusautenti.clientapi.enums.AuthGrantType;
import com.valdador.plugin.plusautenti.configuration.dto.AutentiConnectionConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class BeforeSaveConfigModifierProviderImpl implements BeforeSaveConfigModifierProvider {

	private final Gson gson = new Gson();
	private final DesEncrypter desEncrypter = new DesEncrypter();
	

	@Override
	public InputStream modifyConfig(InputStream input, String artifactId, FileType fileType) {
		// The try-with-resources closes the caller's stream once it has been read.
		try (InputStream configStream = input) {
			String configurationString = IOUtils.toString(configStream, StandardCharsets.UTF_8);
			AutentiConnectionConfig autentiConnectionConfig = gson.fromJson(configurationString, AutentiConnectionConfig.class);
			encryptSensitiveFields(autentiConnectionConfig);
			return IOUtils.toInputStream(gson.toJson(autentiConnectionConfig), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// Read failures are rethrown unchecked because the overridden method declares no
			// checked exceptions.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The client secret is handled for every connection type. The password is handled only for the
	 * PASSWORD grant, and the subject token only for PARTNER_API_KEY.
	 */
	private void encryptSensitiveFields(AutentiConnectionConfig config) {
		config.setClientSecret(encryptIfNeeded(config.getClientSecret()));
		if (config.getConnectionType().equals(AuthGrantType.PASSWORD)) {
			config.setPass(encryptIfNeeded(config.getPass()));
		} else if (config.getConnectionType().equals(AuthGrantType.PARTNER_API_KEY)) {
			config.setSubjectToken(encryptIfNeeded(config.getSubjectToken()));
		}
	}

	/**
	 * The "enc:" prefix marks a value as already encrypted, so saving a config again does not
	 * encrypt it twice. Example: "abc" becomes "enc:" plus its encrypted form, while "enc:xyz" and
	 * null are returned unchanged.
	 */
	private String encryptIfNeeded(String value) {
		return value == null || value.startsWith("enc:") ? value : "enc:" + desEncrypter.encrypt(value);
	}

}
