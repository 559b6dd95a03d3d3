package com.valdador.plugin.framework.osgi.export;

import aQute.bnd.header.Attrs;
import com.valdador.plugin.framework.PluginFrameworkException;
import com.valdador.plugin.framework.config.FrameworkConfiguration;
import com.valdador.plugin.framework.config.OsgiConfiguration;
import com.valdador.plugin.framework.osgi.export.support.JarPackageVersionResolver;
import com.valdador.plugin.framework.osgi.export.support.PackageVersionResolver;
import com.valdador.plugin.framework.util.ClassLoaderUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.osgi.framework.Constants;
import org.osgi.framework.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.Assert;
import org.springframework.util.ResourceUtils;

/**
 * Builder for building list of package names and versions.<br>
 * Package list is built on packages found on the class path, in JAR files
 * or directories, depending on configuration.<br>
 * <p>
 * By default version for each package is an empty {@link Version}. It can be
 * set according to rules of {@link PackageVersionResolver} instances.<br>
 * Out of the box builder use version resolvers for resolving versions for
 * JAR modules only, in the way defined by {@link JarPackageVersionResolver}.
 * 
 * @see JarPackageVersionResolver
 * 
 */
public class ClassPathPackagesExportBuilder {

	// ------------------------------------------------------------ //
	// Static members //
	// ------------------------------------------------------------ //

	private static final Logger logger = LoggerFactory
			.getLogger(ClassPathPackagesExportBuilder.class);

	private static final String CLASS_PATTERN = "/*.class";
	/**
	 * Kept in the framework home directory. The file is rewritten at the end of every build that
	 * gets through all include patterns.
	 */
	private static final String CACHE_FILENAME = "export-packages.cache";

	// ------------------------------------------------------------ //
	// Fields //
	// ------------------------------------------------------------ //

	private OsgiConfiguration configuration;
	private FrameworkConfiguration frameworkConfiguration;

	private PathMatchingResourcePatternResolver resourcePatternResolver;
	private MetadataReaderFactory metadataReaderFactory;

	/**
	 * Cache for processed resources.<br>
	 * <strong>Must be emptied before each {@link #build()} operation</strong>
	 */
	private final Set<String> processedResources = new HashSet<String>();

	/**
	 * Holds list of all {@link PackageVersionResolver}s to use in package
	 * version resolving.<br>
	 * By default only {@link JarPackageVersionResolver} is loaded.
	 * 
	 * @see #setupVersionResolvers()
	 * 
	 */
	private final List<PackageVersionResolver> versionResolvers = new ArrayList<PackageVersionResolver>();

	// ------------------------------------------------------------ //
	// Construction //
	// ------------------------------------------------------------ //

	/**
	 * Creates instance with provided configurations. Both configurations must
	 * not be <code>null</code>.
	 * 
	 * @param configuration
	 *            Framework configuration, cannot be <code>null</code>
	 * @param osgiConfiguration
	 *            OSGi configuration, cannot be <code>null</code>.
	 * 
	 * @see FrameworkConfiguration
	 * @see OsgiConfiguration
	 * 
	 */
	public ClassPathPackagesExportBuilder(FrameworkConfiguration configuration,
			OsgiConfiguration osgiConfiguration) {
		Assert.notNull(configuration, "Framework configuration must not be null");
		Assert.notNull(osgiConfiguration, "OSGi configuration must not be null");

		// The parameter named configuration is the framework configuration, while the field
		// configuration holds the OSGi configuration with the include and exclude patterns.
		this.configuration = osgiConfiguration;
		this.frameworkConfiguration = configuration;
		// Both the resolver and the metadata reader use the system class loader, so only packages
		// visible to it can be exported.
		this.resourcePatternResolver = new PathMatchingResourcePatternResolver(
				ClassLoaderUtils.getSystemClassLoader());
		this.metadataReaderFactory = new CachingMetadataReaderFactory(
				ClassLoaderUtils.getSystemClassLoader());

		setupVersionResolvers();
	}

	/**
	 * Initializes {@link #versionResolvers}.<br>
	 * Resolvers will be used by this builder in a top-down manner, from first
	 * added to last added resolver.
	 */
	private void setupVersionResolvers() {
		versionResolvers.add(new JarPackageVersionResolver());
	}

	// ------------------------------------------------------------ //
	// Package exports building //
	// ------------------------------------------------------------ //

