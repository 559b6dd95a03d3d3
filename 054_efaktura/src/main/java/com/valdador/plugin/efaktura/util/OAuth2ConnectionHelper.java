/*
 * Returns a current OAuth2 access token for a stored connection, first asking the OAuth2 service
 * to refresh the connection when its expiry falls within the next minute.
 */
package com.valdador.plugin.efaktura.util;

import com.valdador.pwfl.administration.email.oauth.OAuth2Service;
import com.valdador.pwfl.administration.email.oauth.connection.ConnectionRefreshException;
import com.valdador.pwfl.administration.email.oauth.connection.OAuth2Connection;
import com.valdador.pwfl.administration.email.oauth.connection.OAuth2ConnectionService;
import com.valdador.pwfl.util.SpringContext;

import java.time.Duration;

public class OAuth2ConnectionHelper {

    public static String getActiveAccessToken(final long connectionId) throws ConnectionRefreshException {
        var oAuth2ConnectionService = SpringContext.getBean(OAuth2ConnectionService.class);
        OAuth2Connection oAuth2Connection = oAuth2ConnectionService.get(connectionId);

        Duration duration = Duration.ofMinutes(1);
        long expirationLimit = System.currentTimeMillis() + duration.toMillis();

        // The token is refreshed when the expiry is before now plus one minute. For example, a
        // token that expires in 30 seconds gives a negative difference and is refreshed. The token
        // is read from the same connection object after the refresh call.
        if (oAuth2Connection.getExpires() - expirationLimit < 0) {
            var oAuth2Service = SpringContext.getBean(OAuth2Service.class);
            oAuth2Service.refreshConnection(oAuth2Connection);
        }
        return oAuth2Connection.getAccessToken();
    }

}
