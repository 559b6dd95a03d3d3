/*
 * Runs a migration unless its last recorded attempt succeeded, keeping that record in a
 * per-migration JSON file under the configured home directory. The file is created if missing and
 * its previous status is read. The migration runs only when there is no status or the stored one
 * carries an error. The run happens while an exclusive file lock on that file is held, and both
 * success and failure are written back before the lock is released.
 */
package com.valdador.plugin.framework.core.migrations;

import com.google.common.base.Throwables;
import com.valdador.plugin.framework.config.FrameworkConfiguration;
import com.valdador.plugin.framework.util.Exceptions;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.time.Instant;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@RequiredArgsConstructor
public class MigrationRunner {

    private final FrameworkConfiguration configuration;

    @SneakyThrows
    public void executeWithExclusiveLock(Migration migration) {
        var homeDirectory = configuration.getHomeDirectory();

        // The file name comes from the migration id; for example, id "x" maps to
        // <home>/.migrations/x.json.
        var migrationFile = new File(homeDirectory, ".migrations/%s.json".formatted(migration.id()));
        initMigrationFile(migrationFile);

        try (var file = new RandomAccessFile(migrationFile, "rw"); var wrapper = new MigrationFile(file)) {
            var previousResult = wrapper.read();
            var previousError = previousResult.map(Migration.MigrationStatus::error);

            // map(error) is empty when the stored error is null, so a stored status without an
            // error counts as done and is skipped, while one with an error is retried.
            if (previousResult.isEmpty() || previousError.isPresent()) {
                log.info("Migration {} has not yet been executed successfully previous_error={}", migration.id(), previousError.orElse(""));
                withFileLock(file, () -> {
                    var started = Instant.now();
                    try {
                        var result = migration.run();
                        var status = new Migration.MigrationStatus(started, Instant.now(), null, result);
                        wrapper.write(status);

                        log.info("Migration {} finished with {}", migration.id(), status);
                    } catch (Throwable t) {
                        wrapper.write(new Migration.MigrationStatus(started, Instant.now(), Throwables.getStackTraceAsString(t), null));

                        log.error("Migration {} failed", migration.id(), t);
                        throw t;
                    }
                });
            } else {
                log.debug("Migration {} has been already executed", migration.id());
            }
        }
    }

    @SneakyThrows
    private void withFileLock(RandomAccessFile migrationFile, Exceptions.ThrowingRunnable routine) {
        // FileChannel.lock blocks until an exclusive lock over the whole file is granted, and
        // try-with-resources releases it after the routine, also when it throws.
        try (var ignored = migrationFile.getChannel().lock()) {
            routine.run();
        }
    }

    private static void initMigrationFile(File migrationFile) throws IOException {
        // If another creator makes the file between the exists check and createFile, the
        // FileAlreadyExistsException is treated as success.
        if (!migrationFile.exists()) {
            Files.createDirectories(migrationFile.getParentFile().toPath());
            try {
                Files.createFile(migrationFile.toPath());
            } catch (FileAlreadyExistsException e) {
                log.debug("Migration file already exists");
            }
        }
    }

}
