/*
 * Keeps a trial for each plugin in a cache backed by the bulk.trials file, and once a day stops
 * plugins that no longer hold a license. Startup reads the file and accepts it only if its stored
 * timestamp falls on the same day as the file's last modification. It then loads every trial into
 * the cache, rewrites the file and starts a daily timer. Any failure leaves the mechanism
 * disabled. Each later change goes to the cache and the in-memory content together and is saved at
 * once.
 */
package com.valdador.plugin.framework.license.trial;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.framework.license.util.LicenseFileMapper;

import java.io.File;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
public class TrialLicenseServiceImpl implements TrialLicenseService {

	private static final Integer DEFAULT_TRIAL_PERIOD_DAYS = 30;

	private static final String TRIALS_FILENAME = "bulk.trials";
	// Plugin excluded from the trial license mechanism
	private static final String LICENSE_GENERATOR_PLUGIN = "com.valdador-plusworkflow-licence-generator";

	/**
	 * Starts true, so every trial query answers false and no trial is granted until init or
	 * createTrialLicenseFile enables the mechanism.
	 */
	private boolean trialLicenseDisabled = true;
	private Timer trialTimer;
	private TrialsFileContent trialsFileContent;

	/**
	 * Maps plugin id to trial. No size or expiry limits are set, so entries stay until they are
	 * overwritten.
	 */
	private final Cache<String, TrialLicense> trialsCache = CacheBuilder.newBuilder()
			.build();

	@Autowired
	private PluginFramework pluginFramework;
	private Path trialsPath;

	@PostConstruct
	private void init() {
		try {
			File licenseFile = readLicenseFile();
			TrialsFileContent trialsFileContent = mapTrialsFile(licenseFile);
			// Compares only calendar days in the system zone. A file saved at 10:15 and touched
			// again at 23:59 the same day passes; one touched the next day fails.
			validateLicenseFile(trialsFileContent, licenseFile.lastModified());
			cacheTrialLicenses(trialsFileContent);
			// Path and content are assigned before the save below, which reads both.
			this.trialsPath = licenseFile.toPath();
			this.trialsFileContent = trialsFileContent;
			// Rewriting stamps the current time, so the stored date and the new modification day
			// match again for the next startup.
			saveTrialsFile();
			enableTrialLicense();
		} catch (Exception e) {
			log.error("Disable trial license mechanism.");
			log.error(e.getMessage(), e);
			trialLicenseDisabled = true;
		}
	}

	@PreDestroy
	private void onDestroy() {
		if (trialTimer != null) {
			trialTimer.cancel();
		}
	}

	private void enableTrialLicense() {
		trialLicenseDisabled = false;
		trialTimer = new Timer();
		// The first run is at 01:00 tomorrow in the system zone; if this is called at 14:00, the
		// task first fires eleven hours later.
		LocalDateTime start = LocalDate.now().plusDays(1).atStartOfDay().plusHours(1);
		long indexOptimizePeriod = 1000 * 60 * 60 * 24;
		trialTimer.scheduleAtFixedRate(new TrialLicenseTimerTask(),
				toDate(start), indexOptimizePeriod);
	}

	private Date toDate(LocalDateTime dateTime) {
		return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
	}

	private File readLicenseFile() {
		File licenseFile = trialsLicenseFile();
		if (!licenseFile.exists()) {
			throw new InvalidTrialLicenseFile("Trial license file does not exists.");
		}
		return licenseFile;
	}

	@SneakyThrows
	private TrialsFileContent mapTrialsFile(File licenseFile) {
		return LicenseFileMapper.mapFromFile(licenseFile.toPath(), TrialsFileContent.class);
	}

	private void validateLicenseFile(TrialsFileContent trialsFileContent, long lastModifiedFileDate) {
		LocalDate lastModifiedDate = Instant.ofEpochMilli(lastModifiedFileDate)
				.atZone(ZoneId.systemDefault()).toLocalDate();
		LocalDateTime date = trialsFileContent.getDate();
		if (date == null || !date.toLocalDate().isEqual(lastModifiedDate)) {
			throw new InvalidTrialLicenseFile("Trial license file is invalid");
		}
	}

