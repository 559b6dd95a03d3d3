/*
 * Connects the application to an external shop catalogue through query-string parameters. The shop
 * endpoint stores the client's field mappings in the cache under a fresh key. It then returns a
 * shop URL that carries the chosen configuration's login, a password resolved for the logged-in
 * user, and a hook URL pointing back to this controller's order endpoint. The shop later posts the
 * basket form to order, which hands it to the response service to be parsed into orders and
 * returned to the activity. On any failure the browser is redirected to the application root.
 */
package com.valdador.plugin.oci;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.oci.action.ParamsMapperCache;
import com.valdador.plugin.oci.administration.Config;
import com.valdador.plugin.oci.administration.ConfigService;
import com.valdador.plugin.oci.administration.permissions.PermissionsService;
import com.valdador.plugin.oci.response.OciResponseService;
import com.valdador.plugin.oci.response.Order;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.web.util.SessionUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.UriComponentsBuilder;

@Controller
@RequestMapping("oci/")
public class OciController {

    private static final Logger logger = LoggerFactory.getLogger(OciController.class);

    @Autowired
    private Plugin plugin;

    @Autowired
    private ConfigService configService;

    @Autowired
    private ParamsMapperCache paramsMapperCache;

    @Autowired
    private OciResponseService ociResponseService;

    @Autowired
    private PermissionsService permissionsService;

    @Autowired
    private UserService userService;

    @ResponseBody
    @RequestMapping(value = "order", method = RequestMethod.POST, consumes = "application/x-www-form-urlencoded")
    public void order(@RequestBody MultiValueMap<String, String> items, HttpServletResponse response, HttpServletRequest request) throws IOException {
        try {
            // Parsing and the activity update share one try block, so a failure in either step
            // ends in the redirect below rather than an error page.
            List<Order> ordersList = ociResponseService.parseResponse(items);
            ociResponseService.updateActivityContextAndBackToActivity(ordersList, response, request);
        } catch (Exception e) {
            logger.error("Błąd podczas przetwarzania odpowiedzi ze sklepu", e);
            // The exception is logged and the user is sent to the context root, so the shop's post
            // never receives an error response.
            response.sendRedirect(request.getContextPath());
        }
    }

    @ResponseBody
    @RequestMapping("shop")
    public String shop(HttpServletRequest request, @RequestBody ShopConfigDto shopConfigDto) {
        // The mappings are stored before the URL is built, so the key placed in the URL as
        // NEW_ITEM-MAPPING_KEY already refers to a cache entry.
        String key = paramsMapperCache.put(shopConfigDto.getMappings());
        return buildShopUrl(request, key,  shopConfigDto.getConfigId());
    }

    private String buildShopUrl(HttpServletRequest request, String key, String configId) {
        // configId arrives as a string and is parsed with Long.valueOf, so a non-numeric value
        // throws NumberFormatException before any lookup.
        Config config = configService.get(Long.valueOf(configId));

        // The hook URL is rebuilt from the current request's scheme, host and port; with context
        // path /app and plugin key k the path becomes /app/plugin/k/oci/order.
        String hookUrl = UriComponentsBuilder.newInstance()
                .scheme(request.getScheme())
                .host(request.getServerName())
                .port(request.getServerPort())
                .pathSegment(removeStartSlash(request.getContextPath()))
                .pathSegment("plugin")
                .pathSegment(plugin.getKey())
                .pathSegment("oci/order")
                .build().toUriString();

        // The shop receives everything in the query string: secureMode is written as true or
        // false, and the charset is fixed to UTF-8.
        return UriComponentsBuilder.fromHttpUrl(config.getUrl())
                .queryParam("USERNAME", config.getLogin())
                .queryParam("PASSWORD", getPassword(config))
                .queryParam("secureMode", config.isSecureMode())
                .queryParam("HOOK_URL", hookUrl)
                .queryParam("ociButtonName", config.getBackButtonName())
                .queryParam("NEW_ITEM-MAPPING_KEY", key)
                .queryParam("http_content_charset", "UTF-8")
                .build().toUriString();
    }

    /**
     * The user is loaded together with its groups so the permissions service can choose a password
     * for this configuration; a null or empty result falls back to the configuration's default
     * password.
     */
    private String getPassword(Config config) {
        String userName = SessionUtils.getLoggedUserName();
        User user = userService.getUser(userName, "groups");
        String password = permissionsService.getPasswordForUser(user, config);
        return StringUtils.isNotEmpty(password) ? password : config.getDefaultPassword();
    }

    /**
     * A leading slash is stripped because pathSegment adds its own separators, so "/app" becomes
     * "app"; null, empty or slash-free paths come back unchanged.
     */
    private String removeStartSlash(String path) {
        if (!StringUtils.isEmpty(path) && path.startsWith("/")) {
            return path.substring(1);
        } else {
            return path;
        }
    }
}
