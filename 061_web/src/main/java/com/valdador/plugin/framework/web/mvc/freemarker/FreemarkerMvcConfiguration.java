/*
 * Spring configuration that wires FreeMarker rendering into a plugin's own MVC context. The
 * configurer searches the plugin's application context first, from its root path, and uses the
 * taglib factory taken from the root context. The view resolver maps a view name such as "home" to
 * /views/home.ftl, rendered as UTF-8 HTML, and reuses the root context's decorator resolver and
 * taglib factory. Subclasses can add FreeMarker settings by overriding configureFreemarker.
 */
package com.valdador.plugin.framework.web.mvc.freemarker;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.web.mvc.support.PluginMvcConfigurationSupport;
import com.valdador.plugin.framework.web.support.decorator.ViewDecoratorResolver;

import freemarker.cache.TemplateLoader;
import freemarker.ext.jakarta.jsp.TaglibFactory;

import java.util.Properties;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.ui.freemarker.SpringTemplateLoader;

@Configuration
public class FreemarkerMvcConfiguration extends PluginMvcConfigurationSupport {

	@Bean
	public FreeMarkerConfigurer freemarkerConfigurer() {
		FreeMarkerConfigurer freeMarkerConfigurer = new FreeMarkerConfigurer(
				getRootContext().getBean("com.valdador.plugin.framework.web.TaglibFactory",
						TaglibFactory.class));
		Properties settings = new Properties();
		configureFreemarker(settings);
		// plugin specific loader
		TemplateLoader templateLoader = new SpringTemplateLoader(
				getPlugin().getContext(), "/");
		// Pre-loaders are tried before the other loaders, so a plugin template shadows any
		// template of the same name found later.
		freeMarkerConfigurer.setPreTemplateLoaders(new TemplateLoader[] { templateLoader });
		freeMarkerConfigurer.setFreemarkerSettings(settings);
		return freeMarkerConfigurer;
	}
	
	/**
	 * Metoda umożliwiająca dodanie dodatkowej konfiguracji templatki.
	 * 
	 * @param properties ustawienia Freemarkera
	 */
	protected void configureFreemarker(Properties properties) {
		// Turns off locale-suffixed lookup, so a template is loaded only under the exact name it
		// is given.
		properties.put("localized_lookup", "false");
		// musi być, by widoki i błędy zgłaszały wyjątki
		properties.put("template_exception_handler", "rethrow");
	}

	@Bean
	public DecoratingFreemarkerViewResolver decoratingFreemarkerViewResolver(Plugin plugin) {
		ApplicationContext root = getRootContext();
		DecoratingFreemarkerViewResolver viewResolver = new DecoratingFreemarkerViewResolver(
				plugin,
				root.getBean("decoratorResolver", ViewDecoratorResolver.class),
				root.getBean("com.valdador.plugin.framework.web.TaglibFactory", TaglibFactory.class));
		viewResolver.setPrefix("/views/");
		viewResolver.setSuffix(".ftl");
		viewResolver.setContentType("text/html;charset=UTF-8");
		return viewResolver;
	}

}
