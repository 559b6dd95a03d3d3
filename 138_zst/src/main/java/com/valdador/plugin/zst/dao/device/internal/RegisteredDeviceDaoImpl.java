package com.valdador.plugin.zst.dao.device.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.device.RegisteredDeviceDao;
import com.valdador.plugin.zst.model.device.RegisteredDevice;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RegisteredDevice entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RegisteredDeviceDaoImpl extends BaseDaoImpl<RegisteredDevice, Long> implements RegisteredDeviceDao {
}
