/*
 * Exposes POST /api/fullusername, which maps a username to that user's full name.
 */
package com.valdador.plugin.attachment.controller;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api")
public class UserController {

	@Autowired
	private UserService userService;
	
	/**
	 * When UserService finds no user, the username as given is returned in place of a full name.
	 */
	@RequestMapping(value = "fullusername", method = RequestMethod.POST)
	public @ResponseBody
	String getFullName(@RequestParam(value = "username") String userName) {

		User user = userService.getUser(userName);
		if (user != null) {
			return user.getFullName();
		}
		return userName;
	}

}
