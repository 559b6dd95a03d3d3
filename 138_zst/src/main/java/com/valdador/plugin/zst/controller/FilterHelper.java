/*
 * Adds access-rights filters to asset queries based on the user's level. For the "kiso" level,
 * assetFilter adds one OR group: either code equals "MSW" and measurementRegistration is true, or
 * the rights filters UserService builds for "owner.userId" match. For every other level it calls
 * UserService.filterRights with the given property.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.Filter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FilterHelper {
	
	@Autowired
	private UserService us;
	
	
	/**
	 * Appends one "groupor" filter that holds two "groupand" groups, adds it to the caller's list
	 * in place, and returns that same list.
	 */
	private List<Filter> addRupFilter(List<Filter> filters, String userName, String prop) {
		
		
		
		Filter g = new Filter();
		g.setMode("groupand");
		
		List<Filter> fils = new ArrayList<>();
		Filter f = new Filter();
		f.setProperty("code");
		f.setMode("eq");
		f.setValue("MSW");
		f.setType(String.class);
		
		Filter f2 = new Filter();
		f2.setProperty("measurementRegistration");
		f2.setMode("eq");
		f2.setValue(true);
		f2.setType(Boolean.class);
		
		fils.add(f);
		fils.add(f2);
		
		g.setValue(fils);

		Filter g2 = new Filter();
		g2.setMode("groupand");

		
		List<Filter> uf = us.filterRights(new ArrayList<Filter>(), "owner.userId", userName);
				
				
		g2.setValue(uf);
				
		Filter g3 = new Filter();		
		g3.setProperty("");
		g3.setMode("groupor");
		
		List<Filter> xx = new ArrayList<>();
		xx.add(g);
		xx.add(g2);
		g3.setValue(xx);
		
		filters.add(g3);
		
		
		return filters;
	}

	public void assetFilter(List<Filter> filters, String userName, String prop) {
		
		User user = us.getByField("userId", userName);
		// The user must exist and have user info; otherwise this line throws.
		String level = user.getUserInfo().getLevel();
		
		if(level.equals("kiso")) {
			// kierownicy z KISO maja miec dostep do aparatury pomiarowej we wszystkich oddzialach
			// a nie tylko swojej BU. Dlatego nie sprawdzam obecnosci w BU
			
			filters = addRupFilter(filters, userName, prop);
			
		} else {
			filters = us.filterRights(filters, prop, userName);
		}
		
		
		
	}
	
	
	
}
