/*
 * Handles a POST to multitenancy/rights/sync: it reads every Right row inside a Hibernate
 * transaction and turns the rows into snapshots with RightsBuilder. It then attaches the snapshots
 * to the posted mapping and forwards it to the remote api/multitenancy/rights/sync endpoint. Only
 * a success flag reaches the caller; any failure, local or remote, is logged and reported as
 * false.
 */
package com.valdador.plugin.multitenancy.synchronization.rights;

import com.talrarex.database.authorization.Right;
import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.RestResult;
import com.valdador.pwfl.transaction.TransactionManagerFactory;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("multitenancy/rights")
public class RightsController {
	
	private static final Logger logger = LoggerFactory.getLogger(RightsController.class);
	
	@Autowired
	private RestClient rest;
	
	@Autowired
	private RightsBuilder rb;
	
	
	@RequestMapping(value = "/sync", method = RequestMethod.POST)
	@ResponseBody
	public RestResult syncRights(@RequestBody RightMapping mapping) {
		
		boolean success = true;

		List<RightSnapshot> rights = new ArrayList<RightSnapshot>();
		
		try {
			
			HibernateTransactionManager htm = (HibernateTransactionManager) TransactionManagerFactory.getHibernateTransactionManager();
			// The TransactionTemplate binds a Hibernate session that getCurrentSession below
			// relies on; snapshot building also runs inside it, so the document class and link
			// name lookups happen in the same transaction.
			TransactionTemplate tt = new TransactionTemplate(htm);
			rights = tt.execute(new TransactionCallback<List<RightSnapshot>>() {
				
				@SuppressWarnings("unchecked")
				@Override
				public List<RightSnapshot> doInTransaction(TransactionStatus status) {
					Session session = htm.getSessionFactory().getCurrentSession();
					DetachedCriteria dc = DetachedCriteria.forClass(Right.class);
					// An unrestricted criteria loads all Right rows, and the raw list() result is
					// why the unchecked warning is suppressed.
					List<Right> rights = dc.getExecutableCriteria(session).list();
					return rb.build(rights);
				}
				
			});
			
			// The incoming mapping is modified in place, so any rights the caller sent are
			// replaced by the local snapshots before forwarding.
			mapping.setRights(rights);
			rest.requestWithEntity("api/multitenancy/rights/sync", HttpMethod.POST, Void.class, mapping);
			
		} catch (Exception e) {
			success = false;
			logger.error(e.getMessage(), e);
		}
		
		RestResult result = new RestResult(success);
		
		return result;
	}

}
