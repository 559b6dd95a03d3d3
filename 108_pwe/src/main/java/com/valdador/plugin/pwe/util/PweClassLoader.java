/*
 * A class loader that handles a class already resolvable through Class.forName by reading its
 * .class bytes from a repository directory and defining it again in this loader. For any other
 * class it delegates to the normal loadClass. Failures caught as Exception are logged and give
 * null.
 */
package com.valdador.plugin.pwe.util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class PweClassLoader extends ClassLoader {
    public static Logger log = Logger.getLogger(PweClassLoader.class);

    public PweClassLoader(ClassLoader parent) {
        super(parent);
    }

    /**
     * Returns null rather than throwing when reading or defining fails, so callers must check the
     * result.
     */
    public Class<?> loadClass(String classesRepositoryPath, String qualifiedName) {
        InputStream inputStream = null;
        try {
            // Only names found on the classpath are read from the repository. For example,
            // repository /r and class a.b.C make it read /r/a/b/C.class.
            if (PweUtils.doesClassExistInClasspath(qualifiedName)) {
                String path = buildPath(classesRepositoryPath, qualifiedName);
                File file = new File(path);
                URL url = file.toURI().toURL();

                URLConnection connection = url.openConnection();
                inputStream = connection.getInputStream();
                byte[] bytes = IOUtils.toByteArray(inputStream);

                return super.defineClass(qualifiedName, bytes, 0, bytes.length);
            } else {
                // A class not on the classpath goes through the parent-first lookup of
                // ClassLoader.
                return super.loadClass(qualifiedName);
            }
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
        } finally {
            // Runs on every path. closeQuietly ignores the null stream that is left when the else
            // branch opened none.
            IOUtils.closeQuietly(inputStream);
        }

        return null;
    }

    /**
     * Joins the root, the package path and .class using the platform separator. For example, /repo
     * and a.b.C give /repo/a/b/C.class on Unix.
     */
    private String buildPath(String classesRepositoryPath, String qualifiedName) {
        StringBuilder path = new StringBuilder();

        path.append(classesRepositoryPath);
        path.append(File.separator);
        path.append(StringUtils.replace(qualifiedName, ".", File.separator));
        path.append(".class");

        return path.toString();
    }
}
