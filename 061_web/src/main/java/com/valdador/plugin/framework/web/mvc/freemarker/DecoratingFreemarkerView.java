package com.valdador.plugin.framework.web.mvc.freemarker;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.web.mvc.support.PluginRequestContext;
import com.valdador.plugin.framework.web.support.decorator.ViewDecorator;
import com.valdador.plugin.framework.web.support.decorator.ViewDecoratorResolver;

import freemarker.ext.jakarta.jsp.TaglibFactory;
import freemarker.ext.jakarta.servlet.HttpRequestHashModel;
import freemarker.ext.jakarta.servlet.HttpRequestParametersHashModel;
import freemarker.ext.jakarta.servlet.HttpSessionHashModel;
import freemarker.ext.jakarta.servlet.IncludePage;
import freemarker.ext.jakarta.servlet.ServletContextHashModel;
import freemarker.template.SimpleHash;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import jakarta.servlet.GenericServlet;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.springframework.beans.BeansException;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.servlet.view.freemarker.FreeMarkerView;

/**
 * Widoki obsługiwane przez {@link DecoratingFreemarkerViewResolver}
 * Działają analogicznie do {@link FreeMarkerView} poszerzając o pewne dodatki:
 * <ul>
 * <li> uwzględnienie {@link ViewDecorator}</li>
 * <li> uwzględnienie dodatkowych tagów części jsp</li>
 * <li> dodanie wartości pluginContext, która jest judt obiektem pluginu
 * pozwalającym uzyskać dane o pluginie, w szczególności tworzyć url'e</li>
 *
 */
@RequiredArgsConstructor
public class DecoratingFreemarkerView extends FreeMarkerView {

	/**
	 * Key under which the chosen decorator travels: it is put in the model, the superclass render
	 * exposes it as a request attribute, and processTemplate reads it back. The class-name prefix
	 * keeps it apart from ordinary model keys.
	 */
	private static final String VIEW_DECORATOR_ATTR = DecoratingFreemarkerView.class
			.getName() + ".VIEW_DECORATOR";

	private final Plugin plugin;

	private final ViewDecoratorResolver decoratorResolver;

	private final TaglibFactory taglibFactory;

	private ServletContextHashModel servletContextHashModel;

	/**
	 * ServletContextHashModel needs a servlet, so a do-nothing servlet is initialised with a
	 * config that names this bean. SneakyThrows lets the checked exception from init escape this
	 * override.
	 */
	@Override
	@SneakyThrows
	protected void initServletContext(ServletContext servletContext)
			throws BeansException {
		super.initServletContext(servletContext);
		FmServlet fmServlet = new FmServlet();
		fmServlet.init(new FmServletConfig());
		this.servletContextHashModel = new ServletContextHashModel(fmServlet,
				getObjectWrapper());
	}

	/**
	 * Adds the top-level names FreeMarker's own servlet gives templates (JspTaglibs, Application,
	 * Session, Request, RequestParameters, include_page), plus pluginContext for plugin URLs. They are put after
	 * the superclass model, so they replace model entries with the same names.
	 */
	@Override
	protected SimpleHash buildTemplateModel(Map<String, Object> model,
			HttpServletRequest request, HttpServletResponse response) {
		SimpleHash fmModel = super.buildTemplateModel(model, request, response);
		fmModel.put("pluginContext",
				buildPluginContext(model, request, response));
		fmModel.put("JspTaglibs", this.taglibFactory);
		fmModel.put("Application", this.servletContextHashModel);
		fmModel.put("Session", buildSessionModel(request, response));
		fmModel.put("Request", new HttpRequestHashModel(
				request,
				response,
				getObjectWrapper()));
		fmModel.put("RequestParameters", new HttpRequestParametersHashModel(
				request));
		fmModel.put("include_page", new IncludePage(request, response));
		return fmModel;
	}

