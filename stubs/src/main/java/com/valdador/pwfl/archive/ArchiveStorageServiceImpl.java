// Stands in for the workflow server's archive storage: one local device holding the host store's archive directory.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.util.HostStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArchiveStorageServiceImpl implements ArchiveStorageService {

	private final HostStore store = HostStore.get();

	@Override
	public List<Device> getAllDevices() {
		return new ArrayList<>(Collections.singletonList(device()));
	}

	@Override
	public List<Directory> getAllDirectories(String... joins) {
		long used = HostStore.list(store.files()).stream().mapToLong(WfFile::getSize).sum();
		return new ArrayList<>(Collections.singletonList(
				new Directory(store.archiveDirectory().toString(), used, null, device(), null)));
	}

	private Device device() {
		return new Device("local", store.archiveDirectory().toString());
	}
}
