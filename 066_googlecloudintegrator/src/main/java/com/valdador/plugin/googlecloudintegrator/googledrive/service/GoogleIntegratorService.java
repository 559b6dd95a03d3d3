/*
 * Contract for Drive access keyed by a configuration id: download a file's bytes, list one page of
 * files, and replace a file's content from a local file.
 */
package com.valdador.plugin.googlecloudintegrator.googledrive.service;

import com.valdador.plugin.googlecloudintegrator.googledrive.dto.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public interface GoogleIntegratorService {

    ByteArrayOutputStream downloadFile(String configId, String fileIdJSON) throws IOException;
    List<FileInfo> listFiles(String configId, int start, int limit, String query) throws IOException;
    void updateFile(String configId, String realFileId, File tempFile) throws IOException;
}
