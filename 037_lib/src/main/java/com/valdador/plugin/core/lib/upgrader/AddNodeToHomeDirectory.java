/*
 * Copies two node binaries bundled on the classpath into the directory named by a home system
 * property, then gives the non-.exe copy execute permission. run makes both copies before calling
 * markUnixNodeExecutable, because the permission change needs the file to exist. The public path
 * constants are shared with NodeServiceImpl so that other code finds the same files.
 */
package com.valdador.plugin.core.lib.upgrader;

import com.valdador.upgrader.change.task.Task;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Objects;

public class AddNodeToHomeDirectory implements Task {

    private static final String NODE_VERSION = "24.11.1";
    /**
     * Both destination paths are relative to the home directory; for example, a home of /opt/h
     * gives /opt/h/files/node/node.exe.
     */
    public static final String WINDOWS_HOME_DESTINATION_PATH = "files/node/node.exe";
    public static final String LINUX_HOME_DESTINATION_PATH = "files/node/node";
    private static final String PLUSWORKFLOW_HOME = "plusworkflow.home";

    @Override
    public void run() throws IOException {
        copyFile("node/" + NODE_VERSION + "/node.exe", WINDOWS_HOME_DESTINATION_PATH);
        copyFile("node/" + NODE_VERSION + "/node", LINUX_HOME_DESTINATION_PATH);
        markUnixNodeExecutable();
    }

    @Override
    public void rollback() {
    }

    void copyFile(String fileToCopy, String homeDestinationDir) throws IOException {
        // If the home property is unset, Paths.get throws NullPointerException before any resource
        // is read.
        Path destinationPath = Paths.get(System.getProperty(PLUSWORKFLOW_HOME), homeDestinationDir);
        // A resource that is missing from the classpath fails here with NullPointerException
        // instead of producing an empty file.
        try (InputStream fileInputStream = Objects.requireNonNull(getClass().getClassLoader().getResource(fileToCopy)).openStream()) {
            Path parentDirectory = destinationPath.getParent();
            if (parentDirectory != null && !Files.exists(parentDirectory)) {
                Files.createDirectories(parentDirectory);
            }
            // REPLACE_EXISTING lets the task run again and overwrite copies left by an earlier
            // run.
            Files.copy(fileInputStream, destinationPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private void markUnixNodeExecutable() {
        Path unixNodeDestination = Paths.get(System.getProperty(PLUSWORKFLOW_HOME), LINUX_HOME_DESTINATION_PATH);

        try {
            // This is mode 755: the owner gets full access, and the group and others get read and
            // execute.
            Files.setPosixFilePermissions(unixNodeDestination, EnumSet.of(
                    PosixFilePermission.OWNER_READ,
                    PosixFilePermission.OWNER_WRITE,
                    PosixFilePermission.OWNER_EXECUTE,
                    PosixFilePermission.GROUP_READ,
                    PosixFilePermission.GROUP_EXECUTE,
                    PosixFilePermission.OTHERS_READ,
                    PosixFilePermission.OTHERS_EXECUTE
            ));
        } catch (UnsupportedOperationException | IOException ignored) {
            // File systems without POSIX permissions: fall back to the plain executable flag
            unixNodeDestination.toFile().setExecutable(true, false);
        }
    }

}
