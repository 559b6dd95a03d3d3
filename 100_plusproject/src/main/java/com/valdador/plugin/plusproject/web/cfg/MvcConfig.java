/*
 * Registers the JSON converter built on HibernateAwareObjectMapper as a bean and places it first
 * among the MVC message converters.
 */
package com.valdador.plugin.plusproject.web.cfg;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.valdador.plugin.framework.web.mvc.MvcModuleConfigurerAdapter;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Configuration
public class MvcConfig extends MvcModuleConfigurerAdapter {
	
	@Autowired
	private SystemContext systemContext;	
	
	@Override
	public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
		// Index 0 makes this converter consulted before any converter already in the list, so JSON
		// goes through this mapper.
		converters.add(0, converter());
	}

	@Bean
	public MappingJackson2HttpMessageConverter converter() {
		MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
		converter.setObjectMapper(new HibernateAwareObjectMapper(systemContext));
		// Unknown JSON properties are ignored instead of rejecting the request body.
		converter.getObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return converter;
	}
	
}
