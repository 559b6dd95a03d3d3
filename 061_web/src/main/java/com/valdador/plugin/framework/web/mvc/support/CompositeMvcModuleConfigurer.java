/*
 * Passes MVC module callbacks on to a list of configurers kept in Spring order. Each
 * addMvcModuleConfigurers call appends its batch and re-sorts, so batches interleave by order
 * value and ties keep insertion order. configureMessageConverters hands the same converter list to
 * each configurer in turn, so later ones see earlier changes.
 */
package com.valdador.plugin.framework.web.mvc.support;

import com.valdador.plugin.framework.web.mvc.MvcModuleConfigurer;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.OrderComparator;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.Assert;

/**
 * Kompozytowy konfigurer. Umożliwia wykorzystanie wielu konfigurerów
 * jednocześnie.
 * 
 * 
 */
public class CompositeMvcModuleConfigurer implements MvcModuleConfigurer {

	private final List<MvcModuleConfigurer> configurers = new ArrayList<>();

	public void addMvcModuleConfigurers(
			List<MvcModuleConfigurer> configurers) {
		Assert.notEmpty(
				configurers,
				"[Assertion failed] - this collection must not be empty: it must contain at least 1 element");
		this.configurers.addAll(configurers);
		OrderComparator.sort(this.configurers);
	}

	@Override
	public void configureMessageConverters(
			List<HttpMessageConverter<?>> converters) {
		for (MvcModuleConfigurer configurer : configurers) {
			configurer.configureMessageConverters(converters);
		}
	}

}
