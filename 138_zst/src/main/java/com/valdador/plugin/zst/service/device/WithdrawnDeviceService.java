/*
 * Service contract for WithdrawnDevice records, keyed by Long and backed by WithdrawnDeviceDao,
 * offering only the base operations.
 */
package com.valdador.plugin.zst.service.device;

import com.valdador.plugin.zst.dao.device.WithdrawnDeviceDao;
import com.valdador.plugin.zst.model.device.WithdrawnDevice;
import com.valdador.plugin.zst.service.BaseService;

public interface WithdrawnDeviceService extends BaseService<WithdrawnDevice, Long, WithdrawnDeviceDao>{

}
