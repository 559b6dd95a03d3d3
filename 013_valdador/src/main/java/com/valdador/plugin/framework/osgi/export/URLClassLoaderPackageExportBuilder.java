/*
 * Builds a package export string by walking the configured class loader and each of its parents,
 * and taking every URL of the URLClassLoader instances among them. Directory URLs are scanned for
 * class files. Jar URLs are scanned for class entries and, in strict mode, also for their
 * Export-Package header, and a file cache spares rescanning jars already handled. Each package
 * name passes through include and exclude patterns, and the result is memoized. Jar packages carry
 * a version taken from a chain of resolvers, and all collected definitions are rendered into one
 * string at the end.
 */
package com.valdador.plugin.framework.osgi.export;

import aQute.bnd.header.Attrs;

import com.google.common.collect.Sets;
import com.valdador.plugin.framework.config.FrameworkConfiguration;
import com.valdador.plugin.framework.config.OsgiConfiguration;
import com.valdador.plugin.framework.osgi.export.support.JarPackageVersionResolver;
import com.valdador.plugin.framework.osgi.export.support.PackageVersionResolver;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import org.osgi.framework.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.util.PathMatcher;
import org.springframework.util.ResourceUtils;

/**
 * Build package export descriptor individually for the given configuration
 */
public class URLClassLoaderPackageExportBuilder implements SystemPackageExportBuilder
{
    private static final Logger logger = LoggerFactory.getLogger(URLClassLoaderPackageExportBuilder.class);
    
    /**
     * File name placed under the configuration's home directory when no cache location has been
     * set.
     */
    private static final String CACHE_FILENAME = "export-packages.cache";

	private FrameworkConfiguration configuration;

	private OsgiConfiguration osgiConfiguration;
	
	private ClassLoader classLoader;
	
	private List<PackageVersionResolver> versionResolvers;
	
	/**
	 * May be relative; resolveCacheLocation resolves it against the home directory and stores the
	 * absolute result back here.
	 */
	private File cacheLocation;
	
	/**
	 * Ant-style matcher with '.' as separator, so 'com.*' matches exactly one segment below com
	 * and 'com.**' matches any depth.
	 */
	private PathMatcher pathMatcher;

	private final Set<String> includePatterns = new HashSet<>();

	private final Set<String> excludePatterns = new HashSet<>();

	/**
	 * Holds the include/exclude decision per package name; the pattern sets are filled only in the
	 * constructor, so an entry never goes stale.
	 */
	private final Map<String, Boolean> packagePatternMatchCache = new HashMap<>();

	private MetadataReaderFactory metadataReaderFactory;

	public URLClassLoaderPackageExportBuilder(FrameworkConfiguration configuration)
	{
		Assert.notNull(configuration, "[Assertion failed] - this argument is required; it must not be null");
		this.configuration = configuration;
		// Built with the class loader in effect at construction, so a later setClassLoader changes
		// which loaders are scanned but not the one used to read class metadata.
		this.metadataReaderFactory = new CachingMetadataReaderFactory(this.getClassLoader());

		final AntPathMatcher antPathMatcher = new AntPathMatcher();
		antPathMatcher.setPathSeparator(".");
		this.pathMatcher = antPathMatcher;

		// Expects an OsgiConfiguration under the 'osgi' property; its pattern lists are copied
		// into the sets, and a null list just leaves that set empty.
		osgiConfiguration = (OsgiConfiguration) configuration.getProperty("osgi");

		List<String> includes = osgiConfiguration.getIncludePatterns();
		List<String> excludes = osgiConfiguration.getExcludePatterns();
		
		if (includes != null) {
			this.includePatterns.addAll(includes);
		}
		if (excludes != null) {
			this.excludePatterns.addAll(excludes);
		}
	}

