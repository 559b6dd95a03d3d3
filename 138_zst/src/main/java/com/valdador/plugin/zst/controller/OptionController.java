/*
 * Exposes Option records through the generic controller base; Spring injects OptionService here as
 * the service that all inherited actions delegate to.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.dao.OptionDao;
import com.valdador.plugin.zst.model.Option;
import com.valdador.plugin.zst.service.OptionService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OptionController extends BaseController<Option, Long, OptionDao, OptionService> {

	private static Logger log = Logger.getLogger(OptionController.class);


	@Autowired
	@Override
	public void setService(OptionService ps) {
		this.service = ps;
	}
}
