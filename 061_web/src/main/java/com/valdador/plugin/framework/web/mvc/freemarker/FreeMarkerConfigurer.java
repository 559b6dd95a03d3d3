/*
 * Builds the FreeMarker Configuration once, when Spring calls afterPropertiesSet, and hands that
 * same instance to FreeMarker views through getConfiguration. It also carries the JSP taglib
 * factory for callers that ask for it. Templates can also be found on the classpath relative to
 * this class.
 */
package com.valdador.plugin.framework.web.mvc.freemarker;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.ext.jakarta.jsp.TaglibFactory;
import freemarker.template.Configuration;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.ui.freemarker.FreeMarkerConfigurationFactory;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfig;

@RequiredArgsConstructor
public class FreeMarkerConfigurer extends FreeMarkerConfigurationFactory 
		implements FreeMarkerConfig, InitializingBean {

	private final TaglibFactory taglibFactory;
	private Configuration configuration;
    
	@Override
	public void afterPropertiesSet() throws Exception {
		// Until this has run, getConfiguration returns null, so anything that reads the
		// configuration earlier gets nothing.
		this.configuration = createConfiguration();
	}

	/* (non-Javadoc)
	 * @see org.springframework.web.servlet.view.freemarker.FreeMarkerConfig#getConfiguration()
	 */
	@Override
	public Configuration getConfiguration() {
		return this.configuration;
	}

	/**
	 * @return the taglibFactory
	 */
	public TaglibFactory getTaglibFactory() {
		return taglibFactory;
	}

    /* (non-Javadoc)
	 * @see org.springframework.ui.freemarker.FreeMarkerConfigurationFactory#postProcessTemplateLoaders(java.util.List)
	 */
	@Override
	protected void postProcessTemplateLoaders(List<TemplateLoader> templateLoaders) {
		// Appended after the loaders already in the list, so it is tried only when those find no
		// template.
		templateLoaders.add(new ClassTemplateLoader(FreeMarkerConfigurer.class, ""));
	}
}
