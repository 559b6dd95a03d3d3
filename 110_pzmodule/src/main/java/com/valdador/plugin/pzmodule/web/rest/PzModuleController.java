/*
 * Serves the plugin's web entry points as a Spring MVC controller: the root request opens a
 * program view, administration returns its view, and close records an audit entry. Opening loads
 * the activity context for the given process and activity, then passes it with every request
 * parameter to the configuration service. A non-null configuration fills the program view with the
 * JSON-serialized, escaped configuration, documents, context and parameters, plus the raw ids. A
 * null configuration instead yields the configuration-error view with translated texts. Both
 * outcomes, and each close, are logged through ManualAuditBuilder with start and stop times.
 */
package com.valdador.plugin.pzmodule.web.rest;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.document.DocumentDto;
import com.valdador.plugin.pzmodule.api.factory.GsonFactory;
import com.valdador.plugin.pzmodule.audit.AuditType;
import com.valdador.plugin.pzmodule.service.activity.ActivityService;
import com.valdador.plugin.pzmodule.service.configuration.ConfigurationService;
import com.valdador.plugin.pzmodule.service.document.DocumentService;
import com.valdador.plugin.pzmodule.translation.Translator;
import com.valdador.plugin.pzmodule.web.rest.support.RestUtils;
import com.valdador.plugin.pzmodule.web.rest.support.View;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jooq.tools.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/")
public class PzModuleController {

	/**
	 * Message keys, not displayed text; the translator resolves them when the error view is built.
	 */
	private static final String CONFIGURATION_ERROR = "pzmodule.program.configuration.error";
	private static final String BACK = "pzmodule.program.back";

	@Autowired
	private ConfigurationService configurationService;
	@Autowired
	private DocumentService documentService;
	@Autowired
	private ActivityService activityService;
	@Autowired
	private Translator translator;

	@RequestMapping
	public ModelAndView program(
			@RequestParam String configurationId, @RequestParam String processId,
			@RequestParam String activityId, @RequestParam String pzPreviousUrl,
			@RequestParam(required = false) String parentConfigurationId, 
			@RequestParam(required = false) String parentProcessId,
			@RequestParam Map<String, Object> extraParameters) {
		ModelAndView modelAndView = null;

		// Captured before any service call, so the audit duration covers the context lookup,
		// configuration loading and document building.
		Date started = new Date();
		String userId = RestUtils.getUserIdFromSession();
		// The context is loaded first because the configuration lookup takes it as input.
		Map<String, Object> activityContext = activityService.getContext(processId, activityId);
		ConfigurationDto configuration = getConfiguration(userId, configurationId, activityContext, extraParameters);
		// A null result from the configuration service is the only path to the error view;
		// exceptions thrown by the services are not caught here.
		if (configuration != null) {
			modelAndView = new ModelAndView(View.PROGRAM.getName());
			modelAndView.addObject("configuration", buildObjectAsString(configuration));
			// Documents are loaded using the resolved configuration, so they are only built on the
			// success path.
			modelAndView.addObject("documents", buildDocumentsAsString(configuration, processId, activityId));
			modelAndView.addObject("externalScripts", configuration.getExternalJavaScriptFiles());
			modelAndView.addObject("userId", userId);
			modelAndView.addObject("processId", processId);
			modelAndView.addObject("activityId", activityId);
			modelAndView.addObject("previousUrl", pzPreviousUrl);
			modelAndView.addObject("parentConfigurationId", parentConfigurationId);
			modelAndView.addObject("parentProcessId", parentProcessId);
			modelAndView.addObject("activityContext", buildObjectAsString(activityContext));
			modelAndView.addObject("extraParameters", buildObjectAsString(extraParameters));

			logPluginOpenAudit(userId, started, true, configurationId, processId, activityId);
		} else {
			modelAndView =  new ModelAndView(View.CONFIGURATION_ERROR.getName());
			modelAndView.addObject("configurationErrorMessage", buildConfigurationErrorMessage());
			modelAndView.addObject("backText", buildBackText());
			
			logPluginOpenAudit(userId, started, false, configurationId, processId, activityId);
		}

		return modelAndView;
	}

	@RequestMapping("administration")
	public ModelAndView administration() {
		ModelAndView modelAndView = new ModelAndView(View.ADMINISTRATION.getName());
		return modelAndView;
	}

	@RequestMapping(value = "close", method = RequestMethod.GET)
	public ResponseEntity<Void> close(HttpServletRequest request) {
		Date started = new Date();
		String userId = RestUtils.getUserIdFromSession();
		
		// Close records success with empty params and does no other work before returning 200 with
		// no body.
		logPluginCloseAudit(userId, started);
		return new ResponseEntity<Void>(HttpStatus.OK);
	}
	private void logPluginCloseAudit(String userId, Date started) {
		ManualAuditBuilder.getInstance()
		.type(AuditType.AUDIT_PLUGIN_CLOSE.getValue())
		.username(userId)
		.success(true)
		.params(new LinkedHashMap<String, Object>())
		.started(started)
		.stopped(new Date())
		.build().log();		
	}
	private ConfigurationDto getConfiguration(String userId, String configurationId, Map<String, Object> activityContext, 
			Map<String, Object> extraParameters) {
		return configurationService.get(userId, configurationId, activityContext, extraParameters);
	}

	private String buildDocumentsAsString(ConfigurationDto configuration, String processId, String activityId) {
		List<DocumentDto> documents = documentService.getActivityDocuments(configuration, processId, activityId);
		return buildObjectAsString(documents);
	}

	/**
	 * Serializes with the shared Gson from GsonFactory, then escapes the JSON text (quotes,
	 * backslashes, control characters), so the view receives it as escaped string content rather
	 * than raw JSON.
	 */
	private String buildObjectAsString(Object object) {
		String json = GsonFactory.getGson().toJson(object);
		return JSONObject.escape(json);
	}

	private String buildConfigurationErrorMessage() {
		return translator.translateMessage(CONFIGURATION_ERROR);
	}

	private String buildBackText() {
		return translator.translateMessage(BACK);
	}

	/**
	 * Parameter keys are message keys; LinkedHashMap keeps them in configuration, process,
	 * activity order in the audit record.
	 */
	private void logPluginOpenAudit(String userId, Date started, boolean success, String configurationId, String processId, String activityId) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("pzmodule.program.audit.plugin.run.param.configurationid", configurationId);
		params.put("pzmodule.program.audit.plugin.run.param.processid", processId);
		params.put("pzmodule.program.audit.plugin.run.param.activityid", activityId);

		// stopped is taken at logging time, so the recorded span ends after the view model is
		// complete.
		ManualAuditBuilder.getInstance()
		.type(AuditType.AUDIT_PLUGIN_RUN.getValue())
		.username(userId)
		.success(success)
		.params(params)
		.started(started)
		.stopped(new Date())
		.build().log();		
	}
}
