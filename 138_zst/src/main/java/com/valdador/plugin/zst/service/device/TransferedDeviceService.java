/*
 * Service contract for TransferedDevice records, keyed by Long and backed by TransferedDeviceDao,
 * offering only the base operations.
 */
package com.valdador.plugin.zst.service.device;

import com.valdador.plugin.zst.dao.device.TransferedDeviceDao;
import com.valdador.plugin.zst.model.device.TransferedDevice;
import com.valdador.plugin.zst.service.BaseService;

public interface TransferedDeviceService extends BaseService<TransferedDevice, Long, TransferedDeviceDao>{

}
