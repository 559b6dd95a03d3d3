// Stands in for the workflow server's storage device that holds archive directories.
package com.valdador.pwfl.archive;

public class Device {

	private final String deviceName;
	private final String path;

	public Device(String deviceName, String path) {
		this.deviceName = deviceName;
		this.path = path;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getPath() {
		return path;
	}
}
