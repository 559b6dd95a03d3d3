/*
 * Spring service that lists the readable regular files under a directory whose names match a
 * case-insensitive regular expression.
 */
package com.valdador.plugin.scheduled_tasks.service;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;
import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Service;

@Service
public class FileServiceImpl implements FileService {
    @Override
    @SneakyThrows
    public List<Path> findByFileName(Path directoryPath, String fileNameRegexp, boolean readSubDirectory) {
        // Fails fast with IllegalArgumentException when the path is missing or is not a directory.
        if (!Files.isDirectory(directoryPath)) {
            throw new IllegalArgumentException("Path must be a directory!");
        }

        // The filter below uses find, not matches, so the pattern can hit any part of the name:
        // "csv" matches "data.CSV.bak".
        Pattern pattern = Pattern.compile(fileNameRegexp, Pattern.CASE_INSENSITIVE);

        // Depth 1 covers only the directory's direct entries. The stream is closed by
        // try-with-resources.
        try (Stream<Path> walk = Files.walk(directoryPath, readSubDirectory ? Integer.MAX_VALUE : 1)) {
            return walk.filter(Files::isReadable)
                    .filter(Files::isRegularFile)
                    .filter(path -> pattern.matcher(FilenameUtils.getName(path.toString())).find())
                    .collect(Collectors.toList());
        }
    }
}
