/*
 * Service contract for RestoredDocStation records, relying only on BaseService operations typed by
 * that entity and its DAO.
 */
package com.valdador.plugin.zst.service.docstation;

import com.valdador.plugin.zst.dao.docstation.RestoredDocStationDao;
import com.valdador.plugin.zst.model.docstation.RestoredDocStation;
import com.valdador.plugin.zst.service.BaseService;

public interface RestoredDocStationService extends BaseService<RestoredDocStation, Long, RestoredDocStationDao> {

}
