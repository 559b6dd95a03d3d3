/*
 * Implements Drive access for one named plugin configuration per call. Every public method first
 * builds a fresh Drive client from the credentials stored under configId; nothing is cached
 * between calls. Downloads check the file's MIME type and either fetch raw bytes or export native
 * documents through ExportedMimeTypes. Listing fetches up to the page end and slices locally.
 * Updates keep the file's name and MIME type. Drive HTTP errors are rewritten into an IOException
 * that carries the message parsed from the response body when possible.
 */
package com.valdador.plugin.googlecloudintegrator.googledrive.service;

import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.auth.http.HttpCredentialsAdapter;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.gson.Gson;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.googlecloudintegrator.googledrive.dto.FileInfo;
import com.valdador.plugin.googlecloudintegrator.googledrive.enums.ExportedMimeTypes;
import com.valdador.plugin.googlecloudintegrator.pluginconfigurationmanager.service.ConfigurationService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Provides(GoogleIntegratorService.class)
public class GoogleIntegratorServiceImpl implements GoogleIntegratorService {

    private static final Logger log = LoggerFactory.getLogger(GoogleIntegratorServiceImpl.class);

    @Autowired
    private ConfigurationService configurationService;
    /**
     * Used only to parse error bodies in convertToGoogleIOException.
     */
    private final Gson gson = new Gson();

    @Override
    public ByteArrayOutputStream downloadFile(String configId, String realFileId) throws IOException {
        try {
            Drive driveService = createDriveService(configId);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // This first request fetches metadata only, to learn the type; the content is fetched
            // by a second request below.
            String mimeType = driveService.files().get(realFileId).setSupportsAllDrives(true).execute().getMimeType();

            // Google-native documents cannot be downloaded directly and are exported to an office format
            if (ExportedMimeTypes.findByMimeType(mimeType) == null) {
                driveService.files().get(realFileId).setSupportsAllDrives(true).executeMediaAndDownloadTo(outputStream);
            } else {
                // The lookup runs again here, and the earlier null check guarantees it returns a
                // constant.
                driveService.files().export(realFileId, ExportedMimeTypes.findByMimeType(mimeType).convertingType())
                        .executeMediaAndDownloadTo(outputStream);
            }
            return outputStream;
        } catch (HttpResponseException e) {
            throw convertToGoogleIOException(e);
        }
    }

    @Override
    public List<FileInfo> listFiles(String configId, int start, int limit, String query) throws IOException {
        Drive driveService = createDriveService(configId);
        // fetches everything up to the end of the requested page, then cuts the page out
        FileList result = driveService.files().list()
                .setPageSize(start + limit)
                .setIncludeItemsFromAllDrives(true)
                .setSupportsAllDrives(true)
                .setQ(query)
                .setOrderBy("name, createdTime, modifiedTime")
                .setFields("files(id, name, parents, mimeType, modifiedTime)")
                .execute();
        // An empty result or a result with fewer than start files gives an empty page. If the size
        // equals start, subList(start, start) is also empty. Example: start=20, limit=10,
        // pageSize=30; with 25 files returned, the page is subList(20, 25) with 5 entries.
        if(result.getFiles().isEmpty() || result.getFiles().size() < start) {
            return Collections.emptyList();
        }

        List<File> files = result.getFiles()
                .subList(start, Math.min(start + limit, result.getFiles().size()));

        return files.stream().map(FileInfo::new).collect(Collectors.toList());
    }

    @Override
    public void updateFile(String configId, String realFileId, java.io.File fileToSend) throws IOException {
        try {
            Drive driveService = createDriveService(configId);
            // The existing file is read first so its name and MIME type can be reused for the
            // upload.
            File orgFileMetadata = driveService.files().get(realFileId).setSupportsAllDrives(true).execute();

            // Only the name is sent as metadata, so other metadata fields are not changed by this
            // request.
            File fileMetadata = new File().setName(orgFileMetadata.getName());
            // The new content is labelled with the original file's MIME type, whatever the local
            // file actually contains.
            FileContent mediaContent = new FileContent(
                    orgFileMetadata.getMimeType(),
                    fileToSend
            );
            driveService
                    .files().update(realFileId, fileMetadata, mediaContent)
                    .setSupportsAllDrives(true)
                    .execute();
        } catch (HttpResponseException e) {
            throw convertToGoogleIOException(e);
        }
    }

    /**
     * Reads the stored configuration as a Google credentials JSON stream for configId. It scopes
     * the credentials for full Drive and drive.file access, then wraps them in a new HTTP
     * transport and Gson-based client.
     */
    private Drive createDriveService(String configId) throws IOException {
        GoogleCredentials credentials = GoogleCredentials.fromStream(configurationService
                .readConfigurationFromPCM(configId))
                .createScoped(Arrays.asList("https://www.googleapis.com/auth/drive", "https://www.googleapis.com/auth/drive.file"));
        return new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                new HttpCredentialsAdapter(credentials))
                .setApplicationName("GoogleDriveIntegrator").build();
    }

    /**
     * Parses the HTTP error body into GoogleIntegratorError and returns its message as a plain
     * IOException. If the body is null, the parse yields null and the getMessage call throws. That
     * exception, and any parse failure, is caught, logged, and the original exception is returned
     * unchanged.
     */
    private IOException convertToGoogleIOException(HttpResponseException e) {
        try {
            GoogleIntegratorError googleIntegratorError =
                    gson.fromJson(e.getContent(), GoogleIntegratorError.class);
            return new IOException(googleIntegratorError.getMessage());
        } catch (Exception ex) {
            log.error(e.getMessage(), e);
            return e;
        }
    }
}
