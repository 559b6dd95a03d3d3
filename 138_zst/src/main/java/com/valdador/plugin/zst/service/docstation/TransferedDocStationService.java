/*
 * Service contract for TransferedDocStation records, the transfer history saved by
 * DocStationServiceImpl, with only BaseService operations inherited.
 */
package com.valdador.plugin.zst.service.docstation;

import com.valdador.plugin.zst.dao.docstation.TransferedDocStationDao;
import com.valdador.plugin.zst.model.docstation.TransferedDocStation;
import com.valdador.plugin.zst.service.BaseService;

public interface TransferedDocStationService extends BaseService<TransferedDocStation, Long, TransferedDocStationDao> {

}
