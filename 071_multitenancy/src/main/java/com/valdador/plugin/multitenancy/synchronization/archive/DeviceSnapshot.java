/*
 * fromDevice copies the device name and path of an archive Device into a new bean; nothing else of
 * the Device is kept, and later changes to the Device do not reach the snapshot.
 */
package com.valdador.plugin.multitenancy.synchronization.archive;

import com.valdador.pwfl.archive.Device;

/**
 * A storage device of the archive.
 */
public class DeviceSnapshot {

	private String deviceName;
	private String path;

	public static DeviceSnapshot fromDevice(Device device) {
		DeviceSnapshot snapshot = new DeviceSnapshot();
		snapshot.setDeviceName(device.getDeviceName());
		snapshot.setPath(device.getPath());
		return snapshot;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
