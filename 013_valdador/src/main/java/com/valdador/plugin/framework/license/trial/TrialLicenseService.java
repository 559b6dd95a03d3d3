package com.valdador.plugin.framework.license.trial;

/**
 * Allows managing trial licenses for plugins.
 * <p>
 * Trial licenses are kept in a file called <i>bulk.trials</i> located in the
 * <i>licenses</i> directory of the framework home directory.
 * <p>
 * The date stored in the file has to match the last file modification date,
 * since this is how the service verifies its validity.
 * <p>
 * A background task runs once a day and stops active plugins without a valid
 * license.
 */
public interface TrialLicenseService {

    void createTrialLicenseFile();

    /**
     * Activates trial license for given plugin id.
     */
    void activateTrial(String pluginId);

    /**
     * Immediately cancels trial license for given plugin id.
     */
    void cancelTrial(String pluginId);

    /**
     * Returns true when given plugin id has active trial license.
     */
    boolean hasTrialLicenseActive(String pluginId);

    /**
     * Returns amount of days left of trial license referring to given plugin id.
     */
    long getTrialDaysLeft(String pluginId);
}
