package com.valdador.plugin.framework.osgi.export;

import com.google.common.collect.ImmutableSet;
import com.valdador.plugin.framework.osgi.export.support.CacheProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.util.Assert;
import org.springframework.util.ResourceUtils;
import org.springframework.util.StringUtils;

/**
 * Cache bibiloteki pluginów z definicjami pakietów, które są eksportowane przez poszczególne pakiety.
 * Korzysta z pamięci cache w postaci {@link CacheProperties}, ale rozszerza ją o kontekst wersji pluginu.
 * Dzięki temu definicja jest unikalna dla danej wersji pakietu.
 * 
 * Przykładowy wpis
 * <p>
 * bcprov-jdk15on-1.41.jar@660ae669522a819540cc60a0b46767c7+v1.0.2=
 * org.bouncycastle.cert;version="1.41",
 * org.bouncycastle.cert.bc;version="1.41",
 * org.bouncycastle.jce;version="1.41",
 * org.bouncycastle.x509.util;version="1.41",
 * org.bouncycastle.jce.provider;version="1.41",
 * org.bouncycastle.jcajce.provider;version="1.41",
 * org.bouncycastle.asn1.cmp;version="1.41",
 * org.bouncycastle.jcajce;version="1.41",
 * org.bouncycastle.jcajce.provider.symmetric;version="1.41",
 * org.bouncycastle.asn1.pkcs;version="1.41",
 * org.bouncycastle.util;version="1.41",
 * org.bouncycastle.x509;version="1.41",
 * org.bouncycastle.util.encoders;version="1.41",
 * org.bouncycastle.asn1.ess;version="1.41",
 * org.bouncycastle.asn1.ocsp;version="1.41",
 * org.bouncycastle.jce.interfaces;version="1.41",
 * org.bouncycastle.operator.bc;version="1.41",
 * org.bouncycastle.cert.jcajce;version="1.41",
 * org.bouncycastle.x509.extension;version="1.41",
 * org.bouncycastle.jce.spec;version="1.41",
 * org.bouncycastle.asn1;version="1.41",
 * org.bouncycastle.jcajce.util;version="1.41",
 * org.bouncycastle.jcajce.provider.config;version="1.41",
 * org.bouncycastle.operator.jcajce;version="1.41",
 * org.bouncycastle.crypto;version="1.41",
 * org.bouncycastle.asn1.bc;version="1.41",
 * org.bouncycastle.cms;version="1.41",
 * org.bouncycastle.x509.extension.bc;version="1.41",
 * org.bouncycastle.operator.bc.extension;version="1.41",
 * org.bouncycastle.cms.bc;version="1.41",
 * org.bouncycastle.operator;version="1.41",
 * org.bouncycastle.mail.smime;version="1.41",
 * org.bouncycastle.crypto.params;version="1.41",
 * org.bouncycastle.mail.smime.util;version="1.41",
 * org.bouncycastle.bcpg.sig;version="1.41",
 * org.bouncycastle.asn1.x9;version="1.41",
 * org.bouncycastle.bcpg;version="1.41",
 * org.bouncycastle.crypto.engines;version="1.41",
 * org.bouncycastle.asn1.pkcs.jcajce;version="1.41",
 * org.bouncycastle.cert.jcajce.examples;version="1.41",
 * org.bouncycastle.openpgp.jcajce;version="1.41",
 * org.bouncycastle.cert.selector;version="1.41",
 * org.bouncycastle.pkcs.bc;version="1.41",
 * org.bouncycastle.operator.jcajce.extension;version="1.41",
 * org.bouncycastle.cert.selector.bc;version="1.41",
 * org.bouncycastle.cert.dane;version="1.41",
 * org.bouncycastle.cms.jcajce;version="1.41",
 * org.bouncycastle.mime.smime;version="1.41",
 * org.bouncycastle.mime;version="1.41",
 * org.bouncycastle.cert.cmp;version="1.41",
 * org.bouncycastle.jcajce.io;version="1.41",
 * org.bouncycastle.operator.bc.examples;version="1.41",
 * org.bouncycastle.cert.dane.example;version="1.41",
 * org.bouncycastle.cms.bc.examples;version="1.41",
 * org.bouncycastle.cms.examples;version="1.41",
 * org.bouncycastle.mail.smime.examples;version="1.41",
 * org.bouncycastle.operator.jcajce.examples;version="1.41",
 * org.bouncycastle.cert.examples;version="1.41",
 * org.bouncycastle.cms.jcajce.examples;version="1.41",
 * org.bouncycastle.mail.smime.test;version="1.41",
 * org.bouncycastle.cert.test;version="1.41",
 * org.bouncycastle.asn1.pkcs.bc;version="1.41",
 * org.bouncycastle.operator.test;version="1.41",
 * org.bouncycastle.cms.test;version="1.41",
 * org.bouncycastle.openpgp;version="1.41"
 * </p>
 * 
 * <p>
 * Powyższy wpis zawiera właściwość odpowiadającą bibiotece bcprov-jdk15on-1.41.jar wraz z wszystkimi jej pakietami.
 * </p>
 * <p>
 * Cache posiada następujący format klucza: nazwa@hexResource+v{pluginVersion}<br/>
 * Powyższy klucz odpowiada za pliki znajdujące się w archiwach {@linkplain java.io.File}, co daje pełną nazwę liku
 * (np. bcprov-jdk15on-1.41.jar) oraz suma MD5 zawartość danej biblioteki.np. (660ae669522a819540cc60a0b46767c7).
 * Po +v mamy wersja pluginu aplikacji.
 * </p>
 */
