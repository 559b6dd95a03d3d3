// Stands in for the workflow server's AuthenticationButton: the sign-in page's button of an authenticator (the stand-in has no sign-in page).
package com.valdador.pwfl.security;

public class AuthenticationButton {
}
