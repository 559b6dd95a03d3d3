package com.valdador.plugin.datasource.rest.util.parameters;

import java.io.File;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A file sent in a form-data body under its key.
 */
@Getter
@AllArgsConstructor
public class UploadFile {

    private final String key;
    private final File file;
}
