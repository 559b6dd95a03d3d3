/*
 * Read-only holder for the OCR company id, login and password returned by the settings endpoint.
 */
package com.valdador.plugin.plusocrsaasteacher.dto;

import java.beans.ConstructorProperties;

public class OcrSystemParameters {
	private String CompanyId;
	private String Login;
	private String Password;

	/**
	 * The annotation maps the capitalised property names onto constructor arguments, so mappers
	 * that honour it can build instances.
	 */
	@ConstructorProperties({ "CompanyId", "Login", "Password" })
	public OcrSystemParameters(final String companyId, final String login, final String password) {
		this.CompanyId = companyId;
		this.Login = login;
		this.Password = password;
	}

	public String getCompanyId() { return CompanyId; }
	public String getLogin() { return Login; }
	public String getPassword() { return Password; }
}
