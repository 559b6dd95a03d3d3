package com.valdador.plugin.zst.dao.device.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.device.RestoredDeviceDao;
import com.valdador.plugin.zst.model.device.RestoredDevice;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for RestoredDevice entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class RestoredDeviceDaoImpl extends BaseDaoImpl<RestoredDevice, Long> implements RestoredDeviceDao {
}
