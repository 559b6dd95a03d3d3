package com.valdador.plugin.framework.osgi.export;

import com.valdador.plugin.framework.osgi.export.support.CacheProperties;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.util.Assert;
import org.springframework.util.ResourceUtils;
import org.springframework.util.StringUtils;

/**
 * Allows to cache {@link PackageDefinition}s inside <code>URI</code> pointing
 * to text resource<br>
 * Usage:
 * 
 * <pre>
 * URI cacheUri = // obtain uri
 * {@code ResourcePackageCacheProvider.readCache(cacheUri)};
 * Set<PackageDefinition> packages = new HashSet<PackageDefinition>();
 * for(Resource resource : someResources) {
 *    if(cacheProvider.getPackages(resource) != null) {
 *       // we have them retrieved from cache - cache already performs operation
 *    } else {
 *       // we don't have it - get packages for some other source
 *       cacheProvider.cachePackages(resource, retrievedPackages);
 *    }
 * }
 * // save cache quitly - if exception occurs, it is only logged
 * cacheProvider.saveCacheQuitly(); 
 * </pre>
 * <p>
 * Prepared for jars only.
 * 
 */
public class ResourcePackageCacheProvider {
	
	// ------------------------------------------------------------ //
	// Static members //
	// ------------------------------------------------------------ //
	
	public static final String CACHE_KEY_SEPARATOR = "@";
	/**
	 * Passed to CacheProperties for both loading and saving, so the file is always read with the
	 * separator it was written with.
	 */
	public static final String CACHE_PROPERTY_SEPARATOR = "==";
	private static final Logger logger = LoggerFactory.getLogger(ResourcePackageCacheProvider.class);
	
	// ------------------------------------------------------------ //
	// Fields //
	// ------------------------------------------------------------ //
	
	/** Properties containing read cache */
	private CacheProperties sourceCache;
	/** Resource for cache reading and writing, cannot be <code>null</code> */
	private Resource resource;
	/**
	 * Cache with matching packages for resources.<br>
	 * Only entries held here are written on {@link #saveCache()}.<br>
	 * Any cached entry is selected by {@link ResourcePackageCacheProvider#getResourceKey(Resource)}.
	 */
	private final Map<String, Set<PackageDefinition>> correctCache = new HashMap<String, Set<PackageDefinition>>();
	/** Cache for hex values of processed resources */
	private final Map<String, String> resourceHexCache = new HashMap<String, String>();
	
	// ------------------------------------------------------------ //
	// Construction //
	// ------------------------------------------------------------ //
	
	/**
	 * Cannot be instantiated directly, use {@code readCache} static method.
	 */
	private ResourcePackageCacheProvider(Resource resource, CacheProperties properties) {
		// resource is never null when coming from readCache. A malformed URI is rethrown before
		// this point, and later failures happen after resource is assigned.
		Assert.notNull(resource, "Resource must not be null");
		Assert.notNull(properties, "CacheProperties must not be null");
		
		this.sourceCache = properties;
		this.resource = resource;
	}
	
	/**
	 * Reads cache resource from specified <code>URI</code>. If exception
	 * occurs, returned provider can be used to re-write exceptional cache.
	 * 
	 * @param cache URI pointing to cache file, must not be <code>null</code>
	 * @return Instance of {@link ResourcePackageCacheProvider}, never null
	 * @throws IllegalArgumentException If no valid <code>URI</code> is specified
	 */
	public static ResourcePackageCacheProvider readCache(URI cache) {
		Assert.notNull(cache, "Cache URI must not be null");
		
		CacheProperties cacheProperties = new CacheProperties(CACHE_PROPERTY_SEPARATOR);
		Resource resource = null;
		
		try {
			resource = new UrlResource(cache);
			// A missing file leaves the properties empty, so every lookup misses and the cache is
			// rebuilt.
			if(resource.exists()) {
				cacheProperties.load(resource);
			}
		} catch(MalformedURLException e) {
			throw new IllegalArgumentException("URI ["+ cache +"] pamięci eksportowanych pakietów jest niepoprawne", e);
		} catch(Exception e) {
			// Any read failure is only logged. The provider is still returned, and its next save
			// overwrites the unreadable file.
			logger.error("Nie udało się odczytać pakietów z cache", e);
		}
		
		return new ResourcePackageCacheProvider(resource, cacheProperties);
	}
	
	/**
	 * Creates key for specified resource. Key is in following format:
	 * <pre>
	 *    jar file name@jar hex code
	 * </pre>
	 * separated by {@link #CACHE_KEY_SEPARATOR}.
	 * 
	 * @param resource Resource to get key for, must not be <code>null</code>
	 * @return Key for specified resource
	 * @throws IOException If jar resource cannot be find
	 */
	private String getResourceKey(Resource resource) throws IOException {
		Assert.notNull(resource, "Resource must not be null");
		// Valid only for resources inside a jar. The key describes the containing jar, so all its
		// classes share one cache entry.
		Resource fileResource = new UrlResource(ResourceUtils.extractJarFileURL(resource.getURL()));
		// The content hash changes the key whenever the jar changes, so stale entries simply miss.
		// Example key: "lib.jar@" followed by the 32-character MD5 hex of the jar.
		String hex = getResourceHex(fileResource, fileResource.getURL().getPath());
		String name = fileResource.getFilename();
		
		return name + CACHE_KEY_SEPARATOR + hex;
	}
	
