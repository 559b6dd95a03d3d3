/*
 * Formats a millisecond duration as a clock-style string led by its largest nonzero unit.
 */
package com.valdador.plugin.scheduldedtask.audit.tools;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class AuditTools {

    private AuditTools() { }

    public static String getDurationValue(long duration) {
        try {
            long days = TimeUnit.MILLISECONDS.toDays(duration);
            // Each unit is its whole-duration total minus the part the next larger unit already
            // covers: 90061001 ms gives 1 day, 1 hour, 1 minute, 1 second and 1 ms, printed
            // "1:01:01:01.001".
            long hours = TimeUnit.MILLISECONDS.toHours(duration) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(duration));
            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
            long milliseconds = TimeUnit.MILLISECONDS.toMillis(duration) - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(duration));

            DecimalFormat twoPlacesFormat = new DecimalFormat("00");
            DecimalFormat threePlacesFormat = new DecimalFormat("000");

            // Fields after the leading one are zero-padded and the leading one is not, so 61001 ms
            // prints "1:01.001".
            if (days > 0)
                return days + ":" + twoPlacesFormat.format(hours) + ":" + twoPlacesFormat.format(minutes) + ":" + twoPlacesFormat.format(seconds) + "." + threePlacesFormat.format(milliseconds);
            if (hours > 0)
                return hours + ":" + twoPlacesFormat.format(minutes) + ":" + twoPlacesFormat.format(seconds) + "." + threePlacesFormat.format(milliseconds);
            if (minutes > 0)
                return minutes + ":" + twoPlacesFormat.format(seconds) + "." + threePlacesFormat.format(milliseconds);
            if (seconds > 0)
                return seconds + "." + threePlacesFormat.format(milliseconds);
            if (milliseconds > 0)
                return "0." + threePlacesFormat.format(milliseconds);
            // Reached for 0 and for negative durations, because every field is then zero or
            // negative.
            return "< 0.001";
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "0";
        }
    }
}
