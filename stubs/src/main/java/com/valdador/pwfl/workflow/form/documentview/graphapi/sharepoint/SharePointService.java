// Stand-in for the workflow server's component API: local replacement of SharePoint, kept in a local directory.
package com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.ServiceFactory;

/**
 * A SharePoint URL (https://host/sites/...) names a directory or file under a local root directory (system property
 * "pwfl.sharepoint.root", default &lt;java.io.tmpdir&gt;/sharepoint): &lt;root&gt;/&lt;host&gt;/&lt;path&gt;.
 */
public class SharePointService {

    private final FileService fileService;
    private final Path root = Paths.get(System.getProperty("pwfl.sharepoint.root", Paths.get(System.getProperty("java.io.tmpdir"), "sharepoint").toString()));

    public SharePointService(FileService fileService) {
        this.fileService = fileService;
    }

    /** The host's instance (ServiceFactory), on the host's file service. */
    public SharePointService() {
        this(ServiceFactory.getFileService());
    }

    /** The files directly in the directory. */
    public List<SharePointFile> getFilesFromDirectory(String directoryUrl) {
        return directory(directoryUrl, false).files();
    }

    /**
     * The directory with all its subdirectories and files. asApplication chooses the application's access instead of the
     * logged user's; the local replacement has no per-user access, so both read the same directory.
     */
    public SharePointDirectory getDirectoryStructure(String directoryUrl, boolean asApplication) {
        return directory(directoryUrl, true);
    }

    /** The directory with all its subdirectories and files, read from the site's root down (see getDirectoryStructure). */
    public SharePointDirectory getDirectoryStructureFromRoot(String directoryUrl, boolean asApplication) {
        return directory(directoryUrl, true);
    }

    /**
     * The directory with all its subdirectories and files when it is reached by its path only (not from the site's
     * root): the directory itself carries its path as id.
     */
    public SharePointDirectory getDirectoryStructureOrphans(String directoryUrl) {
        SharePointDirectory directory = directory(directoryUrl, true);
        return new SharePointDirectory("path:" + directoryUrl, directory.url(), directory.name(), directory.directories(), directory.files());
    }

    /** Downloads the file; the local replacement has no PDF conversion and answers PDF requests with 406. */
    public SharePointFileContent getFile(String fileUrl, SharePointFileType type) {
        Path file = path(fileUrl);
        if (!Files.isRegularFile(file)) {
            throw new IllegalArgumentException("404 Not Found: " + fileUrl);
        }
        if (type == SharePointFileType.PDF && !file.getFileName().toString().toLowerCase().endsWith(".pdf")) {
            throw new IllegalStateException("406 Not Acceptable: no PDF conversion for " + fileUrl);
        }
        try {
            return new SharePointFileContent(file.getFileName().toString(), new ByteArrayInputStream(Files.readAllBytes(file)),
                    lastModified(file), Files.getOwner(file).getName());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Copies the archive files into the directory; a file that cannot be copied is reported with the reason. The
     * local replacement has no sensitivity labels, so the label is not applied.
     */
    public SharePointUploadResult uploadFilesToDirectory(List<Long> fileIds, String directoryUrl, String sensitivityLabelId) {
        Path directory = path(directoryUrl);
        String base = directoryUrl.endsWith("/") ? directoryUrl : directoryUrl + "/";
        List<SharePointFile> uploaded = new ArrayList<>();
        List<SharePointUploadFailure> failed = new ArrayList<>();
        for (Long fileId : fileIds) {
            try {
                if (!Files.isDirectory(directory)) {
                    throw new IllegalArgumentException("404 Not Found: " + directoryUrl);
                }
                WfFile file = fileService.getFile(fileId);
                if (file == null) {
                    throw new IllegalArgumentException("No archive file " + fileId);
                }
                Path target = directory.resolve(file.getFileName());
                copy(fileId, target);
                uploaded.add(new SharePointFile(id(target), base + file.getFileName(), file.getFileName(), lastModified(target),
                        Files.getOwner(target).getName()));
            } catch (IOException | RuntimeException e) {
                failed.add(new SharePointUploadFailure(fileId, e.getMessage()));
            }
        }
        return new SharePointUploadResult(uploaded, failed);
    }

    /** Replaces the content of the SharePoint file with the archive file's. */
    public void updateFileInSharePoint(String fileUrl, Long fileId) {
        Path target = path(fileUrl);
        if (!Files.isRegularFile(target)) {
            throw new IllegalArgumentException("404 Not Found: " + fileUrl);
        }
        try {
            copy(fileId, target);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void copy(Long fileId, Path target) throws IOException {
        try (InputStream content = fileService.getFileInputStream(fileId)) {
            Files.copy(content, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private SharePointDirectory directory(String directoryUrl, boolean deep) {
        Path directory = path(directoryUrl);
        if (!Files.isDirectory(directory)) {
            throw new IllegalArgumentException("404 Not Found: " + directoryUrl);
        }
        String base = directoryUrl.endsWith("/") ? directoryUrl : directoryUrl + "/";
        List<SharePointDirectory> directories = new ArrayList<>();
        List<SharePointFile> files = new ArrayList<>();
        try (Stream<Path> children = Files.list(directory).sorted()) {
            for (Path child : (Iterable<Path>) children::iterator) {
                String name = child.getFileName().toString();
                String url = base + name;
                if (Files.isDirectory(child)) {
                    directories.add(deep ? directory(url, true) : new SharePointDirectory(id(child), url, name, List.of(), List.of()));
                } else {
                    files.add(new SharePointFile(id(child), url, name, lastModified(child), Files.getOwner(child).getName()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new SharePointDirectory(id(directory), directoryUrl, directory.getFileName().toString(), directories, files);
    }

    private Path path(String url) {
        URI uri = URI.create(url.replace(" ", "%20"));
        Path path = root.resolve(uri.getHost()).resolve(uri.getPath().replaceFirst("^/", "")).normalize();
        if (!path.startsWith(root)) {
            throw new IllegalArgumentException("Not a SharePoint location: " + url);
        }
        return path;
    }

    private String id(Path path) {
        return URLEncoder.encode(root.relativize(path).toString(), StandardCharsets.UTF_8);
    }

    private static OffsetDateTime lastModified(Path path) {
        try {
            return Files.getLastModifiedTime(path).toInstant().atZone(ZoneId.systemDefault()).toOffsetDateTime();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
