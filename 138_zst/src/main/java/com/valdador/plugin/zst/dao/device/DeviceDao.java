package com.valdador.plugin.zst.dao.device;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.device.Device;

/**
 * Data access contract for Device keyed by Long; adds nothing to BaseDao.
 */
public interface DeviceDao extends BaseDao<Device, Long> {
}