public class JarPackagesCache {

    /**
     * Separates the file name from the MD5 hex in a cache key.
     */
    public static final String CACHE_KEY_SEPARATOR = "@";
    /**
     * Separates a key from its package list in the cache file.
     */
    public static final String CACHE_PROPERTY_SEPARATOR = "==";

    /**
     * Plik cache
     */
    private Resource resource;

    /**
     * Cache wejściowy
     */
    private CacheProperties sourceCache;

    /**
     * Wersja kontekstu (najcześciej wersja pluginu). Domyślnie pusty ciąg znaków.
     */
    private @NonNull String version = "";

    /**
     * Bieżący cache - aktualizowany podczas wyliczeń pakietów danej biblioteki jar. Zapisywany przez
     * {@link #saveCache()}.
     */
    private final Map<String, Set<PackageDefinition>> correctCache = new HashMap<>();

    /**
     * Przechowuje bieżącą wartość hexa dla danego zasobu biblioteki. Liczenie sumy MD5 za każdym odwołaniem staje się
     * kosztowne i nieoptymalne. Poza tym wykorzystywane jest w kilku miejscach, więc warto na początku ją obliczyć i dla
     * innych stref przekazywać.
     */
    private final Map<String, String> resourceHexCache = new HashMap<>();

    /**
     * Odczytuje plik cache z lokalizacji {@code cache}, traktowane jako wejściowy cache
     * {@link #sourceCache}.Uwaga, jeżeli podany plik cache nie isniejeje, to nie zostanie utworzony. Próba utworzenia
     * nastąpi dopiero w momencie zapisu cache ({@link #saveCache()}).
     * 
     * @param cache
     *            plik, który ma być traktowany jako cache wejściowy
     * @return instancja umożliwiająca dostęp do danych pakietów, które pobrane ze źródłowego pliku lub bieżącego cache,
     *         do którego dokładane są pakiety w kolejnych wywołaniach
     */
    public static JarPackagesCache readCache(File cache) {
        // An empty version gives keys ending in "+v".
        return readCache(cache, "");
    }

