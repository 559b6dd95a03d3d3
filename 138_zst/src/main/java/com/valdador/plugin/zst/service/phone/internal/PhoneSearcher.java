/*
 * Adapts phones to the generic ISearchable contract and runs every search through the PhoneService
 * bean, looked up from the ContextHolder on each call. Both search variants return one page of
 * phones chosen by start and limit.
 */
package com.valdador.plugin.zst.service.phone.internal;

import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.model.phone.Phone;
import com.valdador.plugin.zst.service.ISearchable;
import com.valdador.plugin.zst.service.phone.PhoneService;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;

public class PhoneSearcher implements ISearchable<Phone> {
	
	/**
	 * Property names that the text search combines into one case-insensitive OR of substring
	 * matches.
	 */
	private static final String[] fields = new String[]{
		"type","imei","additionalEquipment"
	};
	
	@Override
	public Class<Phone> getClazz() {
		return Phone.class;
	}

	@Override
	public List<Phone> search(DetachedCriteria dc, Integer start,Integer limit) {
		// Passes the caller's criteria and paging to the service unchanged.
		PhoneService ps = (PhoneService) ContextHolder.getInstance().getBean(PhoneService.class);
		return ps.find(dc,start,limit);
	}

	@Override
	public List<Phone> search(String query, Integer start, Integer limit) {
		PhoneService ps = (PhoneService) ContextHolder.getInstance().getBean(PhoneService.class);
		DetachedCriteria dc = DetachedCriteria.forClass(Phone.class);
		// One ilike per field, with the query wrapped in % so it can match anywhere in the value;
		// for example, abc becomes %abc%.
		Disjunction or = Restrictions.disjunction(); 
		for(String field : fields){
			or.add(Restrictions.ilike(field, "%"+query+"%"));
		}
		return ps.find(dc,start,limit);
	}
}
