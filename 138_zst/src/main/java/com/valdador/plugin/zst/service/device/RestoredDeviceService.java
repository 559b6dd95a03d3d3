/*
 * Service contract for RestoredDevice records, keyed by Long and backed by RestoredDeviceDao,
 * offering only the base operations.
 */
package com.valdador.plugin.zst.service.device;

import com.valdador.plugin.zst.dao.device.RestoredDeviceDao;
import com.valdador.plugin.zst.model.device.RestoredDevice;
import com.valdador.plugin.zst.service.BaseService;

public interface RestoredDeviceService extends BaseService<RestoredDevice, Long, RestoredDeviceDao>{

}
