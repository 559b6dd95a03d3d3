/*
 * Option service that keys options by the pair of name and type. save and update first run
 * checkDuplicate, which throws a ReadableException naming the option when an option with the same
 * name and type exists. find looks up one option by type and name, returning the first match or
 * null.
 */
package com.valdador.plugin.zst.service.internal;

import com.valdador.plugin.zst.dao.OptionDao;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.Option;
import com.valdador.plugin.zst.service.OptionService;

import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OptionServiceImpl extends BaseServiceImpl<Option, Long, OptionDao> implements OptionService {
	
	private static final Logger logger = Logger.getLogger(OptionServiceImpl.class);
	
	@Autowired
	public void setDao(OptionDao dao) {
		this.dao = dao;
	}

	@Override
	@Transactional
	public void update(Option obj) {
		checkDuplicate(obj);
		super.update(obj);
	}

	@Override
	@Transactional
	public Long save(Option obj) {
		checkDuplicate(obj);
		return super.save(obj);
	}
	
	/**
	 * The same name under a different type is allowed.
	 */
	public void checkDuplicate(Option obj) {
		DetachedCriteria dc = DetachedCriteria.forClass(Option.class);
		dc.add(Restrictions.eq("name", obj.getName()));
		dc.add(Restrictions.eq("type", obj.getType()));
		Option o = findOne(dc);
		if(o != null) throw new ReadableException("Element o nazwie: " + obj.getName() + " już istnieje.");
	}

	@Override
	@Transactional
	public Option find(String type, String value) {
		DetachedCriteria dc = DetachedCriteria.forClass(Option.class);
		dc.add(Restrictions.eq("name", value));
		dc.add(Restrictions.eq("type", type));
		Option o = findOne(dc);
		return o;
	}

}
