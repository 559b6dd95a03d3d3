/*
 * GET endpoint that collects the e-mail addresses of the users in the groups listed
 * semicolon-separated in groups_data, and returns them comma-separated. Addresses go into a
 * HashSet, so an address shared by several users or groups appears once, in no defined order. Each
 * failure path returns text beginning with "Błąd: " instead of addresses.
 */
package com.valdador.plugin.spring.controller;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/groups_info")
public class GetEmailsForGroupElectroluxRequest {
	public static Logger log = Logger.getLogger(GetEmailsForGroupElectroluxRequest.class);
	@RequestMapping(value = "emails_from_groups", method = RequestMethod.GET)
    public @ResponseBody String getFilesInfo(@RequestParam("process_id") String processId,
    								   @RequestParam("activity_id") String activityId,
    								   @RequestParam("groups_data") String groups) {
		String result = "Błąd: Wystąpił problem z wtyczką, zgłoś problem administratorowi.";
    	try {
    		
    		// The -1 limit keeps empty names, so "g1;;g2" also queries a group whose name is the
    		// empty string.
    		String[] groupsArray = groups.split(";", -1);
    		
    		Set<String> userEmailSet = new HashSet<String>();
    		
    		if(groupsArray.length > 0) {
    			for(String groupName : groupsArray) {
    				UserFinder userFinder = FinderFactory.getUserFinder();
        			List<User> users = userFinder.findByGroup(groupName);
        			
        			for(User user : users) {
        				// Users without an address, whether null or empty, are skipped.
        				if(!StringUtils.isEmpty(user.getEmail())) {
        					userEmailSet.add(user.getEmail());
        				}
        			}
    			}
    			
    			if(userEmailSet.size() == 0) {
    				// The wording of the message depends on whether one group or several were
    				// named.
    				if(groupsArray.length == 1) {
    					result = "Błąd: Pobranie adresów e-mail z wskazanych grup - brak użytkowników należących do wskazanej grupy.";
    				} 
    				else {
    					result = "Błąd: Pobranie adresów e-mail z wskazanych grup - brak użytkowników należących do wskazanych grup.";
    				}
    				
    			} else {
    				String valueToSet = "";
    				// Joins the set with commas. For example, two addresses A and B become "A,B",
    				// in whatever order the set iterates.
    				for(String email : userEmailSet) {
    					if(valueToSet.length() == 0) {
    						valueToSet = email;
    					} else {
    						valueToSet = valueToSet + "," + email;
    					}
    				}
    				result = valueToSet;
    			}
    			
    		} else {
    			result = "Błąd: Pobranie adresów e-mail z wskazanych grup - brak wartości w parametrze: grupa.";
    		}
    		
    		
    	}catch(Exception e) {
    		log.error(e.getMessage(), e);
    		// The reply carries the exception message after the error prefix.
    		result = "Błąd: " + e.getMessage(); 
    	}
    	
        return result;
    }
}
