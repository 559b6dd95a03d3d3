/*
 * Works out a version for a jar reached through a jar: URL by trying its manifest, then a single
 * Maven pom.properties inside it, then the jar's file name. The first text that holds a dotted
 * number wins. Each outcome, a null one included, is remembered per jar file name, so later calls
 * for a jar of that name return the stored answer.
 */
package com.valdador.plugin.framework.osgi.export.support;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.osgi.framework.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.UrlResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.util.Assert;
import org.springframework.util.ResourceUtils;
import org.springframework.util.StringUtils;

public class JarPackageVersionResolver implements PackageVersionResolver {

	private static final Logger logger = LoggerFactory.getLogger(JarPackageVersionResolver.class);

	public static final String MANIFEST_VERSION_ATTRIBUTE = "Implementation-Version";

	/**
	 * Manifest attribute lookup ignores case, so this also matches Bundle-Version.
	 */
	public static final String MANIFEST_BUNDLE_VERSION_ATTRIBUTE = "bundle-version";

	/**
	 * Takes the first dotted number in the text, with at most one digit after a second dot:
	 * 'commons-io-2.11.0.jar' gives 2.11.0 and '3.1-SNAPSHOT' gives 3.1.
	 */
	private Pattern versionPattern = Pattern.compile("[0-9]+\\.[0-9]+(\\.[0-9])?");

	/**
	 * Keyed by the jar's file name alone, so two jars with the same name in different directories
	 * share one entry.
	 */
	private final Map<String, Version> jarVersionCache = new HashMap<String, Version>(50);
	
	@Override
	public Version resolveVersion(URL packageURL) {
		try {
			JarURLConnection jar = (JarURLConnection) packageURL.openConnection();
			// Uses containsKey rather than a null check, so a jar whose version was never found
			// returns null from the cache instead of being read again.
			if (isCached(jar)) {
				return getFromCache(jar);
			}
			Version version = readVersionFromManifest(jar);
			if (version == null) {
				version = readVersionFromMavenEntries(jar);
			}
			if (version == null) {
				version = readVersionFromFileName(jar);
			}
			cachePackageVersion(jar, version);
			return version;
		} catch (IOException e) {
			return null;
		}
	}
	
    /**
     * Checks the main attributes for bundle-version, then Implementation-Version, and finally the
     * first per-entry section carrying Implementation-Version. Only text matching versionPattern
     * counts; otherwise null sends resolveVersion to the next source.
     */
    private Version readVersionFromManifest(JarURLConnection connection) throws IOException {
    	Assert.notNull(connection, "JarConnection must not be null");
    	String version = null;
    	// Manifest processing
        Manifest manifest = connection.getManifest();
        if (manifest == null) {
        	logger.debug("JAR [{}] does not contain MANIFEST.MF", connection.getJarFileURL());
        	return null;
        }
        Attributes attributes = manifest.getMainAttributes();
        version = attributes.getValue(MANIFEST_BUNDLE_VERSION_ATTRIBUTE);
        if (!StringUtils.hasText(version)) {
        	version = attributes.getValue(MANIFEST_VERSION_ATTRIBUTE);
        }
        if (!StringUtils.hasText(version)) {
            Collection<Attributes> allAttributes = manifest.getEntries().values();
            for (Attributes attrs : allAttributes) {
            	version = attrs.getValue(MANIFEST_VERSION_ATTRIBUTE);
            	if (StringUtils.hasText(version)) {
                	break;
                }
            }
        }
        return parseVersion(version, connection);
    }

    private Version readVersionFromMavenEntries(JarURLConnection connection) throws IOException {
    	String version = getMavenProperties(connection);
    	return parseVersion(version, connection);
    }
    
    /**
     * The version is used only when exactly one pom.properties exists under META-INF/maven, so
     * jars holding several Maven artifacts fall through to the file name.
     */
    private String getMavenProperties(JarURLConnection connection) throws IOException {
    	
    	// This loader answers every location with the connection's jar URL, so the pattern
    	// resolver's root lookup lands in this jar and the search stays inside it.
    	ResourceLoader resourceLoader = new SingleJarResourceLoader(connection.getURL());
    	ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver(resourceLoader);
    	Resource[] mavenEntries = resourcePatternResolver.getResources("/META-INF/maven/**/**/pom.properties");
    	if (mavenEntries.length != 1) {
    		return null;
    	}
    	InputStream input = mavenEntries[0].getInputStream();
        try {
            Properties properties = new Properties();
            properties.load(input);
            return properties.getProperty("version");
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(input);
        }
    }
    
    /**
     * Uses the last segment of the jar file's URL, e.g. lib-4.2.0.jar gives 4.2.0.
     */
    private Version readVersionFromFileName(JarURLConnection jar) {
    	Resource jarFile = new UrlResource(jar.getJarFileURL());
    	return parseVersion(jarFile.getFilename(), jar);
    }
    
    private Version parseVersion(String version, JarURLConnection connection) {
        if (StringUtils.hasText(version)) {
            Matcher versionMatcher = versionPattern.matcher(version);
            if (versionMatcher.find()) {
            	String correctVersion = versionMatcher.group(0);
                return parseExactVersion(correctVersion, connection);
            }
         }
        return null;
    }
    
    /**
     * Version.parseVersion rejects text such as a part too large for an int; that is logged and
     * treated as no version.
     */
    private Version parseExactVersion(String version, JarURLConnection connection) {
    	if (StringUtils.hasText(version)) {
    		try {
				return Version.parseVersion(version);
			} catch (IllegalArgumentException e) {
				logger.warn("Invalid package version [{}] for resource [{}]", version, connection.getJarFileURL());
				return null;
			}
    	}
    	return null;
    }
    
    
    private boolean isCached(JarURLConnection connection)
    {
    	return this.jarVersionCache.containsKey(getCacheKey(connection));
    }
    
    private Version getFromCache(JarURLConnection connection)
    {
    	return this.jarVersionCache.get(getCacheKey(connection));
    }

	private void cachePackageVersion(JarURLConnection connection, Version version) {
		String key = getCacheKey(connection);
		jarVersionCache.put(key, version);
	}

    private String getCacheKey(JarURLConnection connection)
    {
    	return new File(connection.getJarFileURL().getFile()).getName();
    }

	@Override
	public boolean canResolve(URL packageURL) {
		return ResourceUtils.isJarURL(packageURL);
	}

	/**
	 * Minimal loader for the pattern resolver in getMavenProperties; it offers no class loader,
	 * and getClassLoader throws.
	 */
	static class SingleJarResourceLoader implements ResourceLoader {
		
		private final Resource resource;
		
		public SingleJarResourceLoader(URL url) {
			Assert.notNull(url, "[Assertion failed] - this argument is required; it must not be null");
			this.resource = new UrlResource(url);
		}

		@Override
		public Resource getResource(String location) {
			return resource;
		}

		@Override
		public ClassLoader getClassLoader() {
			throw new UnsupportedOperationException();
		}
	}
}
