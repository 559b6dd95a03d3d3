package com.valdador.plugin.zst.dao;

import com.valdador.plugin.zst.dao.BaseDao;
import com.valdador.plugin.zst.model.Calibration;

/**
 * Data access contract for Calibration keyed by Long; adds nothing to BaseDao.
 */
public interface CalibrationDao extends BaseDao<Calibration, Long> {
}
