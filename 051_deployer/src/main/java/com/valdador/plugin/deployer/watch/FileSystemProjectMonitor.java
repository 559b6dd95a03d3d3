/*
 * Watches project directories with a NIO WatchService and turns raw file events into
 * ProjectListener callbacks. addProject registers the project root and its target folder, and
 * every directory under src/main/java and src/main/resources, recording a CRC32 for each existing
 * file. A thread started in the constructor takes ready keys, registers newly created
 * subdirectories and passes file events to dispatch. dispatch marks a project as changed on source
 * additions, deletions or content changes and fans each one out to the injected listeners. When a
 * jar directly under target is seen for a changed project, it waits for the jar to stop changing
 * and reports projectBuilt.
 */
package com.valdador.plugin.deployer.watch;

import com.valdador.plugin.deployer.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.PreDestroy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Component
public class FileSystemProjectMonitor implements ProjectMonitor, ProjectListener {

    /**
     * One service serves every project; each registered directory yields its own WatchKey.
     */
    private final WatchService watchService;

    private Thread watcherThread;

    /**
     * Maps each key to its directory, split into the tree root it was registered under and the
     * path relative to that root, so event names can be resolved and reported relative to the
     * tree.
     */
    private final Map<WatchKey, RelativePath> keys = new HashMap<>();
    
    /**
     * Lets the watcher thread find the project an event belongs to from the key alone.
     */
    private final Map<WatchKey, Project> keyProjectsMap = new HashMap<>();

    /**
     * All keys of a project, kept so removeProject can cancel them together.
     */
    private final MultiValueMap<Project, WatchKey> projects = new LinkedMultiValueMap<>();

    /**
     * Last seen CRC32 per file path; a MODIFY event whose content checksum is unchanged produces
     * no callback.
     */
    private final Map<Path, Long> checksumMap = new HashMap<>();

    /**
     * Projects with source changes not yet followed by a reported build; jar events for other
     * projects are ignored.
     */
    private final Set<Project> changedProjects = new HashSet<>();
    
    @Autowired
    private List<ProjectListener> listeners;