	private void cacheTrialLicenses(TrialsFileContent trialsFileContent) {
		trialsFileContent.getTrials().forEach(trial -> {
			trialsCache.put(trial.getPluginId(), trial);
		});
	}

	@Override
	public void activateTrial(String pluginId) {
		if (!trialLicenseDisabled && !LICENSE_GENERATOR_PLUGIN.equals(pluginId) &&
				trialsCache.getIfPresent(pluginId) == null) {
			// Expiry is today plus 30 days, so getTrialDaysLeft answers 30 right after activation.
			TrialLicense trial = new TrialLicense(pluginId, LocalDate.now().plusDays(DEFAULT_TRIAL_PERIOD_DAYS));
			updateTrialPlugin(trial);
		}
	}

	@Override
	public void cancelTrial(String pluginId) {
		if (hasTrialLicenseActive(pluginId)) {
			TrialLicense trial = trialsCache.getIfPresent(pluginId);
			// Yesterday is before today, so hasTrialLicenseActive turns false at once.
			trial.setExpiredDate(LocalDate.now().minusDays(1));
			updateTrialPlugin(trial);
		}
	}

	@Override
	public boolean hasTrialLicenseActive(String pluginId) {
		if (trialLicenseDisabled || LICENSE_GENERATOR_PLUGIN.equals(pluginId)) {
			return false;
		} else {
			TrialLicense trial = trialsCache.getIfPresent(pluginId);
			if (trial == null) {
				// An unknown plugin gets a new 30-day trial on its first query and counts as
				// active.
				activateTrial(pluginId);
				return true;
			}
			// The expiry day itself still counts as active; the trial lapses the day after.
			return !trial.getExpiredDate().isBefore(LocalDate.now());
		}
	}

	/**
	 * Updates the cache first, then the file content, then the disk. If the save fails, cache and
	 * content are already changed but the file is not.
	 */
	private void updateTrialPlugin(TrialLicense trial) {
		trialsCache.put(trial.getPluginId(), trial);
		trialsFileContent.addTrial(trial);
		saveTrialsFile();
	}

	@SneakyThrows
	private void saveTrialsFile() {
		// The timestamp is set just before writing so that it lands on the same day as the file's
		// modification time, which validateLicenseFile checks at the next startup.
		trialsFileContent.setDate(LocalDateTime.now());
		LicenseFileMapper.mapToFile(trialsFileContent, trialsPath);
	}

	@Override
	public long getTrialDaysLeft(String pluginId) {
		TrialLicense trial = trialsCache.getIfPresent(pluginId);
		if (trial == null) {
			return 0;
		} else {
			// Goes negative once expired: a trial cancelled today expires yesterday and yields -1.
			// Unlike the other queries, this ignores the disabled flag.
			return ChronoUnit.DAYS.between(LocalDate.now(), trial.getExpiredDate());
		}
	}

	@Override
	public void createTrialLicenseFile() {
		File licenseFile = trialsLicenseFile();
		// Acts only when no file exists. The new content holds no trials, and enabling starts the
		// daily timer.
		if (!licenseFile.exists()) {
			this.trialsPath = licenseFile.toPath();
			trialsFileContent = new TrialsFileContent();
			saveTrialsFile();
			enableTrialLicense();
		}
	}
	
	private File trialsLicenseFile() {
		File homeDirectory = pluginFramework.getConfiguration().getHomeDirectory();
		File licenseDirectory = new File(homeDirectory, "licenses");
		return new File(licenseDirectory, TRIALS_FILENAME);
	}


	/**
	 * Runs on the timer's own thread once a day and stops each active plugin whose hasValidLicense
	 * answers false.
	 */
	class TrialLicenseTimerTask extends TimerTask {

		@Override
		public void run() {
			pluginFramework.getActivePlugins().forEach(plugin -> {
				if (!plugin.hasValidLicense()) {
					plugin.stop();
				}
			});
		}

	}

}
