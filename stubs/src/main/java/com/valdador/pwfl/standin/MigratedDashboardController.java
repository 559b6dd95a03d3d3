// Stand-in for the workflow server's own dashboard: the dashboard plugin was migrated into the server (the framework redirects the plugin's URLs to /UserDashboard.do), so the server serves it, at /UserDashboard.do and under /dashboard/, through the dashboard plugin's web layer.
package com.valdador.pwfl.standin;

import com.valdador.plugin.framework.MigratedPlugin;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.core.OsgiPluginFramework;
import com.valdador.plugin.framework.web.mvc.support.DelegatingServletConfig;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletMapping;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.MappingMatch;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * A request for {@code /dashboard/x} is served as the plugin request {@code /plugin/<dashboard
 * key>/x} would be, {@code /UserDashboard.do} as {@code /plugin/<dashboard key>/}; as every
 * plugin request, only for a signed-in user.
 */
@Controller
public class MigratedDashboardController {

    static final String KEY = MigratedPlugin.DASHBOARDS.pluginKey;

    private static final String PREFIX = "/dashboard";

    @Autowired
    private OsgiPluginFramework framework;

    private PluginContext servedContext;

    private DispatcherServlet dispatcher;

    @RequestMapping("/UserDashboard.do")
    public void showDashboard(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        serve(request, response, "/");
    }

    @RequestMapping(PREFIX + "/**")
    public void serve(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String uri = (String) request.getAttribute(RequestDispatcher.INCLUDE_REQUEST_URI);
        String path = (uri != null ? uri : request.getRequestURI()).substring(request.getContextPath().length() + PREFIX.length());
        serve(request, response, path);
    }

    private void serve(HttpServletRequest request, HttpServletResponse response, String path) throws IOException, ServletException {
        new SignInFilter().doFilter(request, response, (signedIn, sameResponse) -> {
            Plugin plugin = framework.getPlugin(KEY);
            if (plugin == null || !plugin.isActive()) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "Plugin [" + KEY + "] is not available");
                return;
            }
            dispatcher(plugin).service(new PluginRequest((HttpServletRequest) signedIn, path), sameResponse);
        });
    }

    /**
     * The plugin's dispatcher, made again when the plugin was restarted (it has a new context).
     */
    private synchronized DispatcherServlet dispatcher(Plugin plugin) throws ServletException {
        if (dispatcher == null || servedContext != plugin.getContext()) {
            DispatcherServlet servlet = new DispatcherServlet((WebApplicationContext) plugin.getContext());
            servlet.setPublishContext(false);
            servlet.setPublishEvents(false);
            servlet.init(new DelegatingServletConfig(KEY, plugin.getContext().getServletContext()));
            dispatcher = servlet;
            servedContext = plugin.getContext();
        }
        return dispatcher;
    }

    /**
     * The request as the plugin's dispatcher sees plugin requests: servlet path /plugin, the
     * plugin key and the path in the plugin after it.
     */
    private static class PluginRequest extends HttpServletRequestWrapper {

        private final String pathInfo;

        /**
         * The path of the include that made this request (a gadget of the dashboard shown in the
         * dashboard's page), or null.
         */
        private final Object included;

        PluginRequest(HttpServletRequest request, String path) {
            super(request);
            this.pathInfo = "/" + KEY + path;
            this.included = request.getAttribute(RequestDispatcher.INCLUDE_REQUEST_URI);
        }

        @Override
        public String getServletPath() {
            return "/plugin";
        }

        @Override
        public String getPathInfo() {
            return pathInfo;
        }

        /**
         * Included, the request names the plugin path as the path included (but not the paths it
         * includes itself).
         */
        @Override
        public Object getAttribute(String name) {
            if (included != null && included.equals(super.getAttribute(RequestDispatcher.INCLUDE_REQUEST_URI))) {
                switch (name) {
                case RequestDispatcher.INCLUDE_REQUEST_URI:
                    return getRequestURI();
                case RequestDispatcher.INCLUDE_CONTEXT_PATH:
                    return getContextPath();
                case RequestDispatcher.INCLUDE_SERVLET_PATH:
                    return getServletPath();
                case RequestDispatcher.INCLUDE_PATH_INFO:
                    return getPathInfo();
                case RequestDispatcher.INCLUDE_MAPPING:
                    return getHttpServletMapping();
                default:
                }
            }
            return super.getAttribute(name);
        }

        @Override
        public HttpServletMapping getHttpServletMapping() {
            return new HttpServletMapping() {

                @Override
                public String getMatchValue() {
                    return pathInfo.substring(1);
                }

                @Override
                public String getPattern() {
                    return "/plugin/*";
                }

                @Override
                public String getServletName() {
                    return KEY;
                }

                @Override
                public MappingMatch getMappingMatch() {
                    return MappingMatch.PATH;
                }
            };
        }

        @Override
        public String getRequestURI() {
            return getContextPath() + getServletPath() + pathInfo;
        }

        @Override
        public StringBuffer getRequestURL() {
            StringBuffer url = new StringBuffer(getScheme()).append("://").append(getServerName()).append(':').append(getServerPort());
            return url.append(getRequestURI());
        }
    }
}
