/*
 * Serves the tree page. A request to tree returns the view name tree and sets the current locale's
 * language code as the request attribute lang.
 */
package com.valdador.plugin.treeview.view.controller;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class ViewController {

	private static final String TREE_VIEW = "tree";

	@RequestMapping(TREE_VIEW)
	public String menu(HttpServletRequest request) {
		// The language comes from the locale that Spring binds to the current thread.
		request.setAttribute("lang", LocaleContextHolder.getLocale().getLanguage());
		return TREE_VIEW;
	}
}
