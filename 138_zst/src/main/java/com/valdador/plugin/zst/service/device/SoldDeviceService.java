/*
 * Service contract for SoldDevice records, keyed by Long and backed by SoldDeviceDao, offering
 * only the base operations.
 */
package com.valdador.plugin.zst.service.device;

import com.valdador.plugin.zst.dao.device.SoldDeviceDao;
import com.valdador.plugin.zst.model.device.SoldDevice;
import com.valdador.plugin.zst.service.BaseService;

public interface SoldDeviceService extends BaseService<SoldDevice, Long, SoldDeviceDao>{

}
