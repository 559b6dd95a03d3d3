/*
 * Callback contract in which an implementation may add, remove or reorder entries in the HTTP
 * message converter list it receives.
 */
package com.valdador.plugin.framework.web.mvc;

import java.util.List;

import org.springframework.http.converter.HttpMessageConverter;

public interface MvcModuleConfigurer {

	void configureMessageConverters(List<HttpMessageConverter<?>> converters);

}
