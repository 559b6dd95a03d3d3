// Stands in for the workflow server's service of archive devices and directories.
package com.valdador.pwfl.archive;

import java.util.List;

public interface ArchiveStorageService {

	List<Device> getAllDevices();

	List<Directory> getAllDirectories(String... joins);
}
