/*
 * Plugin module that gives each plugin context its own localized message source. initModule reads
 * the definition's comma-separated location attribute into basenames, and reads its encoding,
 * which defaults to UTF-8. buildContext then registers a ReloadableResourceBundleMessageSource
 * bean named messageSource that carries those values. Its parent is the message source injected
 * through setMessageSource, so codes it cannot resolve fall back to that parent. initModule must
 * therefore run before buildContext, or both values are still null.
 */
package com.valdador.plugin.framework.support.i18n;

import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.PluginContextBuilder;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.util.StringUtils;

public class I18NModule extends ModuleSupport<Void> implements PluginContextBuilder, MessageSourceAware {

	public static final String MODULE_TYPE = "i18n";

	private String[] basenames;
	private String encoding;

	private MessageSource parentMessageSource;

	@Override
	public void setMessageSource(MessageSource messageSource) {
		this.parentMessageSource = messageSource;
	}

	@Override
	protected void initModule() throws PluginsException {
		String location = ModuleHelper.getAttribute("location", getDefinition());
		basenames = StringUtils.commaDelimitedListToStringArray(location);
		encoding = ModuleHelper.getAttribute("encoding", getDefinition(), "UTF-8");
	}

	@Override
	public void buildContext(PluginContext pluginContext) {
		RootBeanDefinition messageSource = new RootBeanDefinition(ReloadableResourceBundleMessageSource.class);
		MutablePropertyValues properties = messageSource.getPropertyValues();
		properties.add("defaultEncoding", encoding);
		properties.add("basenames", basenames);
		properties.add("parentMessageSource", parentMessageSource);
		pluginContext.registerBeanDefinition("messageSource", messageSource);
	}

	@Override
	public int getOrder() {
		// Integer.MIN_VALUE is the smallest possible order, which places this builder first
		// wherever builders are sorted in ascending order.
		return Integer.MIN_VALUE;
	}

}
