/*
 * Signs a user in from two request parameters, a token and a configuration id, without a login
 * form. authenticate reads both parameters, and getUsername loads the named configuration through
 * ConfigurationService. The login is accepted only when the configuration's token matches and its
 * user is reported active by UserService. The outcome becomes a success or failure
 * AuthenticationResult, while the logout methods do no work and return null or false.
 */
package com.valdador.plugin.plusautologin;

import com.valdador.plugin.plusautologin.pcm.ConfigurationDto;
import com.valdador.plugin.plusautologin.pcm.ConfigurationService;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.security.AuthenticationButton;
import com.valdador.pwfl.security.AuthenticationResult;
import com.valdador.pwfl.security.Authenticator;
import com.valdador.pwfl.security.SSOLogoutStatusCode;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class AutologinAuthenticator implements Authenticator {

    private static final String TOKEN_PARAM = "token";
    private static final String CONFIG_ID_PARAM = "configId";
    /**
     * Returned by getName as this authenticator's identifier.
     */
    private static final String AUTHENTICATOR_ID = "autologin";

    @Autowired
    private ConfigurationService configurationService;
    @Autowired
    private UserService userService;

    @Override
    public String getName() {
        return AUTHENTICATOR_ID;
    }

    @Override
    public AuthenticationResult authenticate(HttpServletRequest request) {

        String token = request.getParameter(TOKEN_PARAM);
        String configId = request.getParameter(CONFIG_ID_PARAM);

        Optional<String> username = getUsername(configId, token);

        // A found name gives a successful result carrying it, and an empty Optional gives a
        // failure with a null username.
        return username
                .map(name -> new AuthenticationResult(true, name))
                .orElseGet(() -> new AuthenticationResult(false, null));
    }

    private Optional<String> getUsername(String configId, String token) {
        try {
            ConfigurationDto configurationDto = configurationService.readConfiguration(configId);
            String configurationToken = configurationDto.getToken();
            String username = configurationDto.getUsername();

            // All four checks must pass. For example, configuration token "abc", request token
            // "abc" and an active configured user "user1" give "user1". A blank configured token
            // rejects every request, and a missing request token never equals a non-blank one.
            if (StringUtils.isBlank(username)
                    || StringUtils.isBlank(configurationToken)
                    || !StringUtils.equals(configurationToken, token)
                    || !userService.isActive(username)) {
                return Optional.empty();
            }
            return Optional.of(username);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    @Override
    public AuthenticationButton authenticationButtonDefinition() {
        return null;
    }

    @Override
    public String getLogoutRequest(HttpServletRequest request) {
        return null;
    }

    @Override
    public boolean validLogoutRequest(HttpServletRequest request, HttpServletResponse response, String logoutRequest, String username) throws Exception {
        return false;
    }

    @Override
    public String getLogoutResponse(HttpServletRequest request) {
        return null;
    }

    @Override
    public boolean validLogoutResponse(HttpServletRequest request, HttpServletResponse response, String encodedLogoutResponse) throws Exception {
        return false;
    }

    @Override
    public void sendLogoutResponse(HttpServletRequest request, HttpServletResponse response, String logoutRequest, SSOLogoutStatusCode statusCode) throws Exception {

    }

    @Override
    public boolean sendLogoutRequest(HttpServletRequest request, HttpServletResponse response, String authenticatedGuyUsername) throws Exception {
        return false;
    }
}
