package com.valdador.plugin.zst.dao.device.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.device.SoldDeviceDao;
import com.valdador.plugin.zst.model.device.SoldDevice;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for SoldDevice entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class SoldDeviceDaoImpl extends BaseDaoImpl<SoldDevice, Long> implements SoldDeviceDao {
}
