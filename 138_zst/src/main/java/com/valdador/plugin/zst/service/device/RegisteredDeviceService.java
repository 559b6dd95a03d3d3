/*
 * Service contract for RegisteredDevice records, keyed by Long and backed by RegisteredDeviceDao,
 * offering only the base operations.
 */
package com.valdador.plugin.zst.service.device;

import com.valdador.plugin.zst.dao.device.RegisteredDeviceDao;
import com.valdador.plugin.zst.model.device.RegisteredDevice;
import com.valdador.plugin.zst.service.BaseService;

public interface RegisteredDeviceService extends BaseService<RegisteredDevice, Long, RegisteredDeviceDao> {

}
