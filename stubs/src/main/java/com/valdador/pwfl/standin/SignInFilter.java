// Stand-in for the workflow server's sign-in: takes the user of an HTTP Basic header (the host's user name and password), keeps it in the session and makes it the request's user.
package com.valdador.pwfl.standin;

import com.valdador.pwfl.security.AuthenticationResult;
import com.valdador.pwfl.security.Authenticator;
import com.valdador.pwfl.security.AuthenticatorRegistry;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserFinder;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpFilter;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

/**
 * The signed-in user's name is the session attribute {@code username}, which the parts read; for
 * the request the user is also the active {@link UserContext}. A request without a signed-in user
 * is answered 401; a user without a password signs in with an empty one.
 */
public class SignInFilter extends HttpFilter {

    public static final String USERNAME = "username";

    /** The signed-in user itself, as the server keeps it in the session. */
    public static final String USER = "user";

    private final UserFinder userFinder = new UserFinder();

    private final boolean challenge;

    public SignInFilter() {
        this(true);
    }

    /**
     * @param challenge whether a request without a signed-in user is answered 401; the server's
     *            own pages (Struts actions) are reached without one and answer it themselves
     */
    public SignInFilter(boolean challenge) {
        this.challenge = challenge;
    }

    @Override
    protected void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        String header = request.getHeader("Authorization");
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8)
                    .split(":", 2);
            User user = userFinder.findByUserName(credentials[0], true);
            if (user == null || credentials.length < 2 || !Objects.toString(user.getPassword(), "").equals(credentials[1])) {
                challenge(response);
                return;
            }
            request.getSession().setAttribute(USERNAME, user.getUserName());
            request.getSession().setAttribute(USER, user);
        }
        HttpSession session = request.getSession(false);
        String userName = session == null ? null : (String) session.getAttribute(USERNAME);
        if (userName == null) {
            // the sign-in paths plugins offer (authenticators), asked in turn
            for (Authenticator authenticator : AuthenticatorRegistry.all()) {
                // the authenticators are written for javax.servlet; the build converts them, so the request passes as it is
                AuthenticationResult result = authenticator.authenticate((javax.servlet.http.HttpServletRequest) (Object) request);
                if (result != null && result.isAuthenticated()) {
                    userName = result.getUsername();
                    request.getSession().setAttribute(USERNAME, userName);
                    request.getSession().setAttribute(USER, userFinder.findByUserName(userName, true));
                    break;
                }
            }
        }
        if (userName == null && !challenge) {
            chain.doFilter(request, response);
            return;
        }
        if (userName == null) {
            challenge(response);
            return;
        }
        UserContext.activate(userName);
        try {
            chain.doFilter(request, response);
        } finally {
            UserContext.deactivate();
        }
    }

    private static void challenge(HttpServletResponse response) throws IOException {
        response.setHeader("WWW-Authenticate", "Basic realm=\"pwfl\"");
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }
}