    /**
     * Odczytuje plik cache z lokalizacji {@code cache}, traktowane jako wejściowy cache {@link #sourceCache}.
     * 
     * @param cache
     *            plik, który ma być traktowany jako cache wejściowy
     * @param version
     *            wersja kontekstu (najcześciej wersja pluginu).
     * @return instancja umożliwiająca dostęp do danych pakietów, które pobrane ze źródłowego pliku lub bieżącego cache,
     *         do którego dokładane są pakiety w kolejnych wywołaniach
     */
    public static JarPackagesCache readCache(File cache, String version) {
        Assert.notNull(cache, "Cache file must not be null");

        // This literal equals CACHE_PROPERTY_SEPARATOR, so files written by saveCache can be read
        // back here.
        CacheProperties cacheProperties = new CacheProperties("==");
        Resource resource = null;

        try {
            resource = new FileSystemResource(cache);
            // A missing file just gives an empty source cache. A read failure is only logged and
            // the instance is still returned.
            if (resource.exists()) {
                cacheProperties.load(resource);
            }
        } catch (Exception e) {
            logger.error("Could not read cache from file [" + resource + "]", e);
        }
        return new JarPackagesCache(resource, cacheProperties, version);
    }

    private JarPackagesCache(Resource resource, CacheProperties properties, String version) {
        Assert.notNull(resource, "Resource must not be null");
        Assert.notNull(properties, "CacheProperties must not be null");

        this.sourceCache = properties;
        this.resource = resource;
        this.version = version;
    }

    /**
     * Zapisuje zawartość pamięci podręcznej. Uwaga, wszystkie błędy podczas zapisu są ignorowane i tylko logowane
     */
    public void saveCacheQuitly() {
        try {
            saveCache();
        } catch (Exception e) {
            logger.error("Nie udało się zapisać pakietów do pamięci cache", e);
        }
    }

    /**
     * Zapisuje zawartość pamięci podręcznej.
     * 
     * @throws IOException
     *             błąd zapisu (zapis plików, serializacji definicji pakietu do obiektów pliku cache)
     */
    public void saveCache() throws IOException {
        // The written properties hold only correctCache entries. A source entry that was never
        // requested through getPackages and never cached again is not carried over.
        CacheProperties properties = new CacheProperties(CACHE_PROPERTY_SEPARATOR);
        for (Map.Entry<String, Set<PackageDefinition>> property : correctCache.entrySet()) {
            properties.setProperty(property.getKey(), PackageDefinition.getPackagesDefinition(property.getValue()));
        }
        properties.save(resource);
    }

    /**
     * Zwraca zbiór pakietów dla danego zasobu jeżeli znajduje się w cache
     * {@link #cachePackages(Resource, Collection)}.
     * 
     * @param resource
     *            zasób biblioteki
     * @return zbiór pakietów lub {@code null}, jeżeli brak wpisu lub wystąpił błąd
     */
    public Set<PackageDefinition> getPackages(Resource resource) {
        Assert.notNull(resource, "Resource must not be null");

        try {
            // The lookup goes to the source cache only. A hit is copied into correctCache so the
            // next save keeps it.
            Set<PackageDefinition> packages = convertFromOSGi(sourceCache.getPropertyValue(getResourceKey(resource)));
            // A missing, blank or unparsable entry all count as a miss.
            if (packages == null) {
                return null;
            }
            cachePackages(resource, packages);
            return packages;
        } catch (IOException e) {
            logger.error("Could not read packages cache for resource [" + resource + "]", e);
        }
        return null;
    }

    /**
     * Cachuje pakiet dlal ispecjalikowanego zasobu.
     * 
     * @param resource
     *            zasób biblioteki
     * @param packageDefinition
     *            pakiet do zapamiętania
     * @throws IOException
     *             błąd potencjalnie z operacji wejścia wyhoscia
     * 
     * @see #cachePackages(Resource, Collection)
     */
    public void cachePackage(Resource resource, PackageDefinition packageDefinition) throws IOException {
        Assert.notNull(packageDefinition, "Package to cache must not be null");
        cachePackages(resource, Collections.singleton(packageDefinition));
    }

