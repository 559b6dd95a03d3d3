// Stands in for the workflow server's archive directory on a storage device.
package com.valdador.pwfl.archive;

public class Directory {

	private final String directoryName;
	private final Long directorySize;
	private final Long directoryThreshold;
	private final Device device;
	private final Directory rootDir;

	public Directory(String directoryName, Long directorySize, Long directoryThreshold, Device device, Directory rootDir) {
		this.directoryName = directoryName;
		this.directorySize = directorySize;
		this.directoryThreshold = directoryThreshold;
		this.device = device;
		this.rootDir = rootDir;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	/** The bytes the directory's files take. */
	public Long getDirectorySize() {
		return directorySize;
	}

	/** The size at which the directory counts as full; null for no limit. */
	public Long getDirectoryThreshold() {
		return directoryThreshold;
	}

	public Device getDevice() {
		return device;
	}

	public Directory getRootDir() {
		return rootDir;
	}
}
