/*
 * Supplies Spring MVC with DecoratingFreemarkerView instances in place of plain FreeMarker views,
 * giving each the plugin, decorator resolver and taglib factory passed to this resolver's
 * constructor. The superclass still sets the URL, prefix, suffix and content type on each view it
 * creates.
 */
package com.valdador.plugin.framework.web.mvc.freemarker;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.web.support.decorator.ViewDecoratorResolver;

import freemarker.ext.jakarta.jsp.TaglibFactory;

import lombok.RequiredArgsConstructor;

import org.springframework.web.servlet.view.AbstractUrlBasedView;
import org.springframework.web.servlet.view.freemarker.FreeMarkerViewResolver;

@RequiredArgsConstructor
public class DecoratingFreemarkerViewResolver extends FreeMarkerViewResolver {

	private final Plugin plugin;
	
	private final ViewDecoratorResolver decoratorResolver;
	
	private final TaglibFactory taglibFactory;

	@Override
	protected AbstractUrlBasedView instantiateView() {
		DecoratingFreemarkerView view = new DecoratingFreemarkerView(plugin,
				decoratorResolver, taglibFactory);
		// Needed to disable special spring macros
		view.setExposeSpringMacroHelpers(false);
		return view;
	}
}
