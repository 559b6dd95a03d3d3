/*
 * Serves two GET endpoints that return JSON lists of the tile colours and tile icons a client can
 * choose from. Each endpoint builds its list from all constants of one enum and adds one entry per
 * constant, pairing the constant's code with its enum name. The two methods share no state and
 * follow the same steps.
 */
package com.valdador.plugin.favourites.controller;

import com.valdador.plugin.dashboard.web.support.DynamicListResult;
import com.valdador.pwfl.web.ui.DivanteColor;
import com.valdador.pwfl.web.ui.DivanteIcon;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/ui", produces= MediaType.APPLICATION_JSON_VALUE)
public class UIController {
	
	/* API */
	
	@ResponseBody
	@RequestMapping(value="/tile/colors", method=RequestMethod.GET)
	public DynamicListResult getTileColors() {		
		DynamicListResult colors = new DynamicListResult();
		
		// Order comes from each constant's toString text rather than its declaration position, so
		// the client gets a stable sorted list.
		List<DivanteColor> values = Arrays.stream(DivanteColor.values())
			.sorted(Comparator.comparing(Enum::toString))
			.collect(Collectors.toList());
		
		for(DivanteColor color : values) {
			// The code is the entry's first argument and the constant name its second, and the
			// icon list below keeps the same pairing.
			colors.addEntry(color.getCode(), color.name());			
		}
		
		return colors;
	}
	
	@ResponseBody
	@RequestMapping(value="/tile/icons", method=RequestMethod.GET)
	public DynamicListResult getIcons() {		
		DynamicListResult icons = new DynamicListResult();
		
		List<DivanteIcon> values = Arrays.stream(DivanteIcon.values())
			.sorted(Comparator.comparing(Enum::toString))
			.collect(Collectors.toList());
		
		for(DivanteIcon icon : values) {
			icons.addEntry(icon.getCode(), icon.name());			
		}
		
		return icons;
	}

}
