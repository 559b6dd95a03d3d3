/*
 * Serves paged user listings to the user-permission module. It looks up the user service in the
 * application context, converts the module's sorter and filters into this plugin's own Sorter and
 * Filter types, runs one paged query and wraps the total and the rows in a CountedResult.
 */
package com.valdador.plugin.zst.um;

import com.valdador.plugin.um.module.UserPermissionModule;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Filter;
import com.valdador.pwfl.search.SimpleFilter;
import com.valdador.pwfl.search.Sorter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class UserManager implements UserPermissionModule {

	private static final Logger log = Logger.getLogger(UserManager.class.getName());
	
   @PostConstruct
   public void postInit() {
	   log.debug("aaa");
   }
    
	public CountedResult<?> getUsers(List<Filter> filters, List<Sorter> sorters, Integer start, Integer limit) {
		UserService us = null;
	    try {
	      // The service is fetched from the context holder on each call; if the lookup throws, the
	      // error is only logged and us stays null.
	      us = (UserService) ContextHolder.getInstance().getBean(UserService.class);
	    } catch (Exception e) {
	      log.error(e,e);
	    }
	    com.valdador.plugin.zst.util.Sorter s = null;
	    Sorter sort = null;
	    // Only the first sorter is used and any others are ignored; a null or empty list means no
	    // sorting.
	    if(sorters != null && !sorters.isEmpty()) sort = sorters.get(0);
	    if(sort != null) {
			s = new com.valdador.plugin.zst.util.Sorter();
			s.setProperty(sort.getProperty());
			// Direction is passed on as lowercase text, e.g. a direction whose text is ASC becomes
			// "asc".
			s.setDirection(sort.getDirection().toString().toLowerCase());
		}
	    
	    List<com.valdador.plugin.zst.util.Filter> f = new ArrayList<com.valdador.plugin.zst.util.Filter>();
	    if (filters != null) {
	    	for(Filter k : filters) {
	    		// Every filter is cast to SimpleFilter; only property, value and type are copied,
	    		// so no match mode is set on the converted filter.
	    		SimpleFilter key = (SimpleFilter) (Object) k;
	    		com.valdador.plugin.zst.util.Filter ff = new com.valdador.plugin.zst.util.Filter();
	    		ff.setProperty(key.getProperty());
	    		ff.setValue(key.getValue());
	    		ff.setType(key.getType());
	    		f.add(ff);
	    	}
	    }
	    // start and limit pass through unchanged for paging.
	    DBResult<User> users = us.getAll(f,s,start,limit);
	    // The query's total count and its page of rows become the counted result.
	    CountedResult<User> result = new CountedResult<User>(users.getTotal(), users.getData());
	   return result;
	}
	
}
