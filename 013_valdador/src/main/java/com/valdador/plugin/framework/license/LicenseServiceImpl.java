/*
 * Keeps plugin licenses in an in-memory Guava cache keyed by plugin id, backed by one file per
 * plugin in a licenses folder under the framework home directory. At startup init creates that
 * folder and caches each stored license file that is still valid. uploadLicense reads, resolves
 * and validates an uploaded file, splits it into one PluginLicense per plugin id, then stores,
 * caches and cancels the trial for each. Lookups check the all_plugins entry first; when that
 * license is valid it answers for every plugin id.
 */
package com.valdador.plugin.framework.license;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.PluginFrameworkException;
import com.valdador.plugin.framework.license.trial.TrialLicenseService;
import com.valdador.plugin.framework.license.upload.LicenseResolver;
import com.valdador.plugin.framework.license.upload.LicenseValidator;
import com.valdador.plugin.framework.license.upload.UploadingLicenseFile;
import com.valdador.plugin.framework.license.util.LicenseFileMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Main service for manage licenses for plugins. <br>
 * LicenseService allows import licenses in streaming mode, get single plugin
 * license state, get all plugins that have valid license and get trial days
 * left. Class also provide method for recognise have or not license on all
 * plugins. All stored plugins licenses are caching. The stored licenses are
 * loaded to cache at start application.
 * 
 * @see LicenseService
 */
public class LicenseServiceImpl implements LicenseService {

    private static final Logger log = LoggerFactory.getLogger(LicenseServiceImpl.class);

    public static final String LICENSES_STORE_PATH = "licenses";

    private static final String LICENSE_EXTENSION = ".lic";
    public static final String ALL_PLUGINS_LICENSE_KEY = "all_plugins";

    /**
     * Built with no size or expiry limit, so an entry stays until a later put under the same
     * plugin id replaces it, as a new upload for that id does.
     */
    private final Cache<String, PluginLicense> licenseCache = CacheBuilder.newBuilder().build();

    /**
     * Set only by init; loading and storing both resolve paths against it, so neither may run
     * before init.
     */
    private File licenseDirectory;

    @Autowired
    private LicenseResolver licenseResolver;

    @Autowired
    private PluginFramework pluginFramework;

    @Autowired
    private TrialLicenseService trialLicenseService;

    /**
     * Must run before any lookup, because the cache starts empty and only loadStoredLicenses fills
     * it with licenses kept from earlier runs; an existing folder is reused, and a folder that
     * cannot be created aborts startup.
     */
    @PostConstruct
    private void init() {
        File homeDirectory = pluginFramework.getConfiguration().getHomeDirectory();
        licenseDirectory = new File(homeDirectory, LICENSES_STORE_PATH);
        if (!licenseDirectory.exists() && !licenseDirectory.mkdirs()) {
            throw new PluginFrameworkException("Could not create plugin license store directory: " + licenseDirectory);
        }
        loadStoredLicenses();
    }

    @Override
    @SneakyThrows
    public List<PluginLicense> uploadLicense(InputStream license) {
        // The whole stream is read into memory; it is not closed here, so the caller keeps
        // ownership of it.
        byte[] licenseContent = IOUtils.toByteArray(license);
        UploadingLicenseFile uploadingLicenseFile = licenseResolver.resolve(licenseContent);
        // Comes before any store, so if validation throws, nothing reaches disk or cache; checked
        // exceptions pass through unchanged because of @SneakyThrows.
        LicenseValidator.validate(uploadingLicenseFile);
        List<PluginLicense> singleLicenses = splitToSinglePlugins(uploadingLicenseFile);
        // Each license is written to disk before it is cached, so a failed write stops the loop,
        // and licenses earlier in the list stay stored while later ones are not.
        singleLicenses.forEach(pluginLicense -> {
            storeLicenseOnDisc(pluginLicense);
            cacheLicense(pluginLicense);
            trialLicenseService.cancelTrial(pluginLicense.getPluginId());
        });
        return singleLicenses;
    }

    /**
     * A file naming plugins a and b yields two licenses that share client, MAC address and dates
     * and differ only in pluginId.
     */
    private List<PluginLicense> splitToSinglePlugins(UploadingLicenseFile uploadingLicenseFile) {
        return uploadingLicenseFile.getPluginsIds().stream()
                .map(pluginId -> PluginLicense.of(pluginId, uploadingLicenseFile))
                .collect(Collectors.toList());
    }

