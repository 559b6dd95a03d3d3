/*
 * Keeps converted Word-to-PDF bytes in memory by file ID, bounded by a total byte budget. The map
 * runs in access order, so both get and put refresh an entry. Each put evicts least recently used
 * entries until the total fits. Every method is synchronized because even a read reorders the map.
 */
package com.valdador.plugin.plusai.attachments.service;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WordToPdfCache {

    private static final Logger log = LoggerFactory.getLogger(WordToPdfCache.class);

    /**
     * 200 × 1024 × 1024 = 209,715,200 bytes.
     */
    public static final long DEFAULT_MAX_BYTES = 200L * 1024L * 1024L;

    private final long maxBytes;
    /**
     * With access order set to true, iteration starts at the least recently read or written entry,
     * which is the one eviction removes first.
     */
    private final LinkedHashMap<Integer, byte[]> cachedPdfsByFileId;
    /**
     * Always equals the sum of the lengths of the cached arrays. Every add, replace and eviction
     * adjusts it.
     */
    private long currentBytes;

    public WordToPdfCache() {
        this(DEFAULT_MAX_BYTES);
    }

    public WordToPdfCache(long maxBytes) {
        // A zero or negative limit falls back to the default.
        this.maxBytes = maxBytes > 0 ? maxBytes : DEFAULT_MAX_BYTES;
        this.cachedPdfsByFileId = new LinkedHashMap<>(16, 0.75f, true);
    }

    public synchronized byte[] get(Integer fileId) {
        if (fileId == null) {
            return null;
        }
        return cachedPdfsByFileId.get(fileId);
    }

    public synchronized void put(Integer fileId, byte[] pdfBytes) {
        if (fileId == null || pdfBytes == null || pdfBytes.length == 0) {
            return;
        }
        // A single PDF larger than the whole budget is never cached, so it cannot empty the cache
        // for nothing.
        if (pdfBytes.length > maxBytes) {
            log.debug("Converted PDF ({} bytes) exceeds cache limit ({} bytes), skipping cache (File ID: {})",
                    pdfBytes.length, maxBytes, fileId);
            return;
        }

        // Removing before putting subtracts the old size and moves the key to the most recent end.
        byte[] previous = cachedPdfsByFileId.remove(fileId);
        if (previous != null) {
            currentBytes -= previous.length;
        }

        cachedPdfsByFileId.put(fileId, pdfBytes);
        currentBytes += pdfBytes.length;
        evictUntilWithinLimit();
    }

    /**
     * The newest entry sits last and is never larger than maxBytes. The loop therefore stops
     * before reaching it: with a 10-byte limit holding entries of 6 and 3 bytes, adding 5 bytes
     * evicts only the 6-byte entry, leaving 8.
     */
    private void evictUntilWithinLimit() {
        Iterator<Map.Entry<Integer, byte[]>> iterator = cachedPdfsByFileId.entrySet().iterator();
        while (currentBytes > maxBytes && iterator.hasNext()) {
            Map.Entry<Integer, byte[]> eldestEntry = iterator.next();
            currentBytes -= eldestEntry.getValue().length;
            iterator.remove();
        }
    }
}
