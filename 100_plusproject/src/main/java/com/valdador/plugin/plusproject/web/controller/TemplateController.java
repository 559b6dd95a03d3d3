/*
 * Lists project templates and creates new ones from existing projects, delegating both operations
 * to ProjectService.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TemplateController {

	@Autowired
	private ProjectService ps;

	/**
	 * query is optional and is passed as null when absent.
	 */
	@RequestMapping(value = "/templates", method = RequestMethod.GET)
	public @ResponseBody List<Project> list(@RequestParam(required = false) String query) {
		return ps.findTemplates(query);
	}

	/**
	 * Overloads list but answers POST: it builds a template named templateName from the project
	 * with id projectId and returns the new Project.
	 */
	@RequestMapping(value = "/templates", method = RequestMethod.POST)
	public @ResponseBody Project list(@RequestParam String templateName, @RequestParam Long projectId) {
		return ps.createProjectTemplate(templateName, projectId);
	}

}
