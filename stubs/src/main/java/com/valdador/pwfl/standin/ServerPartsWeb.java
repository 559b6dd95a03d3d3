// Stand-in for the workflow server's web.xml: its Struts action servlet (*.do) with the Struts configurations of the server and its parts, the servlets of the server-side parts, the JSP engine for their views and the web resources (META-INF/resources) of the class path.
package com.valdador.pwfl.standin;

import jakarta.servlet.MultipartConfigElement;
import jakarta.servlet.ServletContainerInitializer;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletRegistration;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.JarResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.apache.jasper.servlet.JasperInitializer;
import org.apache.jasper.servlet.JspServlet;

/**
 * The server's Struts configuration is /WEB-INF/struts-config.xml; each server-side part adds its
 * actions, forms and views in /WEB-INF/struts-config-&lt;part&gt;.xml. Their pages are reached
 * without a signed-in user (the actions answer that themselves); HTTP Basic signs a user in, as
 * for plugin requests.
 */
public final class ServerPartsWeb implements ServletContainerInitializer {

    /**
     * The servlets of the server-side parts and the plugin servlets the server maps: their path and class, as the
     * server maps them, and "multipart" for one that takes uploaded files.
     */
    private static final String[][] SERVLETS = {
            { "/ExportDTToExcel", "com.talrarex.servlet.extension.CUF.ExportDTToExcel" },
            { "/P0045CalculateTotalCost", "com.valdador.plugin.servlet.eo.P0045CalculateTotalCost" },
            { "/P0045CalculateProcessEoCost", "com.valdador.plugin.servlet.eo.P0045CalculateProcessEoCost" },
            { "/CheckProcessAvaliability", "com.valdador.plugin.servlet.eo.CheckProcessAvaliability" },
            { "/P0045LoadDataFromXlsx", "com.valdador.plugin.servlet.eo.P0045LoadDataFromXlsx", "multipart" },
            { "/HasAccess", "com.valdador.plugin.um.servlet.HasAccess" },
            { "/UploadPhoto", "com.valdador.plugin.um.servlet.UploadPhoto" },
            { "/zst/HasAccess", "com.valdador.plugin.zst.controller.HasAccess" },
            { "/zst/ImportController", "com.valdador.plugin.zst.controller.ImportController" } };

    private ServerPartsWeb() {
    }

    /**
     * Adds the class path's web resources (after the context's own document root, which keeps its
     * real paths) and the server's web layer to the context (before it starts).
     */
    public static void configure(Context context) {
        WebResourceRoot root = new StandardRoot(context);
        try {
            for (URL url : Collections.list(ServerPartsWeb.class.getClassLoader().getResources("META-INF/resources"))) {
                if ("file".equals(url.getProtocol())) {
                    root.addPostResources(new DirResourceSet(root, "/", new File(url.toURI()).getAbsolutePath(), "/"));
                } else if ("jar".equals(url.getProtocol())) {
                    String jar = new File(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()).getAbsolutePath();
                    root.addPostResources(new JarResourceSet(root, "/", jar, "/META-INF/resources"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        context.setResources(root);
        // the class path's jars are scanned for tag libraries, but not the jars their manifests name
        ((StandardJarScanner) context.getJarScanner()).setScanManifest(false);
        context.addServletContainerInitializer(new JasperInitializer(), null);
        context.addServletContainerInitializer(new ServerPartsWeb(), null);
    }

    @Override
    public void onStartup(Set<Class<?>> classes, ServletContext servletContext) {
        ServletRegistration.Dynamic jsp = servletContext.addServlet("jsp", JspServlet.class);
        jsp.addMapping("*.jsp");
        Set<String> configs = new TreeSet<>();
        Set<String> webInf = servletContext.getResourcePaths("/WEB-INF/");
        for (String path : webInf != null ? webInf : Collections.<String>emptySet()) {
            if (path.matches("/WEB-INF/struts-config-[^/]+\\.xml")) {
                configs.add(path);
            }
        }
        List<String> config = new ArrayList<>();
        config.add("/WEB-INF/struts-config.xml");
        config.addAll(configs);
        ServletRegistration.Dynamic action = servletContext.addServlet("action", "org.apache.struts.action.ActionServlet");
        action.setInitParameter("config", String.join(",", config));
        action.setLoadOnStartup(1);
        action.addMapping("*.do");
        List<String> signedIn = new ArrayList<>();
        signedIn.add("action");
        for (String[] servlet : SERVLETS) {
            // named by the whole class name: two parts each have a HasAccess servlet
            String name = servlet[1];
            ServletRegistration.Dynamic registration = servletContext.addServlet(name, servlet[1]);
            registration.addMapping(servlet[0]);
            if (servlet.length > 2) {
                registration.setMultipartConfig(new MultipartConfigElement(""));
            }
            signedIn.add(name);
        }
        // the web root's directory of the users' photos (UploadPhoto writes them there)
        new File(servletContext.getRealPath("/plugins/um/resources/photos")).mkdirs();
        // and of the ZST protocols (its upload controllers write them there)
        new File(servletContext.getRealPath("/plugins/zst/attachments")).mkdirs();
        // the plugins' SOAP services
        servletContext.addServlet("services", new PluginWebServices()).addMapping("/services/*");
        servletContext.addFilter("serverSignIn", new SignInFilter(false)).addMappingForServletNames(null, false,
                signedIn.toArray(new String[0]));
    }
}
