package com.valdador.plugin.sapcontentserver.web;

import com.valdador.plugin.sapcontentserver.action.ActionExecutor;
import com.valdador.plugin.sapcontentserver.module.ExternalClassRegistry;
import com.valdador.plugin.sapcontentserver.util.constant.Constants;
import com.valdador.plugin.sapcontentserver.util.enumeration.ServletMethod;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * One mapping for the plugin's base path. The action is chosen from the first query parameter.
 */
@Controller
@RequestMapping
public class SapContentServerController {

    public static Logger log = Logger.getLogger(SapContentServerController.class);

    private static final String BASE_PACKAGE = "com.valdador.plugin.sapcontentserver.action";

    /**
     * Metoda odpowiedzialna za dostarczenie odpowiedzi na zadanie typu GET.
     *
     * @param request  - obiekt zawierający informacje na temat zadania
     * @param response - obiekt przechowujący odpowiedź po wykonaniu zadania
     */
    @RequestMapping(method = RequestMethod.GET)
    public void get(HttpServletRequest request, HttpServletResponse response) {
        log.info("***************** SapContentServer.GET *****************");
        execute(request, response, ServletMethod.GET);
    }

    /**
     * Metoda odpowiedzialna za dostarczenie odpowiedzi na zadanie typu POST.
     *
     * @param request  - obiekt zawierający informacje na temat zadania
     * @param response - obiekt przechowujący odpowiedź po wykonaniu zadania
     */
    @RequestMapping(method = RequestMethod.POST)
    public void post(HttpServletRequest request, HttpServletResponse response) {
        log.info("***************** SapContentServer.POST *****************");
        execute(request, response, ServletMethod.POST);
    }

    /**
     * Metoda odpowiedzialna za dostarczenie odpowiedzi na zadanie typu PUT.
     *
     * @param request  - obiekt zawierający informacje na temat zadania
     * @param response - obiekt przechowujący odpowiedź po wykonaniu zadania
     */
    @RequestMapping(method = RequestMethod.PUT)
    public void put(HttpServletRequest request, HttpServletResponse response) {
        log.info("***************** SapContentServer.PUT *****************");
        execute(request, response, ServletMethod.PUT);
    }

    /**
     * Metoda odpowiedzialna za dostarczenie odpowiedzi na zadanie typu DELETE.
     *
     * @param request  - obiekt zawierający informacje na temat zadania
     * @param response - obiekt przechowujący odpowiedź po wykonaniu zadania
     */
    @RequestMapping(method = RequestMethod.DELETE)
    public void delete(HttpServletRequest request, HttpServletResponse response) {
        log.info("***************** SapContentServer.DELETE *****************");
        execute(request, response, ServletMethod.DELETE);
    }

    /**
     * Metoda uruchamiająca odpowiednią akcję obsługującą zapytanie typu "SapContentServer".
     *
     * @param request     - żądanie wykonania akcji
     * @param response    - odpowiedź wygenerowana po wykonaniu akcji
     * @param servletMethod - metoda żądania
     */
    private void execute(HttpServletRequest request, HttpServletResponse response, ServletMethod servletMethod) {
        try {
            String query = request.getQueryString();
            // The action is the first query parameter with "=" removed. For example,
            // "serverInfo&pVersion=0047" gives "serverInfo". With no query string the action is
            // null, and the class lookup then fails with 500.
            String action = StringUtils.remove(StringUtils.substringBefore(query, "&"), "=");

            // For example, serverInfo gives SAP_CONTENT_SERVER_SERVERINFO. A non-blank value of
            // this property replaces the built-in action.
            String configProperty = "SAP_CONTENT_SERVER_" + StringUtils.upperCase(action);
            // Wykonywanie akcji zewnętrznej
            String customClasspath = SystemProperties.getString(configProperty);
            if (StringUtils.isNotBlank(customClasspath)) {
                log.info("Wykonywanie akcji " + action + " z klasy " + customClasspath);
                // The class must be registered by an enabled module under exactly the configured
                // name. If it is not, get returns null and the call below ends as 500.
                Class<?> clazz = ExternalClassRegistry.get(customClasspath);
                // A new executor is made for each request, so the class needs a public no-argument
                // constructor.
                ActionExecutor executor = (ActionExecutor) clazz.getConstructor().newInstance();
                executor.execute(request, response, servletMethod);
            } else {
                // Wykonywanie akcji z pluginu
                String defaultClasspath = BASE_PACKAGE + "." + StringUtils.capitalize(action);
                log.info("Wykonywanie akcji " + action + " z klasy " + defaultClasspath);
                // Not initialized here, so no static code runs before the class is checked as an
                // ActionExecutor.
                Class<?> actionClass = Class.forName(defaultClasspath, false,
                        SapContentServerController.class.getClassLoader());
                // Other classes in the package are treated as unknown actions.
                if (!ActionExecutor.class.isAssignableFrom(actionClass)) {
                    throw new ClassNotFoundException(defaultClasspath);
                }
                ActionExecutor executor = actionClass.asSubclass(ActionExecutor.class).getConstructor()
                        .newInstance();
                executor.execute(request, response, servletMethod);
            }
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
            response.setHeader(HttpHeaders.SERVER, Constants.SERVER_NAME);
            response.setHeader("X-ErrorDescription", exception.getMessage());
        }
    }

}
