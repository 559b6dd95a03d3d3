// Stand-in for the workflow server's update server client: a plugin archive the store hands out.
package com.valdador.autoupdate.server.client.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.function.Function;

public class StorePlugin {

    private final byte[] archive;

    StorePlugin(byte[] archive) {
        this.archive = archive;
    }

    /**
     * Hands the archive's content to the reader; what it returns is returned.
     */
    public <T> T download(Function<InputStream, T> reader) {
        try (InputStream in = new ByteArrayInputStream(archive)) {
            return reader.apply(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