    /**
     * The watcher thread starts at once, so events flow as soon as addProject registers a
     * directory; failure to open the service surfaces as an unchecked exception.
     */
    public FileSystemProjectMonitor() {
        try {
            this.watchService = FileSystems.getDefault().newWatchService();
            this.watcherThread = new Thread(new Watcher(), "ProjectMonitor");
            this.watcherThread.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void addProject(Project project) throws IOException {
        Assert.notNull(project, "project must not be null");

        Path root = project.getDirectory().toPath();
        try {
            registerDir(root, project);
            registerDir(root.resolve("target"), project);
            registerDirRecursive(root.resolve("src/main/java"), project);
            registerDirRecursive(root.resolve("src/main/resources"), project);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void registerDirRecursive(Path path, Project project) throws IOException {
        registerDirRecursive(path, path, project);
    }

    /**
     * Registers path, then walks the tree under root, registering each directory relative to root
     * and recording each file's checksum. Example: root proj/src/main/java and directory
     * proj/src/main/java/com/acme give RelativePath(root, com/acme).
     */
    private void registerDirRecursive(Path root, Path path, Project project) throws IOException {
        registerDir(root, path, project);
        Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                    throws IOException {
                registerDir(root, dir, project);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                    throws IOException {
                checksumMap.put(file, FileUtils.checksumCRC32(file.toFile()));
                return FileVisitResult.CONTINUE;
            }
        });
    }

    private void registerDir(Path path, Project project) throws IOException {
        registerDir(path, path, project);
    }

    /**
     * Missing directories are created first, since register needs an existing directory; this is
     * why a project without target or resources still gets keys. With path equal to root the
     * relative part is empty.
     */
    private void registerDir(Path root, Path path, Project project) throws IOException {
        Files.createDirectories(path);
        WatchKey key = path.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
                StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
        
        keys.put(key, new RelativePath(root, root.relativize(path)));
        projects.add(project, key);
        keyProjectsMap.put(key, project);
    }

    @Override
    public void removeProject(Project project) {
        // Cancelling stops the service from queuing further events for these keys; all three maps
        // drop them.
        if (projects.containsKey(project)) {
            for (WatchKey key : projects.get(project)) {
                key.cancel();
                keys.remove(key);
                keyProjectsMap.remove(key);
            }
            projects.remove(project);
        }
    }

    /**
     * These four methods let the monitor act as a single ProjectListener that forwards each call,
     * in list order, to every injected listener.
     */
    @Override
    public void fileAdded(Project project, Path relative, Path file) {
        for (ProjectListener listener : listeners)
            listener.fileAdded(project, relative, file);
    }

    @Override
    public void fileChanged(Project project, Path relative, Path file) {
        for (ProjectListener listener : listeners)
            listener.fileChanged(project, relative, file);
    }

    @Override
    public void fileDeleted(Project project, Path relative, Path file) {
        for (ProjectListener listener : listeners)
            listener.fileDeleted(project, relative, file);
    }

    @Override
    public void projectBuilt(Project project, Path jar) {
        for (ProjectListener listener : listeners)
            listener.projectBuilt(project, jar);
    }

    /**
     * Example: saving src/main/java/com/acme/A.java with new content marks the project changed and
     * calls fileChanged with com/acme/A.java; a later jar created under target then waits for the
     * jar to settle and calls projectBuilt once.
     */
    public void dispatch(WatchEvent<Path> event, Project project, RelativePath path) throws IOException {
        
        if (fileShouldBeSkipped(project, path))
            return;

        // Only the name of the parent directory is compared, so any folder called target holding a
        // jar matches.
        String parent = path.getPath().getParent().getFileName().toString();
        if (parent.equals("target") && FilenameUtils.isExtension(path.getPath().getFileName().toString(), "jar")) {
            // The project leaves the changed set before listeners run, so further events for the
            // same jar report nothing until sources change again.
            if (changedProjects.contains(project)) {
                waitForCompleteFileBuilding(path);
                changedProjects.remove(project);
                projectBuilt(project, path.getPath());
            }
            return;
        }

        File file = path.getPath().toFile();
        if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
            // A new file counts as a change immediately; its checksum is stored so later MODIFY
            // events can be compared.
            changedProjects.add(project);
            checksumMap.put(path.getPath(), FileUtils.checksumCRC32(file));
            fileAdded(project, path.getRelative(), path.getPath());
        } else if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
            changedProjects.add(project);
            checksumMap.remove(path.getPath());
            fileDeleted(project, path.getRelative(), path.getPath());
        } else if (event.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
            if (!Files.exists(path.getPath())) { // file no longer exists
                return;
            }
            // A file never seen before has no stored checksum, so equals fails and the change is
            // reported.
            Long oldChecksum = checksumMap.get(path.getPath());
            Long checksum = FileUtils.checksumCRC32(file);
            if (!checksum.equals(oldChecksum)) {
                changedProjects.add(project);
                checksumMap.put(path.getPath(), checksum);
                fileChanged(project, path.getRelative(), path.getPath());
            }
        }
    }

    /**
     * Skips paths ending in ~, keeps jars directly inside a target folder, and skips anything else
     * whose path string begins with the project's target path.
     */
    private boolean fileShouldBeSkipped(Project project, RelativePath path) {
        if (path.getPath().toString().endsWith("~")) {
            return true;
        }

        String parent = path.getPath().getParent().getFileName().toString();
        if (parent.equals("target") && FilenameUtils.isExtension(path.getPath().getFileName().toString(), "jar")) {
            return false;
        }

        Path target = project.getDirectory().toPath().resolve("target");
        return path.getPath().toString().startsWith(target.toString());
    }

    /**
     * Reads the CRC32 every 500 ms until two consecutive reads match, so listeners get the jar
     * only once writing has stopped. There is no upper bound on the wait; an interrupt ends it
     * early and the jar is still reported.
     */
    private void waitForCompleteFileBuilding(RelativePath path) throws IOException {
        try {
            File file = path.getPath().toFile();
            long oldChecksum = getChecksum(file);
            Thread.sleep(500);
            long newChecksum = getChecksum(file);
            while (newChecksum != oldChecksum) {
                oldChecksum = newChecksum;
                newChecksum = getChecksum(file);
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the file cannot be read, for example while it is being replaced, a random value is
     * returned, which almost surely differs from the previous read and keeps the wait going.
     */
    private long getChecksum(File file) throws IOException {
        try {
            return FileUtils.checksumCRC32(file);
        } catch (Exception e) {
            return new Random().nextLong();
        }
    }

    @PreDestroy
    public void stop() {
        try {
            watcherThread.interrupt();
            watchService.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Handles one ready key at a time. A created directory is registered recursively so new
     * packages are watched, and directory events never reach dispatch; a deleted entry no longer
     * exists, so it is not seen as a directory and its deletion is dispatched. Each file event is
     * dispatched with its path relative to the key's tree root, and exceptions are printed so one
     * bad event does not stop the loop.
     */
    private class Watcher implements Runnable {
        public void run() {
            while (true) {
                WatchKey key;
                try {
                    key = watchService.take();
                } catch (InterruptedException e) {
                    return;
                }
               
                RelativePath path = keys.get(key);
                Path root = path.getRoot();
                Project project = keyProjectsMap.get(key);
                for (WatchEvent<?> event: key.pollEvents()) {
                    WatchEvent.Kind<?> kind = event.kind();
                    @SuppressWarnings("unchecked")
                    WatchEvent<Path> ev = (WatchEvent<Path>) event;
                    Path resolved = path.getPath();
                    Path name = ev.context();
                    Path child = resolved.resolve(name);

                    if (Files.isDirectory(child, LinkOption.NOFOLLOW_LINKS)) {
                        if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
                            try {
                                registerDirRecursive(path.getRoot(), child, project);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }
                    try {
                        dispatch(ev, project, new RelativePath(root, root.relativize(child)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Without reset the key is not queued again and its directory would report no more
                // events.
                key.reset();
            }
        }
    }

    /**
     * Keeps root and relative part apart so listeners receive the path inside the watched tree,
     * while getPath rebuilds the full path.
     */
    private static class RelativePath {
        Path root;
        Path relative;

        RelativePath(Path root, Path relative) {
            this.root = root;
            this.relative = relative;
        }

        Path getRoot() {
            return root;
        }

        Path getRelative() {
            return relative;
        }

        Path getPath() {
            return root.resolve(relative);
        }
    }

}
