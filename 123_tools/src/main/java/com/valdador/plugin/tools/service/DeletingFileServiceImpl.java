package com.valdador.plugin.tools.service;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Deleting file operation implementation.
 */
@Service
public class DeletingFileServiceImpl implements DeletingFileService {

    private static final Logger log = LoggerFactory.getLogger(DeletingFileServiceImpl.class);

    /**
     * The method delete files on given path.
     *
     * @param path                 given path
     * @param regex                file mask
     * @param searchInSubdirectories find in subdirectories
     * @param errorMessage         message logged
     * @throws IOException
     */
    @Override
    public void deleteFiles(final String path, final String regex, final boolean searchInSubdirectories,
                            final String errorMessage) throws IOException {

        // Counts every entry whose deletion was attempted, successful or not, so the tally can be
        // compared with the number actually deleted.
        final AtomicInteger allFilesCounter = new AtomicInteger(0);
        final Path root = new File(path).toPath();
        final Pattern pattern = Pattern.compile(regex);

        // -1 turns off the age check, so every entry whose name matches is eligible.
        final long deletedFilesCounter = process(root, pattern, searchInSubdirectories, -1, allFilesCounter);

        // The warning shows failed over attempted; for example, 2 failures out of 10 attempts logs
        // "2 / 10".
        if (deletedFilesCounter < allFilesCounter.get()) {
            String result = allFilesCounter.get() - deletedFilesCounter + " / " + allFilesCounter.get();
            log.warn(result + " " + errorMessage);
        }
    }

    /**
     * The method delete files on given path.
     *
     * @param path                 given path
     * @param fileAgeInDays        given file age
     * @param searchInSubdirectories find in subdirectories
     * @return the number of successfully removed files
     * @throws IOException
     */
    @Override
    public long deleteFiles(final String path, final int fileAgeInDays, final boolean searchInSubdirectories)
            throws IOException {

        final Path root = new File(path).toPath();
        // Matches any non-empty name, so only file age decides what is deleted.
        final Pattern pattern = Pattern.compile(".+");

        // No attempt tally is kept in this mode; only the number of deleted entries is returned.
        return process(root, pattern, searchInSubdirectories, fileAgeInDays, null);
    }

    /**
     * Remove files on given path.
     *
     * @param root                  given path
     * @param regex                 given regular expression
     * @param searchInSubdirectories find in sub - directories
     * @param maxFileAgeInDays      maximum age file
     * @param allFilesCounter       number files at path
     * @return the number of successfully deleted files
     * @throws IOException
     */
    private long process(final Path root, final Pattern regex, final Boolean searchInSubdirectories,
                         final int maxFileAgeInDays, final AtomicInteger allFilesCounter)
            throws IOException {
        // Includes entries deleted in subdirectories through recursion.
        long counter = 0;
        final Date currentDate = new Date();

        // A root that does not exist or is not a directory makes this throw IOException to the
        // caller.
        try (DirectoryStream<Path> directory = Files.newDirectoryStream(root)) {

            for (Path path : directory) {
                // Add sub directories to counter
                if (Boolean.TRUE.equals(searchInSubdirectories) && Files.isDirectory(path)) {
                    // Recursion runs before the directory itself is checked. A directory emptied
                    // here can be deleted in the same pass if its name matches and it is old
                    // enough.
                    counter += process(path, regex, true, maxFileAgeInDays, allFilesCounter);
                }

                if (regex.matcher(path.getFileName().toString()).matches()) {
                    // First we have to check date that the creation date is older than
                    // requested file age
                    BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
                    boolean skipFile = checkFileAge(currentDate, attributes.creationTime(), maxFileAgeInDays);
                    // Non-empty directories are never deleted and are not counted as attempts.
                    if (((Files.isRegularFile(path)) || (Files.isDirectory(path) && isEmpty(path)))
                            && !skipFile) {
                        try {
                            Files.delete(path);
                            counter++;
                        } catch (IOException e) {
                            log.error("Cannot delete file: " + path);
                        } finally {
                            // Runs in finally, so failed deletions are counted as attempts too.
                            if (allFilesCounter != null) {
                                allFilesCounter.getAndIncrement();
                            }
                        }
                    }
                }
            }
        }

        return counter;
    }

    /**
     * Check if the directory is empty.
     *
     * @param path give path
     * @return true if the directory is empty
     * @throws IOException
     */
    private boolean isEmpty(final Path path) throws IOException {
        try (DirectoryStream<Path> directory = Files.newDirectoryStream(path)) {
            return !directory.iterator().hasNext();
        }
    }

    /**
     * Check file creation date.
     *
     * @param currentDate      current date
     * @param creationTime     given creatio date
     * @param maxFileAgeInDays file age
     * @return true if file age is smaller than given file age
     */
    private boolean checkFileAge(final Date currentDate, final FileTime creationTime, final int maxFileAgeInDays) {
        // A negative age or an unknown creation time means the entry is never skipped.
        if (maxFileAgeInDays < 0 || creationTime == null) {
            return false;
        }

        final Date creationDate = new Date(creationTime.to(TimeUnit.MILLISECONDS));

        // The age is truncated to whole days, so 47 hours counts as 1 day and is skipped when the
        // limit is 2. Because of abs, a creation time in the future is measured by its distance
        // from now.
        return TimeUnit.DAYS.convert(Math.abs(creationDate.getTime() - currentDate.getTime()), TimeUnit.MILLISECONDS) < maxFileAgeInDays;
    }
}
