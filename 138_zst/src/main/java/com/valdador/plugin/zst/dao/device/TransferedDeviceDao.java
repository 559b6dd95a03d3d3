package com.valdador.plugin.zst.dao.device;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.device.TransferedDevice;

/**
 * Data access contract for TransferedDevice keyed by Long; adds nothing to BaseDao.
 */
public interface TransferedDeviceDao extends BaseDao<TransferedDevice, Long> {
}
