/*
 * Manages city records through the generic base controller and overrides remove, so that a failed
 * delete reaches the client as a ReadableException carrying a message key about the city being
 * referenced.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.CityDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.City;
import com.valdador.plugin.zst.service.CityService;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CityController extends BaseController<City, Long, CityDao, CityService>{

	private static Logger log = Logger.getLogger(CityController.class);
	
	@Autowired
	public void setService(CityService ps) {
		this.service = ps;
	}
	
	@Override
    public void remove(@Param(name = "ids") List<Long> ids) {
		// Ids are deleted one at a time; the first failure ends the loop, and ids after it are not
		// attempted.
		for (Long id : ids) {
            City obj = (City) this.service.get(id);
            try{
            	service.delete(obj);
            }catch(Exception e){
            	throw new ReadableException("cant-remove-city-because-it-is-referenced");
            }
            
        }
    }

}
