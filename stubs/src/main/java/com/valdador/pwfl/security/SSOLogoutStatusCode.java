// Stands in for the workflow server's SSOLogoutStatusCode: the status a single-sign-on logout response carries.
package com.valdador.pwfl.security;

public enum SSOLogoutStatusCode {
	SUCCESS, FAILURE
}
