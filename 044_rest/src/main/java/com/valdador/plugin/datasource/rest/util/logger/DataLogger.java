package com.valdador.plugin.datasource.rest.util.logger;

import org.slf4j.Logger;

/**
 * Logger class used for better readability of log messages.
 */
public class DataLogger {
    /**
     * Creates containers (START and END tokens) for log messages.
     *
     * @param log      Logger to use.
     * @param dataType Type of the logged data.
     * @param data     Actual data to log.
     */
    public static void log(final Logger log, final String dataType, final String data) {
        // These are three separate debug calls, so lines logged by other threads can appear
        // between the markers.
        log.debug("======================= REST DATASOURCE {} START =======================", dataType);
        // Logged without arguments, so braces inside data are printed as they are.
        log.debug(data);
        log.debug("======================== REST DATASOURCE {} END ========================", dataType);
    }

    private DataLogger() {
        // Utility class.
    }
}
