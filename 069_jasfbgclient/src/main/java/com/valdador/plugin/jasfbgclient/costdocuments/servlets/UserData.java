/*
 * Serves a GET that looks up a user by user name and returns the user's name parts, email, object
 * id and number as a string map, which Spring writes out as the response body. An unknown user
 * yields an empty map rather than an error.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.servlets;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = {"/custom/servlet"})
public class UserData {
	
	private static final Logger log = LoggerFactory.getLogger(UserData.class);
	// The finder is fetched once, when the controller is built, and reused for every request.
	private final UserFinder uf = FinderFactory.getUserFinder();
	
	@RequestMapping(value = "getUserData", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, String> getUserData(@RequestParam String userName) {
		log.trace("*** UserFinder ***");
		Map<String, String> userData = new HashMap<>();
		User user = uf.findByUserName(userName, new String[0]);
		
		if(user != null)
		{
			log.debug("Pobieranie danych użytkownika " + userName);
			userData.put("fullName", user.getFullName());
			userData.put("firstName", user.getFirstName());
			userData.put("lastName", user.getLastName());
			userData.put("email", user.getEmail());
			// The object id is turned into text with String.valueOf, so the map holds only string
			// values.
			userData.put("objectId", String.valueOf(user.getObjectId()));
			userData.put("number", user.getNumber());
		}
		
		 return userData;
	}
}
