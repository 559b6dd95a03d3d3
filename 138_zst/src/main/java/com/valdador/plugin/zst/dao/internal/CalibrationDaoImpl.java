package com.valdador.plugin.zst.dao.internal;

import com.valdador.plugin.zst.dao.internal.BaseDaoImpl;
import com.valdador.plugin.zst.dao.CalibrationDao;
import com.valdador.plugin.zst.model.Calibration;

import org.springframework.stereotype.Repository;

/**
 * Spring repository for Calibration entities; all data access is inherited from BaseDaoImpl.
 */
@Repository
public class CalibrationDaoImpl extends BaseDaoImpl<Calibration, Long> implements CalibrationDao {
}
