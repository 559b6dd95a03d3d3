/*
 * Streams entries from a JarInputStream to a JarOutputStream, letting a caller-supplied function
 * decide for each entry whether to skip it, copy it or rewrite its content. The jar rewriter calls
 * putManifest before transform so that the manifest leads the output.
 */
package com.valdador.plugin.framework.core.jakarta;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.val;

@RequiredArgsConstructor
class JarTransformer {

    final JarInputStream source;
    final JarOutputStream target;

    @SneakyThrows
    void transform(Function<JarEntry, EntryTransformation> transformation) {
        JarEntry entry;

        // Each call positions source at the next entry's data, which apply then reads until that
        // entry ends.
        while ((entry = source.getNextJarEntry()) != null) {
            val action = transformation.apply(entry);

            if (action.isSkip()) {
                continue;
            }

            // The output entry is built from the source entry, so it keeps the source entry's name
            // and metadata.
            target.putNextEntry(new JarEntry(entry));
            action.apply(source, target);
            target.closeEntry();
        }
    }

    interface EntryTransformation {

        default boolean isSkip() {
            return false;
        }

        void apply(InputStream entryInputStream, OutputStream entryOutputStream) throws IOException;

        static EntryTransformation copy() {
            // Copies the rest of the current entry unchanged; transferTo stops at the entry's end
            // because source reports end of stream there.
            return InputStream::transferTo;
        }

        static EntryTransformation skip() {
            return SKIP;
        }

        /**
         * A shared marker; transform checks isSkip before calling apply, so transform never
         * reaches this apply.
         */
        Skip SKIP = new Skip();

        class Skip implements EntryTransformation {

            @Override
            public boolean isSkip() {
                return true;
            }

            @Override
            public void apply(InputStream entryInputStream, OutputStream entryOutputStream) throws IOException {
                throw new UnsupportedOperationException();
            }
        }
    }

    @SneakyThrows
    void putManifest(Manifest manifest) {
        target.putNextEntry(new JarEntry(JarFile.MANIFEST_NAME));
        manifest.write(target);
        target.closeEntry();
    }
}
