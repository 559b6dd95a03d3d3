/*
 * Base Spring MVC configuration for one plugin's own web context. It prefixes every request
 * mapping with /{plugin key}, serves /resources/ under two URL patterns with short and month-long
 * caching, forwards locale handling to the root context's resolver, and makes the first Jackson
 * JSON converter accept any media type while dropping the Jackson XML converters. The root context
 * must be set through setRootContext before localeResolver runs. Module configurers gathered
 * through configurers then adjust the handler adapter's message converters.
 */
package com.valdador.plugin.framework.web.mvc.support;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.CoercionAction;
import com.fasterxml.jackson.databind.cfg.CoercionInputShape;
import com.fasterxml.jackson.databind.type.LogicalType;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.context.RootContextAware;
import com.valdador.plugin.framework.util.SqlDateModule;
import com.valdador.plugin.framework.web.mvc.MvcModuleConfigurer;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.format.support.FormattingConversionService;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.util.AntPathMatcher;
import org.springframework.validation.Validator;
import org.springframework.web.accept.ContentNegotiationManager;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Klasa pozwalająca definiować konfigurację warstwy MVC. Konfigurowana jest
 * ona w osobnym kontekście, która nie wchodzi w konlikt z innymi dzięki
 * dodaniu jak prefiksu do url wartości pluginu.
 * 
 */
public abstract class PluginMvcConfigurationSupport extends
		WebMvcConfigurationSupport implements RootContextAware {

	@Autowired
	private Plugin plugin;

	private ApplicationContext rootContext;

	/**
	 * Starts empty and stays empty when no MvcModuleConfigurer beans exist, which makes
	 * configureMessageConverters do nothing.
	 */
	private CompositeMvcModuleConfigurer configurers = new CompositeMvcModuleConfigurer();

	/**
	 * Metoda zwracające {@link Plugin} dla której jest tworzony kontekst. Nie
	 * do przesłonięcia.
	 * 
	 * @return plugin
	 */
	public Plugin getPlugin() {
		return plugin;
	}

	public void setRootContext(ApplicationContext applicationContext) {
		this.rootContext = applicationContext;
	}

	public ApplicationContext getRootContext() {
		return this.rootContext;
	}

	@Autowired(required = false)
	public void configurers(List<MvcModuleConfigurer> configurers) {
		// The injection is optional, so Spring may skip this call when there are no configurers;
		// an empty list is skipped here because addMvcModuleConfigurers rejects empty input.
		if (configurers == null || configurers.isEmpty()) {
			return;
		}
		this.configurers.addMvcModuleConfigurers(configurers);
	}

	public CompositeMvcModuleConfigurer getConfigurers() {
		return configurers;
	}

	@Bean
	public MultipartResolver multipartResolver() {
		// Parts are read only when a handler asks for them: a controller that parses the request
		// body itself (commons-fileupload) still finds it unread.
		StandardServletMultipartResolver resolver = new StandardServletMultipartResolver();
		resolver.setResolveLazily(true);
		return resolver;
	}

	@Bean
	public LocaleResolver localeResolver() {
		// Looked up from the root context when this bean is created, so the root context must
		// already be set. The anonymous wrapper forwards both calls unchanged, so the plugin uses
		// the application's locale.
		final LocaleResolver system = rootContext.getBean("localeResolver",
				LocaleResolver.class);
		return new LocaleResolver() {

			@Override
			public Locale resolveLocale(HttpServletRequest request) {
				return system.resolveLocale(request);
			}

			@Override
			public void setLocale(HttpServletRequest request,
					HttpServletResponse response, Locale locale) {
				system.setLocale(request, response, locale);
			}

		};
	}

	@Override
	protected RequestMappingHandlerMapping createRequestMappingHandlerMapping() {
		RequestMappingHandlerMapping mapping = new RequestMappingHandlerMapping();
		// Every class passes the predicate, so for plugin key "shop" a handler mapped to /list is
		// served at /shop/list.
		mapping.setPathPrefixes(
				Map.<String, Predicate<Class<?>>> of("/" + this.plugin.getKey(), 
						(clazz) -> true));
		return mapping;
	};

	@Override
	protected void configurePathMatch(PathMatchConfigurer configurer) {
		configurer.setPathMatcher(new AntPathMatcher());
		configurer.setUseTrailingSlashMatch(true);
	};
	
	@Override
	protected void addResourceHandlers(ResourceHandlerRegistry registry) {
		// Access static resources via path embedding the plugin registered
		// modification timestap.
		String endpoint = "/" + this.plugin.getKey() + "/resources/";
		ResourceHandlerRegistration dynamicResources = registry
				.addResourceHandler(endpoint + "**");
		dynamicResources.addResourceLocations("/resources/");
		dynamicResources.setCachePeriod(1);
		long modificationTime = plugin.getLastUpdateDate().getTime();
		ResourceHandlerRegistration staticResources = registry
				.addResourceHandler(endpoint + modificationTime + "/**");
		staticResources.addResourceLocations("/resources/");
		// 60 * 60 * 24 * 30 = 2592000 seconds, which is 30 days.
		staticResources.setCachePeriod(60 * 60 * 24 * 30);
	}

	@Override
	public RequestMappingHandlerAdapter requestMappingHandlerAdapter(
			ContentNegotiationManager contentNegotiationManager,
			FormattingConversionService conversionService, Validator validator) {
		RequestMappingHandlerAdapter adapter = super
				.requestMappingHandlerAdapter(contentNegotiationManager,
						conversionService, validator);
		// -1 makes the adapter add no cache-related headers to handler responses.
		adapter.setCacheSeconds(-1);
		List<HttpMessageConverter<?>> messageConverters = adapter
				.getMessageConverters();
		// Called after the superclass has set up the adapter's converters, so module configurers
		// get that list.
		configurers.configureMessageConverters(messageConverters);
		return adapter;
	}

	@Override
	protected void extendMessageConverters(
			List<HttpMessageConverter<?>> converters) {
		// Throws IllegalStateException when no Jackson JSON converter is registered; only the
		// first one found is changed.
		MappingJackson2HttpMessageConverter jacksonConverter = converters
				.stream()
				.filter(converter -> converter instanceof MappingJackson2HttpMessageConverter)
				.map(converter -> (MappingJackson2HttpMessageConverter) converter)
				.findFirst()
				.orElseThrow(
						() -> new IllegalStateException(
								"Could not find jackson message converter"));
		// A new ObjectMapper replaces the converter's own, so settings on the converter's default
		// mapper are not carried over.
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.registerModule(new SqlDateModule());
		objectMapper.registerModule(new JodaModule());
		objectMapper.registerModule(new Jdk8Module());
		// An empty string sent where an object is expected becomes an empty instance instead of an
		// error, e.g. "" for a POJO field.
		objectMapper.coercionConfigFor(LogicalType.POJO).setCoercion(CoercionInputShape.EmptyString, CoercionAction.AsEmpty);
		
		List<MediaType> mediaTypes = new ArrayList<>(jacksonConverter.getSupportedMediaTypes());
		mediaTypes.add(MediaType.ALL);
		jacksonConverter.setSupportedMediaTypes(mediaTypes);
		jacksonConverter.setObjectMapper(objectMapper);
		// With the Jackson XML converters removed, Jackson handles no request or response body as
		// XML.
		converters
			.removeIf(converter -> converter instanceof MappingJackson2XmlHttpMessageConverter);
	}

}
