/*
 * A flat, serialisable copy of an archive Directory. The factory copies name, size and threshold
 * and reduces the device and root directory to their names, so no entity graph goes over the wire.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.valdador.pwfl.archive.Directory;

public class DirectorySnapshot {

	private String directoryName;
	private Long directorySize;
	private Long directoryThreshold;
	/**
	 * Holds the root directory's name, not the directory object.
	 */
	private String rootDir;
	/**
	 * Holds the device's name, taken from getDeviceName.
	 */
	private String device;

	/**
	 * A null device or root directory leaves that field null; for example, a directory with no
	 * root gives rootDir null while its own name is still copied.
	 */
	public static DirectorySnapshot fromDirectory(Directory dir) {
		DirectorySnapshot snapshot = new DirectorySnapshot();
		snapshot.setDirectoryName(dir.getDirectoryName());
		snapshot.setDirectorySize(dir.getDirectorySize());
		snapshot.setDirectoryThreshold(dir.getDirectoryThreshold());
		if (dir.getDevice() != null) snapshot.setDevice(dir.getDevice().getDeviceName());
		if (dir.getRootDir() != null) snapshot.setRootDir(dir.getRootDir().getDirectoryName());
		return snapshot;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName;
	}

	public Long getDirectorySize() {
		return directorySize;
	}

	public void setDirectorySize(Long directorySize) {
		this.directorySize = directorySize;
	}

	public Long getDirectoryThreshold() {
		return directoryThreshold;
	}

	public void setDirectoryThreshold(Long directoryThreshold) {
		this.directoryThreshold = directoryThreshold;
	}

	public String getRootDir() {
		return rootDir;
	}

	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}
}