	/**
	 * Starts building packages list, definition of those packages in OSGi
	 * format is then returned. Version of each package is resolved using
	 * {@link #versionResolvers}.<br>
	 * Packages to include are taken from
	 * {@link OsgiConfiguration#getIncludePatterns()}.<br>
	 * Packages to exclude are taken from
	 * {@link OsgiConfiguration#getExcludePatterns()}.
	 * <p>
	 * This implementation uses caching for already build packages - with jar
	 * resources only.<br>
	 * Cache is stored within {@link FrameworkConfiguration#getHomeDirectory()}
	 * so the directory must exist and be accessible.
	 * 
	 * @return OSGi packages definition. If no packages are found empty
	 *         <code>String</code> is returned.
	 * @throws PluginFrameworkException
	 *             If any exception occur
	 */
	public String build() {
		logger.info("Classpath lookup for OSGi exported packages...");

		try {
			// Must run before the loop because it also empties processedResources. Otherwise a
			// repeated build would skip jars marked during an earlier call.
			ResourcePackageCacheProvider cacheProvider = preparePackageCacheProvider();
			Set<PackageDefinition> packages = new HashSet<PackageDefinition>();

			for (String pattern : configuration.getIncludePatterns()) {
				logger.debug("Looking for packages matching pattern: {}", pattern);

				long startedTime = System.currentTimeMillis();
				int packagesFound = 0;

				String locationPattern = "classpath*:"
						+ convertToResourcePath(pattern) + CLASS_PATTERN;
				Resource[] resources = resourcePatternResolver
						.getResources(locationPattern);

				for (Resource resource : resources) {

					// Only jar resources served from the cache are ever marked, keyed by the jar
					// file path. One hit adds the jar's whole cached package set and skips its
					// remaining classes, also for later include patterns.
					if (!isResourceAlreadyProcessed(resource)) {

						int packagesBefore = packages.size();

						if (isJarResource(resource)) {
							Set<PackageDefinition> cached = cacheProvider
									.getPackages(resource);
							if (cached != null) {
								// The cache holds unfiltered packages and exclusion is applied on
								// every read, so changing exclude patterns needs no cache
								// invalidation.
								packages.addAll(filterInvalidPackages(cached));
								markResourceAsProcessed(resource);
							} else {
								// On a miss the jar is left unmarked, so each of its matching
								// classes is read and its package is added to that jar's cache
								// entry.
								PackageDefinition packageDefinition = readPackageDefinition(resource);
								packages.addAll(filterInvalidPackages(Collections
										.singleton(packageDefinition)));
								// Stores the unfiltered definition, to match filtering on read.
								cacheProvider.cachePackage(resource,
										packageDefinition);
							}
						} else {
							packages.addAll(filterInvalidPackages(Collections
									.singleton(readPackageDefinition(resource))));
						}

						// Counts only the net growth of the set, so a package already found
						// through an earlier resource or pattern is not counted again.
						packagesFound += packages.size() - packagesBefore;
					}
				}

				if (logger.isDebugEnabled()) {
					long elapsedTime = System.currentTimeMillis() - startedTime;
					logger.debug("{} packages found. Lookup took {} [ms]",
							packagesFound, elapsedTime);
				}
			}

			// Reached only if every pattern was processed, so a failure above leaves the cache
			// file untouched. Save errors are only logged and do not fail the build.
			cacheProvider.saveCacheQuitly();
			return PackageDefinition.getPackagesDefinition(packages);

		}
		catch (Exception e) {
			// Any failure, including an empty include pattern or an unreadable class, is reported
			// as PluginFrameworkException.
			throw new PluginFrameworkException(
					"Could not build OSGi package export definition", e);
		}
	}

	/**
	 * Removes all packages that match any of exclude pattern defined in
	 * {@link #configuration}.
	 * 
	 * @param packages
	 *            Packages to filter
	 * @return Filtered packages
	 */
	private Set<PackageDefinition> filterInvalidPackages(Set<PackageDefinition> packages) {
		List<String> excludePatterns = configuration.getExcludePatterns();

		// With no exclude patterns the given set itself is returned, not a copy.
		if (excludePatterns.isEmpty()) {
			return packages;
		}

		Set<PackageDefinition> validPackages = new HashSet<PackageDefinition>();

		for (PackageDefinition definition : packages) {
			boolean excluded = false;
			for (String excludePattern : excludePatterns) {
				// Patterns are matched against the dotted package name as it is. The resolver's
				// Ant-style matcher splits segments only at '/', so '*' also spans dots:
				// "com.foo.*" excludes "com.foo.bar.baz".
				if (resourcePatternResolver.getPathMatcher().match(
						excludePattern, definition.getName())) {
					excluded = true;
					break;
				}
			}
			if (!excluded) {
				validPackages.add(definition);
			}
		}

		return validPackages;
	}

