/*
 * Records a control and moves the linked device's next control date in one transaction: the
 * control is saved, then the device is reloaded through DeviceService by the id on the control,
 * given nextControl and updated, so both changes commit or fail together.
 */
package com.valdador.plugin.zst.service.internal;

import com.valdador.plugin.zst.dao.ControlDao;
import com.valdador.plugin.zst.model.Control;
import com.valdador.plugin.zst.model.device.Device;
import com.valdador.plugin.zst.service.ControlService;
import com.valdador.plugin.zst.service.device.DeviceService;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ControlServiceImpl extends BaseServiceImpl<Control, Long, ControlDao> implements ControlService{
	
	private static final Logger logger = Logger.getLogger(ControlServiceImpl.class);

	@Autowired
	private DeviceService ds ;
	
	@Autowired
	public void setDao(ControlDao dao) {
		this.dao = dao;
	}
	
	@Override
	@Transactional
	public void makeControl(Control control,
			Date nextControl) {
		save(control);
		Device d = ds.get(control.getDevice().getId());
		d.setNextControl(nextControl);
		ds.update(d);
	}

}
