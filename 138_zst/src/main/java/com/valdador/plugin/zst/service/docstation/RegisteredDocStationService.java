/*
 * Service contract for RegisteredDocStation records that adds nothing to the BaseService
 * operations for that entity and its DAO.
 */
package com.valdador.plugin.zst.service.docstation;

import com.valdador.plugin.zst.dao.docstation.RegisteredDocStationDao;
import com.valdador.plugin.zst.model.docstation.RegisteredDocStation;
import com.valdador.plugin.zst.service.BaseService;

public interface RegisteredDocStationService extends BaseService<RegisteredDocStation, Long, RegisteredDocStationDao> {

}
