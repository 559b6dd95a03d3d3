package com.valdador.plugin.framework.web.mvc;

import com.valdador.plugin.framework.MigratedPlugin;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.web.PluginNotAvailableException;
import com.valdador.plugin.framework.web.PluginWebRequestException;

import jakarta.servlet.MultipartConfigElement;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRegistration;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.util.UrlPathHelper;

public class FrameworkDispatcherServlet extends HttpServlet {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    private UrlPathHelper pathHelper = new UrlPathHelper();
    /**
     * Keyed by plugin key exactly as Plugin.getKey returns it; lookups here are case-sensitive.
     */
    private final Map<String, DispatcherServlet> pluginServlets = new ConcurrentHashMap<>();
    private ServletContext servletContext;
    private MessageSourceAccessor messageSource;

    @Autowired
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    @Autowired
    @Qualifier("com.valdador.plugin.framework.MessageSource")
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = new MessageSourceAccessor(messageSource);
    }

    /**
     * Runs after injection, so the ServletContext setter must already have been called; registers
     * this very instance, not a new servlet.
     */
    @PostConstruct
    private void registerServlet() {
        logger.info("Rejestracja servletu wtyczek [{}] z mappingiem [{}]",
                "pluginMvcServlet", "/plugin/*");
        final ServletRegistration.Dynamic servletRegistration = this.servletContext
                .addServlet("pluginMvcServlet", this);
        // The arguments are location, maximum file size, maximum request size and file size
        // threshold: 10 GiB per file, 20 GiB per request, with parts over 1 GiB written to disk.
        servletRegistration.setMultipartConfig(new MultipartConfigElement("",
                10737418240L, 21474836480L,
                1073741824));
        servletRegistration.addMapping("/plugin/*");
    }

    private void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String pluginKey = getPluginKey(request, response);

        // Only the dashboards plugin key, in any letter case, is redirected; other migrated keys
        // fall through to normal routing.
        if (MigratedPlugin.contains(pluginKey) && MigratedPlugin.DASHBOARDS.pluginKey.equalsIgnoreCase(pluginKey)) {
            response.sendRedirect(request.getContextPath() + "/UserDashboard.do");
            return;
        }

        DispatcherServlet servlet = this.pluginServlets.get(pluginKey);
        if (servlet != null) {
            servlet.service(request, response);
        } else {
            // The status is set before throwing, so the 404 is in place whatever handles the
            // exception.
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            throw new PluginNotAvailableException(messageSource.getMessage("plugin.framework.web.pluginnotavaiable", new String[] { pluginKey }));
        }
    }

    private String getPluginKey(HttpServletRequest request, HttpServletResponse response) throws PluginWebRequestException {
        try {
            // Drops "/plugin/" (8 characters): a path "/plugin/reports/list" leaves
            // "reports/list", and the key is "reports". A path of just "/plugin" makes substring
            // throw, which ends as a 400 below.
            String path = pathHelper.getPathWithinApplication(request).substring("/plugin".length() + 1);
            // With no further slash the whole remainder is the key, so "/plugin/reports" also
            // gives "reports".
            return path.indexOf('/') > -1 ? path.substring(0, path.indexOf('/')) : path;
        } catch (Exception e) {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            throw new PluginWebRequestException(messageSource.getMessage("plugin.framework.web.invalidpath"), e);
        }
    }

    public void registerPluginDispatcher(Plugin plugin, DispatcherServlet dispatcherServlet) {
        // A second registration for the same plugin key replaces the first.
        this.pluginServlets.put(plugin.getKey(), dispatcherServlet);
    }

    public void unregisterPluginDispatcher(Plugin plugin) {
        this.pluginServlets.remove(plugin.getKey());
    }

    /**
     * Only GET, POST, PUT, DELETE and HEAD are routed to plugins; other methods keep HttpServlet's
     * default handling.
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handleRequest(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handleRequest(req, resp);
    }

    @Override
    protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handleRequest(req, resp);
    }

    @Override
    protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handleRequest(req, resp);
    }

    @Override
    protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        handleRequest(req, resp);
    }

}