	/**
	 * Returns MD5 hex code assigned to specified resource
	 * @param resource Resource to get hex for
	 * @param key Key assigned to resource
	 * @return MD5 hex code
	 */
	private String getResourceHex(Resource resource, String key) throws IOException {
		// Memoized by jar path. getResourceKey runs for every class, but each jar is hashed only
		// once per provider.
		String hex = resourceHexCache.get(key);
		
		if(hex == null) {
			InputStream inputStream = resource.getInputStream();
			try {
				hex = DigestUtils.md5Hex(inputStream);
				resourceHexCache.put(key, hex);
			} finally {
				// Closed even if hashing fails, and a failed hash is not memoized.
				IOUtils.closeQuietly(inputStream);
			}
		}
			
		return hex;
	}
	
	// ------------------------------------------------------------ //
	// Caching //
	// ------------------------------------------------------------ //
	
	/**
	 * Convenient method - performs {@link #saveCache()} method with catching
	 * any exceptions.
	 */
	public void saveCacheQuitly() {
		try {
			saveCache();
		} catch(Exception e) {
			logger.error("Nie udało się zapisać pakietów do pamięci cache", e);
		}
	}

	/**
	 * Saves packages cache to {@link #resource}.
	 * @throws IOException
	 *             If cache cannot be saved
	 */
	public void saveCache() throws IOException {
		// Starts from empty properties, so only entries hit or stored during this run are written.
		// Entries for jars not seen this run, or changed since, are dropped from the file.
		CacheProperties properties = new CacheProperties(CACHE_PROPERTY_SEPARATOR);
		
		for (Map.Entry<String, Set<PackageDefinition>> property : correctCache.entrySet()) {
			properties.setProperty(property.getKey(), PackageDefinition.getPackagesDefinition(property.getValue()));
		}
		
		// Replaces the whole file content.
		properties.save(resource);
	}
	
	/**
	 * Obtains cached package list for the JAR containing specified resource.
	 * Found packages are also kept for the next {@link #saveCache()}.
	 * 
	 * @param resource
	 *            Resource inside a JAR file, must not be <code>null</code>
	 * @return Set of cached packages for the JAR, or <code>null</code> if
	 *         packages have not been cached, are invalid or cannot be read
	 * @throws IllegalStateException
	 *             If resource is not inside a JAR file
	 */
	public Set<PackageDefinition> getPackages(Resource resource) {
		Assert.notNull(resource, "Resource must not be null");
		
		try {
			if(!ResourceUtils.isJarURL(resource.getURL())) {
				// Not an IOException, so it escapes the catch below and reaches the caller.
				throw new IllegalStateException("Zasób ["+ resource +"] nie jest plikiem JAR");
			}
			
			// A missing, blank or unparsable entry gives null and counts as a miss.
			Set<PackageDefinition> packages = convertFromOSGi(sourceCache.getPropertyValue(getResourceKey(resource)));
			
			if(packages == null) {
				return null;
			}
			
			// Copies a hit into correctCache. Without this, saveCache would drop an entry that is
			// still valid.
			cachePackages(resource, packages);
			return packages;
		} catch (IOException e) {
			logger.error("Błąd podczas odczytywania pakietów z ["+ resource +"]", e);
			return null;
		}
	}
	
	/**
	 * Converts packages from OSGi String to {@code Set} of {@link PackageDefinition}.
	 * @param packages OSGi package export definition
	 * @return Package definitions, or <code>null</code> if given packages
	 * String has no text or cannot be parsed
	 */
	private Set<PackageDefinition> convertFromOSGi(String packages) {
		if(!StringUtils.hasText(packages)) {
			return null;
		}
		
		try {
			Set<PackageDefinition> result = new HashSet<PackageDefinition>();
			// Each comma-separated item must be accepted by PackageDefinition.parse on its own.
			String[] parts = packages.split(",");
			
			for (String definition : parts) {
				result.addAll(PackageDefinition.parse(definition));
			}
			
			return result;
		} catch(RuntimeException e) {
			logger.error("Błąd parsowania definicji pakietów ["+ packages +"]", e);
			return null;
		}
	}
	
	/**
	 * Caches given package for given resource
	 * 
	 * @param resource
	 *            Resource to cache packge definition for, cannot be
	 *            <code>null</code>
	 * @param packageDefinition
	 *            Definition to cache, cannot be <code>null</code>
	 * @throws IOException
	 *             If resource cannot be read
	 * @see #cachePackages(Resource, Collection)
	 */
	public void cachePackage(Resource resource, PackageDefinition packageDefinition) throws IOException {
		// The resource itself is checked in getResourceKey.
		Assert.notNull(packageDefinition, "Package to cache must not be null");
		cachePackages(resource, Collections.singleton(packageDefinition));
	}
	
	/**
	 * Caches packages for given resource.
	 * 
	 * @param resource
	 *            Resource to cache package for, cannot be <code>null</code>
	 * @param packages
	 *            Packages to cache, cannot be <code>null</code>
	 * @throws IOException
	 *             If resource cannot be read
	 */
	public void cachePackages(Resource resource, Collection<PackageDefinition> packages) throws IOException {
		Assert.notNull(packages, "Package to cache must not be null");
		
		String key = getResourceKey(resource);
		
		// Repeated calls for classes of one jar merge into one set under the same key.
		Set<PackageDefinition> resourcePackages = correctCache.get(key);
		if(resourcePackages == null) {
			resourcePackages = new HashSet<PackageDefinition>();
			correctCache.put(key, resourcePackages);
		}
		
		for (PackageDefinition packageDefinition : packages) {
			resourcePackages.add(packageDefinition);
		}
	}
}
