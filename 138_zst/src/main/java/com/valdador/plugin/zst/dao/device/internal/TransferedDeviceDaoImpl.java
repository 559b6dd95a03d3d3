package com.valdador.plugin.zst.dao.device.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.device.TransferedDeviceDao;
import com.valdador.plugin.zst.model.device.TransferedDevice;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for TransferedDevice entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class TransferedDeviceDaoImpl extends BaseDaoImpl<TransferedDevice, Long> implements TransferedDeviceDao {
}
