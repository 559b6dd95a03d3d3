package com.valdador.plugin.zst.dao.device.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.device.WithdrawnDeviceDao;
import com.valdador.plugin.zst.model.device.WithdrawnDevice;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for WithdrawnDevice entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class WithdrawnDeviceDaoImpl extends BaseDaoImpl<WithdrawnDevice, Long> implements WithdrawnDeviceDao {
}
