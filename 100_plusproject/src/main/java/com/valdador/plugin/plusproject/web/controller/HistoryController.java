/*
 * Exposes a GET endpoint under "history" that returns the History entries HistoryService finds for
 * a project, a task or both, passing on whichever ids are given.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.history.History;
import com.valdador.plugin.plusproject.core.history.HistoryService;

import java.util.List;

import org.eclipse.jdt.internal.core.Assert;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("history")
public class HistoryController {

	@Autowired
	private HistoryService hs;

	@RequestMapping(value = "", method = RequestMethod.GET)
	@ResponseBody
	public List<History> getHistory(
			@RequestParam(required = false) Long projectId, 
			@RequestParam(required = false) Long taskId) {
		// At least one id must be present, but either may still be null when passed on, so
		// HistoryService has to accept a null projectId or a null taskId.
		Assert.isTrue(projectId != null || taskId != null, "Required projectId or taskId");
		
		List<History> hist = hs.getHistory(projectId, taskId);
		return hist;
	}
}
