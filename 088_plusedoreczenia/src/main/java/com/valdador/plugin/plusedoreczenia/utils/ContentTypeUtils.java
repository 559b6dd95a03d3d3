package com.valdador.plugin.plusedoreczenia.utils;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The content type of an attachment: probed from the file, else guessed from its name, else
 * application/octet-stream.
 */
public final class ContentTypeUtils {

    private ContentTypeUtils() {
    }

    public static String resolveContentType(Path filePath, String fileName) {
        String contentType = null;
        try {
            contentType = Files.probeContentType(filePath);
        } catch (IOException e) {
            // falls back to the name
        }
        if (contentType == null) {
            contentType = URLConnection.guessContentTypeFromName(fileName);
        }
        return contentType != null ? contentType : "application/octet-stream";
    }
}
