/*
 * Renders the plugin's pages: the main page with the current user's page size, and the definition
 * form, empty for a new definition or filled for an existing one. Editing reuses
 * DbDefinitionController.get, so the form shows the same DTO that the JSON endpoint returns.
 */
package com.valdador.plugin.autotasktransfer.web.controller;

import com.valdador.plugin.autotasktransfer.web.dto.TaskTransferDefDto;
import com.valdador.pwfl.administration.user.UserSettingsService;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ViewController {
	@Autowired
	DbDefinitionController dbDefinitionController;

	@Autowired
	UserSettingsService userSettingsService;
	private static final String MAIN = "mainpage";
	private static final String FORM = "form";
	
	@RequestMapping("/")
public ModelAndView definitionTables(HttpSession session,Model model) {
	// The user name comes from a session attribute set elsewhere. It is cast to String, so any
	// other type stored there throws ClassCastException.
	String username=(String) session.getAttribute("username");
	Integer userPageSize=userSettingsService.getUserPageSize(username);
	ModelAndView mav = new ModelAndView(MAIN);
	mav.addObject("userPageSize", userPageSize);
	return mav;
}

	@RequestMapping("/form")
	public ModelAndView newForm() {
		// An empty DTO gives the form blank fields to bind, and a null id, which saveOrUpdate
		// treats as new.
		TaskTransferDefDto entity =new TaskTransferDefDto();
		ModelAndView mav = new ModelAndView(FORM);
		mav.addObject("dto", entity);
		return mav;
	}

	@RequestMapping("/form/{id}")
	public ModelAndView editForm(@PathVariable("id") Long id,Model model) {
		// An unknown id yields an empty DTO from get, so the form opens blank instead of failing.
		TaskTransferDefDto  entity=dbDefinitionController.get(id);
		ModelAndView mav = new ModelAndView(FORM);
		 mav.addObject("dto", entity);
		return mav;
	}
}
