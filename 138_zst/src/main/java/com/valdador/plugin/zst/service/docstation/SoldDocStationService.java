/*
 * Service contract for SoldDocStation records, which declares no methods beyond those inherited
 * from BaseService.
 */
package com.valdador.plugin.zst.service.docstation;

import com.valdador.plugin.zst.dao.docstation.SoldDocStationDao;
import com.valdador.plugin.zst.model.docstation.SoldDocStation;
import com.valdador.plugin.zst.service.BaseService;

public interface SoldDocStationService extends BaseService<SoldDocStation, Long, SoldDocStationDao> {

}
