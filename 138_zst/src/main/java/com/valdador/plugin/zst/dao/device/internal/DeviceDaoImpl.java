package com.valdador.plugin.zst.dao.device.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.device.DeviceDao;
import com.valdador.plugin.zst.model.device.Device;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for Device entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class DeviceDaoImpl extends BaseDaoImpl<Device, Long> implements DeviceDao {
}
