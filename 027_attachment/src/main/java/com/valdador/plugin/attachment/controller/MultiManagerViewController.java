/*
 * Renders the multi-manager view, passing it the session user's page size and the raw path value.
 */
package com.valdador.plugin.attachment.controller;

import com.valdador.pwfl.administration.user.UserSettingsService;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class MultiManagerViewController {

	private static final String MULTIMANAGER = "multi-manager";
	
	@Autowired
	UserSettingsService userSettingsService;

	/**
	 * The session's username attribute selects the page size from UserSettingsService. The data64
	 * segment reaches the view unchanged, and the Model parameter is not used.
	 */
	@RequestMapping("/multimanager/{data64}")
	public ModelAndView editForm(@PathVariable("data64") String data, HttpSession session, Model model) {
		
		String username = (String) session.getAttribute("username");
		Integer userPageSize = userSettingsService.getUserPageSize(username);
		
		ModelAndView mav = new ModelAndView(MULTIMANAGER);
		mav.addObject("userPageSize",userPageSize);
		mav.addObject("data64", data);
		return mav;
	}


}
