package com.valdador.plugin.ftp.connection;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;

/**
 * Helpers for skipping a download when the remote file was modified too recently,
 * based on {@code delayDownloadFile} from the connection configuration.
 */
final class DownloadFileDelay {

    /**
     * Human-readable UTC timestamps for logs.
     */
    private static final DateTimeFormatter LOG_TIME_UTC =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private DownloadFileDelay() {
    }

    /**
     * Minimum age (ms) relative to {@code remoteModificationTime} before download is allowed.
     * Non-positive values are treated as 0 (no delay).
     */
    static long delayMs(Long delayDownloadFileMs) {
        // A null setting is also treated as no delay.
        return delayDownloadFileMs != null && delayDownloadFileMs > 0 ? delayDownloadFileMs : 0L;
    }

    /**
     * Whether the file should be skipped for this run because the modification time is too recent:
     * skip if {@code now < remoteModificationTime + delayMs}.
     */
    static boolean shouldSkipDownload(long remoteModificationTimeMillis, long delayMs, long nowMillis) {
        // Example: mtime 10:00:00, delay 60000 ms, now 10:00:30 gives a skip. From 10:01:00 on,
        // the file is downloaded. A zero delay never skips.
        return delayMs > 0 && nowMillis < remoteModificationTimeMillis + delayMs;
    }

    static void logSkipDueToDelay(Logger log, String remoteFileName, long remoteModificationTimeMillis,
                                  long delayMs, long nowMillis) {
        // This is the same sum that shouldSkipDownload uses, so the logged earliest time is
        // exactly when skipping stops.
        long earliestMillis = remoteModificationTimeMillis + delayMs;
        log.info(
                "Skipping download of '{}' \u2014 remote mtime {} (UTC), delayDownloadFile {} ms; "
                        + "earliest allowed {} (UTC), now {} (UTC).",
                remoteFileName,
                LOG_TIME_UTC.format(Instant.ofEpochMilli(remoteModificationTimeMillis)),
                delayMs,
                LOG_TIME_UTC.format(Instant.ofEpochMilli(earliestMillis)),
                LOG_TIME_UTC.format(Instant.ofEpochMilli(nowMillis)));
    }
}
