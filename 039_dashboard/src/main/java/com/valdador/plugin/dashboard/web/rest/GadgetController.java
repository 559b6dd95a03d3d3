/*
 * Serves the catalogue of gadget definitions contributed through the plugin framework and saves a
 * gadget's property values from a form post. Saving runs in two stages that share one Errors
 * object. First, raw string values are parsed into the gadget's properties; then, only if none
 * failed, the gadget's own validator class checks them. The dashboard is updated only when both
 * stages leave Errors successful, and the Errors are returned with status 200 whether or not they
 * hold errors, so clients must read the body.
 */
package com.valdador.plugin.dashboard.web.rest;

import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.DashboardService;
import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.exception.DashboardNotFoundException;
import com.valdador.plugin.dashboard.exception.UnauthorizedException;
import com.valdador.plugin.dashboard.gadget.Errors;
import com.valdador.plugin.dashboard.gadget.GadgetDefinition;
import com.valdador.plugin.dashboard.gadget.GadgetPropertyValidator;
import com.valdador.plugin.dashboard.gadget.Property;
import com.valdador.plugin.dashboard.web.support.dto.GadgetDefinitionDto;
import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class GadgetController extends RestSupport {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private PluginFramework framework;
    
    @Autowired
    private DashboardService dashboardService;
    
    @RequestMapping(value = "/gadgets/definitions", method = { RequestMethod.GET })
    @ResponseBody
    public Map<String, Object> avaiableGadgets() {
    	List<GadgetDefinitionDto> definitions = new ArrayList<>();
		List<Module<GadgetDefinition>> gadgetModules = framework.getModules(GadgetDefinition.class);
		for (Module<GadgetDefinition> module : gadgetModules) {
			GadgetDefinition definition = module.getObject();
			if(definition != null)
				definitions.add(GadgetDefinitionDto.create(definition));
		}
		Map<String, Object> result = new HashMap<>();
		result.put("records", definitions);
		return result;
    }
    
    @RequestMapping(value = "/dashboard/{dashId}/gadgets/{gadgetId}/properties", method = { RequestMethod.POST })
    @ResponseBody
    @Transactional
    public ResponseEntity<Errors> saveGadgetProperties(@PathVariable Long dashId, @PathVariable Long gadgetId, @RequestParam Map<String, String> properties) throws UnauthorizedException {

    	Dashboard dashboard = this.dashboardService.getDashboard(dashId);
    	
    	if(dashboard == null)
    		throw new DashboardNotFoundException();
    	
		Gadget gadget = dashboard.getGadget(gadgetId);
		Plugin plugin = gadget.getPlugin();
		Errors errors = new Errors(plugin);
		Map<String, Property<?>> gadgetProps = gadget.getProperties();
	    for (String name : properties.keySet()) {
			Property<?> property = gadgetProps.get(name);
			if(property == null) {
				logger.debug("No property [{}] found in gadget {}", name, gadget);
				continue;
			}
			try {
				// Properties earlier in the loop may already hold new values when a later one
				// fails; in that case updateDashboard is skipped, but those in-memory values stay
				// set on the gadget.
				property.setRawValue(properties.get(name));
			} catch(RuntimeException e) {
				logger.debug("Could not set property [{}] new value: {}", property, properties.get(name));
				errors.add(property);
			}
		}
	    
	    // The custom validator only sees fully parsed values, and its findings are checked again
	    // before updateDashboard runs.
	    if(errors.isSuccess()) {
	    	validatePropertiesUsingCustomValidator(plugin, gadget, errors);

	    	if(errors.isSuccess()) {
		    	dashboardService.updateDashboard(dashboard);
		    }
	    }
	    
	    return new ResponseEntity<Errors>(errors, HttpStatus.OK);
    }

	/**
	 * Creates the gadget's validator class as a bean through the owning plugin's application
	 * context, so it can be autowired from that plugin's beans. It runs the validator over every
	 * property of the gadget, not only the posted ones, and a gadget with no validator class adds
	 * nothing. A bean-creation failure or any RuntimeException is logged and swallowed, so only
	 * errors added before the failure count.
	 */
	private void validatePropertiesUsingCustomValidator(Plugin plugin, Gadget gadget, Errors errors) {
		Class<GadgetPropertyValidator> validator = gadget.getPropertyValidatorClass();
		if(validator != null) {
			logger.debug("Custom gadget property validator class found [{}]", validator);
			try {
				GadgetPropertyValidator validatorBean = plugin.getContext().getAutowireCapableBeanFactory().createBean(validator);
				for(Property<?> property : gadget.getProperties().values()) {
					logger.debug("Validating property [{}] using validator [{}({})]", property, validatorBean, validatorBean.getClass());
					validatorBean.validateProperty(property, errors);
				}
			} catch (BeansException e) {
				logger.warn("Could not instantiate validator class [{}]", validator, e);
			} catch (RuntimeException e) {
				logger.warn("Unexpected error occured during gadget [{}] properties validation", gadget, e);
			}
		}
	}

}
