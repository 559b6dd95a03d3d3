package com.valdador.plugin.zst.dao.device;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.device.WithdrawnDevice;

/**
 * Data access contract for WithdrawnDevice keyed by Long; adds nothing to BaseDao.
 */
public interface WithdrawnDeviceDao extends BaseDao<WithdrawnDevice, Long> {
}