    /**
     * Lazily falls back to this class's own loader, so the hierarchy walk starts there unless a
     * loader was set.
     */
    public ClassLoader getClassLoader() {
    	if (this.classLoader == null) {
    		this.classLoader = getClass().getClassLoader();
    	}
		return this.classLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public void setVersionResolvers(List<PackageVersionResolver> versionResolvers) {
		this.versionResolvers = versionResolvers;
	}
	
	/**
	 * Lazily defaults to a single JarPackageVersionResolver; a list given to setVersionResolvers
	 * is used as is, in its order.
	 */
	public List<PackageVersionResolver> getVersionResolvers() {
		if (this.versionResolvers == null) {
			versionResolvers = new ArrayList<>();
			versionResolvers.add(new JarPackageVersionResolver());
		}
		return versionResolvers;
	}
	
	public File getCacheLocation() {
		return cacheLocation;
	}

	public void setCacheLocation(File cacheLocation) {
		this.cacheLocation = cacheLocation;
	}

	@Override
    public String build() {
    	logger.info("PackageScanner: package scanning started");
        long startedTime = System.currentTimeMillis();

        // The cache is read once per build; besides the resolved file it receives the OSGi
        // configuration's hash code as a hex string.
        JarPackagesCache cache = JarPackagesCache.readCache(resolveCacheLocation(), Integer.toHexString(osgiConfiguration.hashCode()));
        
        Set<PackageDefinition> packages = new HashSet<>();
        // Loaders are visited child first, and packages from all of them are gathered into one
        // set.
        for (URLClassLoader classLoader : getClassLoaderHierarchy()) {
        	logger.trace("PackageScanner: processing classloader {}", classLoader);
            for (URL url : classLoader.getURLs()) {
            	Resource resource = new UrlResource(url);
            	logger.trace("PackageScanner: processing resource {}", resource);
            	// A null result means this URL has no cache entry; only jar results are ever
            	// written back, so directories are rescanned on every build.
            	Set<PackageDefinition> cachedPackages = cache.getPackages(resource);
            	if (cachedPackages != null) {
            		packages.addAll(cachedPackages);
            	}
            	else
            	{
            		// A null result marks a resource that could not be read; it is skipped instead
            		// of aborting the whole build.
            		Set<PackageDefinition> resolved = resolveResourcePackages(resource, cache);
            		if (resolved != null) {
            			packages.addAll(resolved);
            		}
            	}
            }
        }
        // Saved once after every URL has been handled, so all entries added during the loop are
        // written together.
        cache.saveCacheQuitly();
		logger.info("PackageScanner: package scanner finished in: {} [ms] - found {} unique packages", System.currentTimeMillis() - startedTime, packages.size());
		return PackageDefinition.getPackagesDefinition(packages);
    }

	private Set<PackageDefinition> resolveResourcePackages(Resource resource, JarPackagesCache cache)
	{
		try
		{
			// getFile fails for URLs that are not on the file system; that exception reaches the
			// catch below and the resource is skipped.
			if (resource.getFile().isDirectory())
			{
				return resolveDirectoryPackages(resource);
			}
			else
			{
				Set<PackageDefinition> resolved = resolveJarPackages(resource);
				try
				{
					// A failure to cache is only logged; the resolved packages are still returned.
					cache.cachePackages(resource, resolved);
				}
				catch (IOException e)
				{
					logger.warn("Could not cache packages for resource [{}]", resource, e);
				}
				return resolved;
			}
		}
		catch (Exception e)
		{
			logger.warn("Could not resolve packages for resource [" + resource + "]", e);
			return null;
		}
	}

    /**
     * Recurses into every subdirectory but reads only the first class file met in each directory,
     * letting that one class's package stand for the directory. Packages found this way get no
     * version attribute.
     */
    private Set<PackageDefinition> resolveDirectoryPackages(Resource resource) throws IOException
	{
    	Set<PackageDefinition> packages = new HashSet<>();
    	File directory = resource.getFile();
    	boolean skipThisDirectory = false;
    	for (File file : directory.listFiles()) {
    		Resource fileResource = new FileSystemResource(file);
    		if (file.isDirectory()) {
    			packages.addAll(resolveDirectoryPackages(fileResource));
    		}
    		else if (!skipThisDirectory && file.getName().endsWith(".class")) {
    			MetadataReader reader = metadataReaderFactory.getMetadataReader(fileResource);
				String className = reader.getClassMetadata().getClassName();
				String packageName = ClassUtils.getPackageName(className);
				if (isPackageValid(packageName)) {
	    			PackageDefinition pack = new PackageDefinition(packageName, Attrs.EMPTY_ATTRS);
					packages.add(pack);
				}
	    		// Set even when the package was filtered out, because the decision for this
	    		// directory has already been made.
	    		skipThisDirectory = true;
    		}
    	}
		return packages;
	}

    /**
     * Resolves the version once per jar and stamps it on every package found there. In strict
     * mode, a package named in the manifest's Export-Package replaces the scanned one of the same
     * name, and packages found only by scanning are kept too.
     */
    private Set<PackageDefinition> resolveJarPackages(Resource resource)
	{
    	try
		{
	    	// For example, file:/lib/a.jar becomes jar:file:/lib/a.jar!/, the form the version
	    	// resolvers accept.
	    	URL jarUrl = getJarURL(resource);
	    	Version version = resolvePackageVersion(jarUrl);
	    	JarFile jarFile = new JarFile(resource.getFile());
	    	try {
		    	Set<PackageDefinition> containedPackages = determineJarExports(jarFile, version);
		    	if(osgiConfiguration.isStrictExport()) {
		    		Set<PackageDefinition> explicitlyExportedPackages = parseOsgiHeaderExports(jarFile);
		    		final Set<String> explicitPackages = explicitlyExportedPackages.stream().map(PackageDefinition::getName).collect(Collectors.toSet());
		    		return Sets.union(explicitlyExportedPackages, Sets.filter(containedPackages, definition -> !explicitPackages.contains(definition.getName())));
		    	}
		    	else {
		    		return containedPackages;
		    	}
	    	}
	    	finally {
	    		jarFile.close();
	    	}
		}
		catch (Throwable thrown)
		{
			// rethrow passes checked exceptions on unwrapped; resolveResourcePackages catches them
			// and logs the resource.
			throw rethrow(thrown);
		}
	}

    /**
     * Derives packages from entry names: 'com/acme/util/Text.class' loses its extension, becomes
     * com.acme.util.Text and yields package com.acme.util with the jar's version, e.g.
     * version=1.2.0.
     */
    private Set<PackageDefinition> determineJarExports(JarFile jarFile, Version version)
	{
    	Set<PackageDefinition> packages = new HashSet<>();
		Enumeration<JarEntry> entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			JarEntry entry = entries.nextElement();
			if (!entry.isDirectory()) {
				String entryName = entry.getName();
				if(entryName.endsWith(".class")) {
					int dotIndex = entryName.lastIndexOf('.');
					String className = ClassUtils.convertResourcePathToClassName(entryName.substring(0, dotIndex));
					String packageName = ClassUtils.getPackageName(className);
					if(isPackageValid(packageName)) {
						PackageDefinition pack = new PackageDefinition(packageName, Attrs.create("version", version.toString()));
						packages.add(pack);
					}
				}
			}
		}
		return packages;
	}

