/*
 * Spring MVC controller for the settings, administration and dashboard pages. The dashboard page
 * takes an id from the request, else from the HTTP session, and records it in the session. It
 * falls back to the primary dashboard when there is no id or the id does not resolve, and
 * redirects to the settings entry of the user account page if there is still no dashboard. The
 * chosen dashboard is written into the model as pretty-printed JSON.
 */
package com.valdador.plugin.dashboard.web;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.talrarex.util.Authorization;
import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.DashboardService;
import com.valdador.plugin.dashboard.exception.UnauthorizedException;
import com.valdador.plugin.dashboard.web.support.dto.DashboardDto;
import com.valdador.plugin.dashboard.web.support.dto.GadgetDashboardDto;

import java.sql.SQLException;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class ViewController {

	@Autowired
	private DashboardService dashboardService;

	private ObjectMapper objectMapper = new ObjectMapper();

	@RequestMapping(value = "/settings", method = RequestMethod.GET)
	public String showSettings(Model model) {
		// A missing default dashboard leaves a null model attribute instead of a DTO.
		Dashboard dashboard = dashboardService.getDefaultDashboard();
		model.addAttribute("defaultDashboard", dashboard == null ? null : DashboardDto
				.create(dashboard));
		return "settings";
	}

	@RequestMapping(value = "/administration", method = RequestMethod.GET)
	public String showAdministration(HttpSession session) throws SQLException {
		String username = (String) session.getAttribute("username");
		// The page opens only when the rights check returns 0; any other value throws
		// SecurityException.
		int rights = Authorization.checkRight("system.admin", username, false, false);
		if (rights==0){
			return "administration";
		} else {
			throw new SecurityException("No permission");
		}
		
	}	
	
	@RequestMapping(value = { "/", "/dashboard" }, method = RequestMethod.GET)
	@Transactional
	public String showDashboard(@RequestParam(required = false) Long id, Model model, HttpSession session)
			throws JsonProcessingException, UnauthorizedException {
		Dashboard dashboard = null;
		if (id == null) {
			id = (Long) session.getAttribute("dashboardId");
		}
		if (id != null) {
			// The id is stored before it is resolved, so an id that does not resolve still stays
			// in the session and is tried again on later requests that carry no id.
			session.setAttribute("dashboardId", id);
			dashboard = dashboardService.getDashboard(id);
			if (dashboard == null) {
				dashboard = dashboardService.getPrimaryDashboard();
			}
		} else {
			dashboard = dashboardService.getPrimaryDashboard();
		}
		if (dashboard == null) {
			return "redirect:/ShowUserAccount.do#com.valdador.plugin-dashboard:settings-entry";
		}
		// A new pretty-printing writer is built on each request from the shared mapper.
		ObjectWriter writer = objectMapper.writerWithDefaultPrettyPrinter();
		model.addAttribute("dashboard", writer.writeValueAsString(GadgetDashboardDto.create(dashboard)));
		return "dashboard";
	}

}
