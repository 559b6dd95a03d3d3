/*
 * Service contract for WithdrawnDocStation records, which DocStationServiceImpl saves on
 * withdrawal; it inherits only BaseService operations.
 */
package com.valdador.plugin.zst.service.docstation;

import com.valdador.plugin.zst.dao.docstation.WithdrawnDocStationDao;
import com.valdador.plugin.zst.model.docstation.WithdrawnDocStation;
import com.valdador.plugin.zst.service.BaseService;

public interface WithdrawnDocStationService extends BaseService<WithdrawnDocStation, Long, WithdrawnDocStationDao> {

}