    /**
     * Cachuje zbiór pakietów dla ispecjalikowanego zasobu.
     * 
     * @param resource
     *            zasób biblioteki
     * @param packages
     *            pakiety do zapamiętania
     * @throws IOException
     *             błąd potencjalnie z operacji wejścia wyhoscia
     */
    public void cachePackages(Resource resource, Collection<PackageDefinition> packages) throws IOException {
        Assert.notNull(packages, "Package to cache must not be null");

        String key = getResourceKey(resource);
        // Packages are merged into any existing set for the key and never removed. Equal
        // definitions collapse.
        Set<PackageDefinition> resourcePackages = correctCache.get(key);
        if (resourcePackages == null) {
            resourcePackages = new HashSet<>();
            correctCache.put(key, resourcePackages);
        }
        for (PackageDefinition packageDefinition : packages) {
            resourcePackages.add(packageDefinition);
        }
    }

    /**
     * Konwertuje definicje OSGi do zbioru pakietów.
     * 
     * @param packages
     *            definicja pakietów w formacie nagłówka OSGi
     * @return zbiór pakietów lub {@code null}, jeżeli definicja jest pusta lub niepoprawna
     */
    private Set<PackageDefinition> convertFromOSGi(String packages) {
        if (!StringUtils.hasText(packages)) {
            return null;
        }
        try {
            // Duplicate clauses in the stored value collapse into one element.
            return ImmutableSet.copyOf(PackageDefinition.parse(packages));
        } catch (RuntimeException e) {
            // A parse failure is logged and treated as a missing entry.
            logger.error("Błąd parsowania definicji pakietów [" + packages + "]", e);
        }
        return null;
    }

    /**
     * Buduje klucz związany z zasobem. Klucz to nazwa właściwości w pliku cache (przed separatorem ==).
     * 
     * @param resource
     *            zasób biblioteki
     * @return klucz w formacie nazwa@hex+v{wersja}
     * @throws IOException
     *             błąd odczytu zasobu
     */
    private String getResourceKey(Resource resource) throws IOException {
        Assert.notNull(resource, "Resource must not be null");

        // A "jar:" URL pointing inside an archive is reduced to the archive's own URL, so all
        // entries of one jar share a key. A plain file URL is used unchanged.
        Resource fileResource = new UrlResource(ResourceUtils.extractJarFileURL(resource.getURL()));
        // The content hash goes into the key, so a changed jar with the same name gets a new key.
        // The version suffix means a new plugin version misses all entries stored under the old
        // one.
        String hex = getResourceHex(fileResource, fileResource.getURL().getPath());
        String name = fileResource.getFilename();

        // For example: "bcprov-jdk15on-1.41.jar@660ae669522a819540cc60a0b46767c7+v1.0.2".
        return name + CACHE_KEY_SEPARATOR + hex + "+v" + version;
    }

    /**
     * Wylicza warot hexa zasobu. Liczenie uciążliwe, więc wyliczenia są cachuwane w wewnętrznym cache pod wartość key.
     * 
     * @param resource
     *            zasób, z którego liczona jest suma MD5
     * @param key
     *            klucz w wewnętrznym cache
     * @return suma MD5 zasobu w postaci hex
     * @throws IOException
     *             błąd odczytu zasobu
     */
    private String getResourceHex(Resource resource, String key) throws IOException {
        // Memoized by URL path for the life of this instance. A file changed meanwhile keeps its
        // first hash.
        String hex = resourceHexCache.get(key);
        if (hex == null) {
            InputStream inputStream = resource.getInputStream();
            try {
                // Reads the whole stream and gives 32 lowercase hex characters.
                hex = DigestUtils.md5Hex(inputStream);
                resourceHexCache.put(key, hex);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
        return hex;
    }

    private static final Logger logger = LoggerFactory.getLogger(JarPackagesCache.class);

}
