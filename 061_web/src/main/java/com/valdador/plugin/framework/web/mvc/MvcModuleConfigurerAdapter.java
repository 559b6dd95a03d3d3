/*
 * Abstract MvcModuleConfigurer whose converter callback does nothing, so a subclass overrides it
 * only when it needs to change converters.
 */
package com.valdador.plugin.framework.web.mvc;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;

public abstract class MvcModuleConfigurerAdapter implements
		MvcModuleConfigurer {

	/**
	 * Leaves the passed list as it is, keeping whatever converters it already holds.
	 */
	@Override
	public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
		
	}

}
