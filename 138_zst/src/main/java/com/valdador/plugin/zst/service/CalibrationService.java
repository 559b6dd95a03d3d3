/*
 * Service contract for Calibration entities keyed by Long, adding one operation that takes a
 * calibration and a date.
 */
package com.valdador.plugin.zst.service;

import com.valdador.plugin.zst.dao.CalibrationDao;
import com.valdador.plugin.zst.model.Calibration;

import java.util.Date;

public interface CalibrationService  extends BaseService<Calibration, Long, CalibrationDao>{
    void makeCalibration(Calibration calibration, Date calibrationDate);
}
