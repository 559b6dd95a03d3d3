/*
 * Records a calibration and moves the linked asset's next calibration date in one transaction: the
 * calibration is saved, then the asset is reloaded through AssetService by the id held on the
 * calibration, given nextControl as its new date and updated.
 */
package com.valdador.plugin.zst.service.internal;

import com.valdador.plugin.zst.dao.CalibrationDao;
import com.valdador.plugin.zst.model.Calibration;
import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.service.CalibrationService;
import com.valdador.plugin.zst.service.asset.AssetService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CalibrationServiceImpl extends BaseServiceImpl<Calibration, Long, CalibrationDao> implements CalibrationService{
	
	@Autowired
	private AssetService ds ;
	
	@Autowired
	public void setDao(CalibrationDao dao) {
		this.dao = dao;
	}
	
	@Override
	@Transactional
	public void makeCalibration(Calibration control,
			Date nextControl) {
		save(control);
		// The calibration must reference an asset whose id is set.
		Asset d = ds.get(control.getAsset().getId());
		d.setNextCalibration(nextControl);
		ds.update(d);
	}

}
