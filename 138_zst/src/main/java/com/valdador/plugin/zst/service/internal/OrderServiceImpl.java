/*
 * Hands out order numbers by reserving rows in the order number table: getNumber picks the lowest
 * free number just above a taken one and saves it, and release deletes a reserved row so its
 * number can be given out again. Both use the Hibernate session from the injected Service.
 */
package com.valdador.plugin.zst.service.internal;

import com.valdador.plugin.zst.model.OrderNumber;
import com.valdador.plugin.zst.service.OrderService;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrderServiceImpl implements OrderService {
	
	@Autowired
	private com.valdador.plugin.zst.service.Service service;

	@Override
	@Transactional
	public Long getNumber() {
		Session hs = service.getSession();
		
		// The self-join keeps ids whose successor is missing and returns the smallest plus one:
		// ids 1, 2 and 4 give 3, and an empty table gives null, so 1 is used.
		SQLQuery sql = hs.createSQLQuery("select min(n1.id)+1 as num from pm_modules_zst_ordernumber n1 left join pm_modules_zst_ordernumber n2 on (n1.id+1)=n2.id where n2.id is null");
		sql.addScalar("num", StandardBasicTypes.LONG);
		Long num = (Long) sql.uniqueResult();
		if (num == null) num = 1L;
		
		OrderNumber on = new OrderNumber();
		on.setId(num);
		
		hs.save(on);
		return num;
	}

	@Override
	@Transactional
	public void release(Long id) {
		Session hs = service.getSession();
		
		OrderNumber on = (OrderNumber) hs.get(OrderNumber.class, id);
		if (on != null) {
			hs.delete(on);
		}	
		
	}

}
