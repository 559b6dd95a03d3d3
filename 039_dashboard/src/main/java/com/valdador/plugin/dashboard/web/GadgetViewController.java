/*
 * Spring MVC controller for gadget views. The introduction page gets a flag saying whether the
 * user owns the current gadget's dashboard. The gadget page gets the Gadget entity, its JSON form,
 * the requested URL, the gadget id and a render timestamp as model attributes. Both handlers read
 * gadget state through DashboardService.
 */
package com.valdador.plugin.dashboard.web;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.dashboard.DashboardService;
import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.web.support.GadgetControllerSupport;
import com.valdador.plugin.dashboard.web.support.dto.GadgetDto;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class GadgetViewController extends GadgetControllerSupport {

	/**
	 * Model key for the Gadget entity itself. The class-name prefix keeps it apart from the short
	 * keys set next to it.
	 */
	public static final String GADGE_ATTRIBUTE = GadgetViewController.class.getName() + ".GADGET";

	@Autowired
	private DashboardService dashboardService;

	/**
	 * Used here only to turn a GadgetDto into the JSON string for the view.
	 */
	private ObjectMapper mapper = new ObjectMapper();

	@RequestMapping(value = "/gadget/introduction", method = RequestMethod.GET)
	public String showIntroduction(Model model) {
		Gadget gadget = getGadget();
		model.addAttribute("owner", dashboardService.isOwner(gadget.getDashboard()));
		return "gadget/introduction";
	}
	
	@RequestMapping(value = "/showgadget", method = RequestMethod.GET)
	public String showGadget(@RequestParam Long gadget,
							 @RequestParam String url,
							 Model model) throws JsonProcessingException {
		Gadget instance = dashboardService.getGadget(gadget);
		// An id that no longer resolves ends the request with IllegalStateException instead of
		// rendering a view with no gadget.
		if(instance == null) {
			throw new IllegalStateException("Gadget does not exists anymore");
		}
		model.addAttribute(GADGE_ATTRIBUTE, instance);
		model.addAttribute("gadget", mapper.writeValueAsString(GadgetDto.create(instance)));
		model.addAttribute("gadgetUrl", url);
		model.addAttribute("gadgetId", gadget);
		// The Instant taken when the model is built, exposed to the view as the generation time.
		model.addAttribute("generateDate", new Date().toInstant());
		return "gadget/gadget";
	}

}
