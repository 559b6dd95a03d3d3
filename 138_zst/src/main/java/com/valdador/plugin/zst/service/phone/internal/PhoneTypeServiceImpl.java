/*
 * Implements the phone type service and keeps type names unique: save and update both look up a
 * stored type with the same name first and refuse the write if one is found.
 */
package com.valdador.plugin.zst.service.phone.internal;

import com.valdador.plugin.zst.dao.phone.PhoneTypeDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.phone.PhoneType;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.phone.PhoneTypeService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PhoneTypeServiceImpl extends BaseServiceImpl<PhoneType,Long,PhoneTypeDao>
	implements PhoneTypeService {
	
	private static final Logger logger = Logger.getLogger(PhoneTypeServiceImpl.class);
	
	@Autowired
	public void setDao(PhoneTypeDao dao ){
		this.dao=dao;
	}
	
	@Override
	public void update(PhoneType obj){
		
		checkDuplicate(obj);
		
		super.update(obj);
	}
	
	@Override
	@Transactional
	public Long save(PhoneType obj){
		
		 checkDuplicate(obj);
		 
		return super.save(obj);
	}

	/**
	 * Throws a ReadableException whose user-facing message, in Polish, names the type and says it
	 * already exists; when no stored type has that name it returns quietly.
	 */
	public void checkDuplicate(PhoneType obj) {
		PhoneType pt = this.getByField("name", obj.getName());
		if(pt!=null){
			throw new ReadableException("Rodzaj aparatu o nazwie: "+obj.getName()+" ju\u017c istnieje.");			
		}
	}
	 
	@Override
	@Transactional
	public PhoneType getType(String name){
		// Returns whatever getByField finds for the name, so a name with no stored type gets that
		// method's no-match result.
		return getByField("name", name);
	}
}