    @Override
    public LicenseState getLicenseState(String pluginId) {
        PluginLicense pluginLicense = getPluginLicense(pluginId);
        // Null means no license applies to the id; callers such as LicenseStateResolver then fall
        // back to the trial service.
        if (pluginLicense == null) {
            return null;
        }
        if (!pluginLicense.isTrialLicense()) {
            return LicenseState.FULL;
        }
        // A license with an expiry date stays TRIAL through that day: expiry on the 10th gives
        // TRIAL on the 10th and TRIAL_EXPIRED on the 11th.
        return pluginLicense.isNotExpired() ? LicenseState.TRIAL : LicenseState.TRIAL_EXPIRED;
    }

    @Override
    public boolean hasValidLicense(String pluginId) {
        PluginLicense pluginLicense = getPluginLicense(pluginId);
        if (pluginLicense == null) {
            return false;
        }
        return pluginLicense.isValid();
    }

    @Override
    public boolean hasAllPluginLicense() {
        PluginLicense allPluginsLicense = licenseCache.getIfPresent(ALL_PLUGINS_LICENSE_KEY);
        // A stored all_plugins license that has expired or fails the MAC check gives false.
        return allPluginsLicense != null && allPluginsLicense.isValid();
    }

    @Override
    public List<String> getPluginsWithLicense() {
        // Only per-plugin entries are listed, so plugins covered solely by a valid all_plugins
        // license do not appear.
        return licenseCache.asMap().entrySet().stream()
                .filter(entry -> !entry.getKey().equals(ALL_PLUGINS_LICENSE_KEY))
                .filter(entry -> entry.getValue().isValid())
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    private PluginLicense getPluginLicense(String pluginId) {
        PluginLicense allPluginsLicense = licenseCache.getIfPresent(ALL_PLUGINS_LICENSE_KEY);
        // A valid all_plugins license wins over any per-plugin entry, so callers may get back a
        // license whose pluginId is all_plugins rather than the requested id.
        if (allPluginsLicense != null && allPluginsLicense.isValid()) {
            return allPluginsLicense;
        }
        return licenseCache.getIfPresent(pluginId);
    }

    @Override
    public long getTrialDaysLeft(String pluginId) {
        PluginLicense pluginLicense = getPluginLicense(pluginId);
        if (pluginLicense != null && pluginLicense.isTrialLicense()) {
            // isTrialLicense guarantees the date is present; expiry on the 10th gives 0 on the
            // 10th and -2 on the 12th, so the result turns negative once the trial has passed.
            return ChronoUnit.DAYS.between(LocalDate.now(), pluginLicense.getExpiredDate().get());
        }
        return 0L;
    }

    @Override
    public boolean hasTrialLicenseActive(String pluginId) {
        return trialLicenseService.hasTrialLicenseActive(pluginId);
    }

    private boolean isLicenseFile(Path path) {
        String fileName = path.getFileName().toString();
        // The extension match ignores case, so LICENSE.LIC also loads, while directories ending in
        // .lic are skipped.
        return fileName.toLowerCase().endsWith(LICENSE_EXTENSION) && Files.isRegularFile(path);
    }

    private void loadLicense(Path path) {
        PluginLicense license = LicenseFileMapper.mapFromFile(path, PluginLicense.class);
        // Stored licenses that have expired or fail the MAC check stay on disk but are never
        // cached, so lookups treat them as absent.
        if (license.isValid()) {
            cacheLicense(license);
        } else {
            log.error("License {} from store is not valid.", path.getFileName().toString());
        }
    }

    private void loadStoredLicenses() {
        // Files.walk also descends into subfolders, and try-with-resources closes the stream; an
        // IOException is logged and startup continues with whatever was cached.
        try (Stream<Path> walk = Files.walk(licenseDirectory.toPath())) {
            List<Path> files = walk
                    .filter(this::isLicenseFile)
                    .collect(Collectors.toList());
            files.forEach(this::loadLicense);
        } catch (IOException e) {
            log.error("Cannot load licenses files from store.");
            log.error(e.getMessage(), e);
        }
    }

    private void cacheLicense(PluginLicense pluginLicense) {
        licenseCache.put(pluginLicense.getPluginId(), pluginLicense);
    }

    @SneakyThrows
    private void storeLicenseOnDisc(PluginLicense pluginLicense) {
        // The file name is the plugin id plus .lic, so a later upload for the same id overwrites
        // the earlier file, and the all_plugins license is stored as all_plugins.lic.
        Path licenseFile = new File(licenseDirectory, pluginLicense.getPluginId() + LICENSE_EXTENSION).toPath();
        LicenseFileMapper.mapToFile(pluginLicense, licenseFile);
    }
}