	protected ResourcePackageCacheProvider preparePackageCacheProvider() {
		processedResources.clear();
		// A missing or unreadable cache file gives an empty cache rather than an error. The home
		// directory must exist for the later save.
		return ResourcePackageCacheProvider.readCache(new File(
				frameworkConfiguration.getHomeDirectory(), CACHE_FILENAME)
				.toURI());
	}

	protected boolean isJarResource(Resource resource) throws IOException {
		// True for archive URLs such as jar: or zip:, meaning class files inside an archive rather
		// than in a directory.
		return ResourceUtils.isJarURL(resource.getURL());
	}

	protected boolean isResourceAlreadyProcessed(Resource resource)
			throws IOException {
		return processedResources.contains(getResourceIdentifier(resource));
	}

	protected boolean markResourceAsProcessed(Resource resource)
			throws IOException {
		return processedResources.add(getResourceIdentifier(resource));
	}

	private String getResourceIdentifier(Resource resource) throws IOException {
		Assert.notNull(resource, "Resource must not be null");

		// All entries of one jar share the jar file path as identifier, so marking one class marks
		// the whole jar. Directory classes are identified by their own file path.
		if (isJarResource(resource)) {
			return ResourceUtils.extractJarFileURL(resource.getURL()).getPath();
		}

		return resource.getURL().getPath();
	}

	/**
	 * Converts specified OSGi package pattern to resource matching pattern.<br>
	 * <code>'.'</code> is replaced with <code>'/'</code>, as resource
	 * <code>PathMatching</code> needs path in location pattern.
	 * 
	 * @param packagePattern
	 *            OSGi package pattern, must not be empty or <code>null</code>
	 * @return Resource matching pattern
	 */
	protected String convertToResourcePath(String packagePattern) {
		Assert.hasText(packagePattern, "Package pattern must not be empty");
		return packagePattern.replace('.', '/');
	}

	/**
	 * Reads package definition for specified resource.
	 * 
	 * @param resource
	 *            Resource to read package definition from, must not be
	 *            <code>null</code>
	 * @return Package definition, never <code>null</code>
	 * @throws IOException
	 *             If resource cannot be read
	 */
	protected PackageDefinition readPackageDefinition(Resource resource)
			throws IOException {
		Assert.notNull(resource, "resource must not be null");

		MetadataReader metadataReader = metadataReaderFactory.getMetadataReader(resource);
		String className = metadataReader.getClassMetadata().getClassName();
		// Example: "com.foo.Outer$Inner" gives package "com.foo", because nested class names are
		// joined with '$'.
		String name = className.substring(0, className.lastIndexOf('.'));

		Version version = getPackageVersion(resource);
		Attrs attributes = new Attrs();
		attributes.put(Constants.VERSION_ATTRIBUTE, version.toString());
		return new PackageDefinition(name, attributes);
	}

	/**
	 * Obtains package version for specified resource, using
	 * {@link PackageVersionResolver} instances.<br>
	 * The first non-<code>null</code> version returned by a resolver which
	 * can resolve the resource is returned.<br>
	 * If no version is found {@link Version#emptyVersion} is returned.
	 * 
	 * @param resource
	 *            Resource to obtain version for
	 * @return Package version, never <code>null</code>
	 * @throws IOException
	 *             If resource URL cannot be obtained
	 */
	private Version getPackageVersion(Resource resource) throws IOException {
		URL url = resource.getURL();
		for (PackageVersionResolver resolver : versionResolvers) {
			try {
				// A resolver that throws is logged and skipped, so the next one still gets a
				// chance. emptyVersion is the fallback when none answers.
				if (!resolver.canResolve(url)) {
					continue;
				}

				Version version = resolver.resolveVersion(url);
				if (version == null) {
					continue;
				}

				return version;
			}
			catch (Exception e) {
				logger.info("Could not resolve resource [" + resource
						+ "] version - unexpected error occured", e);
			}
		}

		return Version.emptyVersion;
	}
}