    /**
     * Reads Export-Package only when the manifest has a Bundle-ManifestVersion header, as OSGi
     * bundles do; otherwise, or when the header is absent, the result is empty. Entries still pass
     * the include and exclude patterns.
     */
    private Set<PackageDefinition> parseOsgiHeaderExports(JarFile jar)
	{
		try
		{
			Manifest manifest = jar.getManifest();
			if (manifest != null && manifest.getMainAttributes().getValue("Bundle-ManifestVersion") != null) {
		    	String raw = manifest.getMainAttributes().getValue("Export-Package"); 
				if(raw != null) {
					return PackageDefinition.parse(raw).stream().filter(packageDefinition -> isPackageValid(packageDefinition.getName())).collect(Collectors.toSet());
				}
			}
			return Collections.emptySet();
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}
    
    private URL getJarURL(Resource resource) throws IOException {
        if (ResourceUtils.isJarURL(resource.getURL())) {
        	return resource.getURL();
        } else {
        	return new URL("jar:" + resource.getURL().toExternalForm() + "!/");
        }
    }
    
    /**
     * A package must match at least one include pattern and no exclude pattern, so with no
     * includes nothing is valid. Example: with include com.** and exclude com.acme.*, com.other is
     * valid and com.acme.util is not.
     */
    private boolean isPackageValid(String name) {
		final Boolean cached = packagePatternMatchCache.get(name);
		if (cached != null) {
			return cached;
		}
		boolean valid = false;
		for (String includePattern : includePatterns) {
			if (pathMatcher.match(includePattern, name)) {
				valid = true;
				break;
			}
		}
		if (valid) {
			for (String excludePattern : excludePatterns) {
				if (pathMatcher.match(excludePattern, name)) {
					valid = false;
					break;
				}
			}
		}
		packagePatternMatchCache.put(name, valid);
		return valid;
    }
    
    
    /**
     * Null falls back to home plus the default name, and a relative path such as cache/exports.txt
     * becomes home/cache/exports.txt. The field is overwritten, so getCacheLocation afterwards
     * returns the absolute file.
     */
    private File resolveCacheLocation() {
    	if (cacheLocation == null) {
    		cacheLocation = new File(configuration.getHomeDirectory(), CACHE_FILENAME);
    	} else if (!cacheLocation.isAbsolute()) {
			cacheLocation = new File(configuration.getHomeDirectory(), cacheLocation.getPath());
		}
		return cacheLocation;
    }

    /**
     * Follows getParent until null and keeps only URLClassLoader instances, since only those
     * expose their URLs.
     */
    private List<URLClassLoader> getClassLoaderHierarchy() {
        List<URLClassLoader> hierarchy = new ArrayList<>();
        ClassLoader current = getClassLoader();
        logger.trace("PackageScannner: Root classloader: {}", current);
        while (current != null) {
            if (current instanceof URLClassLoader) {
            	logger.trace("PackageScannner: URLClassLoader: {}", current);
                hierarchy.add((URLClassLoader) current);
            }
            current = current.getParent();
        }
        return hierarchy;
    }

	/**
	 * Asks resolvers in list order, only those whose canResolve accepts the URL, and the first
	 * non-null version wins. An exception is logged and the next resolver is tried. With no answer
	 * the result is Version.emptyVersion, printed as 0.0.0.
	 */
	private Version resolvePackageVersion(URL packageUrl) throws IOException {
		for (PackageVersionResolver resolver : getVersionResolvers()) {
			try {
				if (resolver.canResolve(packageUrl)) {
					Version ver = resolver.resolveVersion(packageUrl);
					if (ver != null) {
						return ver;
					}
				}
			}
			catch (Exception e) {	
				logger.info("Could not resolve resource [" + packageUrl + "] version - unexpected error occured", e);
			}
		}
		return Version.emptyVersion;
	}
	
	/**
	 * The cast to an inferred type parameter lets any Throwable, checked ones included, leave
	 * methods that do not declare it; the return type only lets callers write 'throw rethrow(e)'.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