	/**
	 * getSession(false) never creates a session. When there is none, the request/response form is
	 * used, which looks the session up again only when a template reads Session.
	 */
	private HttpSessionHashModel buildSessionModel(HttpServletRequest request,
			HttpServletResponse response) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			return new HttpSessionHashModel(
					session,
					getObjectWrapper());
		} else {
			return new HttpSessionHashModel(null,
					request,
					response,
					getObjectWrapper());
		}
	}

	private PluginRequestContext buildPluginContext(Map<String, Object> model,
			HttpServletRequest request, HttpServletResponse response) {
		return new PluginRequestContext(this.plugin, request, response,
				getServletContext(), model);
	}

	@Override
	protected void doRender(Map<String, Object> model,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Determine the view decorator to use, if any at all, and
		// transfer it to the request
		prepareForDecoration(request, model);
		// Delegate to superclass implementation which
		// will indirectly call the processTemplate method.
		super.doRender(model, request, response);
	}

	/**
	 * A null resolver or a null decorator leaves the model untouched, and the template is then
	 * written straight to the response.
	 */
	public void prepareForDecoration(HttpServletRequest request,
			Map<String, Object> model) {
		if (this.decoratorResolver != null) {
			// Determine the decorator to apply, delegating to the
			// configured decorator resolver.
			ViewDecorator decorator = this.decoratorResolver
					.getDecorator(request);
			// If we have a non-null decorator, transfer it to the
			// request to make it available to processTemplate.
			if (decorator != null) {
				model.put(VIEW_DECORATOR_ATTR, decorator);
			}
		}
	}

	@Override
	protected void processTemplate(Template template, SimpleHash model,
			HttpServletResponse response) throws IOException, TemplateException {
		// This method has no request argument, so the request comes from the thread-bound request
		// attributes. Rendering must run where those are set, or getRequestAttributes() returns
		// null.
		HttpServletRequest request = (HttpServletRequest) RequestContextHolder
				.getRequestAttributes().resolveReference(
						RequestAttributes.REFERENCE_REQUEST);

		// If we have found a decorator, transfer control to it,
		// otherwise just render the template directly.
		ViewDecorator decorator = (ViewDecorator) request
				.getAttribute(VIEW_DECORATOR_ATTR);
		if (decorator != null) {
			renderDecoratedTemplate(decorator, template, model, request,
					response);
		} else {
			super.processTemplate(template, model, response);
		}
	}

	/**
	 * The whole page is held in memory, and nothing reaches the response until decorate runs.
	 * ServletException is wrapped because this signature allows only IOException and
	 * TemplateException.
	 */
	protected void renderDecoratedTemplate(ViewDecorator decorator,
			Template template, SimpleHash model, HttpServletRequest request,
			HttpServletResponse response) throws TemplateException, IOException {
		// Process the template to a buffer.
		StringWriter sw = new StringWriter();
		template.process(model, sw);
		// Delegate the final contents to be rendered
		// (or handle them in some other way).
		try {
			decorator.decorate(sw.toString(), request, response);
		} catch (ServletException ex) {
			throw new IOException("Dekoracja widoku nie powiodła się", ex);
		}
	}

	private class FmServletConfig implements ServletConfig {

		@Override
		public String getServletName() {
			return DecoratingFreemarkerView.this.getBeanName();
		}

		@Override
		public ServletContext getServletContext() {
			return DecoratingFreemarkerView.this.getServletContext();
		}

		@Override
		public String getInitParameter(String paramName) {
			return null;
		}

		@Override
		public Enumeration<String> getInitParameterNames() {
			return Collections.enumeration(new HashSet<String>());
		}

	}

	/**
	 * Only carries the config for ServletContextHashModel. service is empty because no request is
	 * routed to this servlet.
	 */
	private static class FmServlet extends GenericServlet {

		@Override
		public void service(ServletRequest req, ServletResponse res)
				throws ServletException, IOException {
		}

	}
}
