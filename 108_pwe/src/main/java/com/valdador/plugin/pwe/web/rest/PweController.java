/*
 * Serves the plugin's two HTML pages and writes audit entries when the main page opens and closes.
 * The root mapping reads the user id from the session and decides access from three form flags or
 * the permission service. On success it fills a "pwe" view with styles, scripts, language, a start
 * time, the user's auto-saved files, the configuration and a skin stylesheet. The administration
 * mapping fills "pwe-administration" behind a system.admin check, and both pages fall back to a
 * shared unauthorized view with a translated message. JSON model values are serialized with Gson
 * and then escaped.
 */
package com.valdador.plugin.pwe.web.rest;

import com.google.gson.Gson;
import com.talrarex.util.Authorization;
import com.valdador.plugin.pwe.service.configuration.PweAdministrationConfigurationService;
import com.valdador.plugin.pwe.service.configuration.PweConfigurationService;
import com.valdador.plugin.pwe.service.language.LanguageService;
import com.valdador.plugin.pwe.service.module.ScriptService;
import com.valdador.plugin.pwe.service.module.StyleService;
import com.valdador.plugin.pwe.service.permission.PermissionService;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.service.xpdl.InternalXpdlService;
import com.valdador.plugin.pwe.util.AuditType;
import com.valdador.plugin.pwe.web.support.dto.configuration.PweAdministrationConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.configuration.PweConfigurationDto;
import com.valdador.plugin.pwe.web.support.dto.module.ScriptDto;
import com.valdador.plugin.pwe.web.support.dto.module.StyleDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ServerXpdlDto;
import com.valdador.plugin.pwe.web.support.form.PweConfigurationForm;
import com.valdador.plugin.pwe.web.support.util.RestUtils;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.web.ui.skin.Skin;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.jooq.tools.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/")
public class PweController {

    /**
     * Used only as the translation key for the denial message; buildUnauthorizedView repeats the
     * same text as a literal view name, so changing one does not change the other.
     */
    private static final String UNAUTHORIZED = "pwe.unauthorized";

    /**
     * Injected by Spring; each build helper below delegates to one of these services, and the
     * controller holds no other per-request state.
     */
    @Autowired
    private PermissionService permissionService;
    @Autowired
    private StyleService styleService;
    @Autowired
    private ScriptService scriptService;
    @Autowired
    private LanguageService languageService;
    @Autowired
    private InternalXpdlService internalXpdlService;
    @Autowired
    private PweConfigurationService pweConfigurationService;
    @Autowired
    private PweAdministrationConfigurationService pweAdministrationConfigurationService;
    @Autowired
    private TranslatorService translatorService;

    /**
     * Handles the root path. The start time is taken before any work so the audit entry spans the
     * whole page build. Both outcomes are audited with a success flag, but if a build step throws,
     * the exception leaves before the audit call and no entry is written.
     */
    @RequestMapping
    public ModelAndView program(HttpServletRequest request, PweConfigurationForm form) {
        Date started = new Date();
        String userId = RestUtils.getUserIdFromSession(request);
        // Short-circuits: when any mode flag is set, the permission service is not consulted at
        // all.
        if (shouldRunProgram(form, userId)) {
            ModelAndView modelAndView = new ModelAndView("pwe");
            modelAndView.addObject("styles", buildProgramStyles());
            modelAndView.addObject("scripts", buildProgramScripts());
            modelAndView.addObject("injectedScript", buildInjectedScript(form));
            modelAndView.addObject("language", buildLanguage());
            modelAndView.addObject("moduleStartTime", buildModuleStartTime());
            // The auto-saved files and the configuration reach the view as escaped JSON strings,
            // not as objects.
            modelAndView.addObject("autoSaved", buildAutoSavedAsString(userId));
            modelAndView.addObject("configuration", buildPweConfigurationAsString(form));
            modelAndView.addObject("skinPath", buildSkinPath(userId));
            logPluginOpenAudit(userId, started, true);
            return modelAndView;
        }
        logPluginOpenAudit(userId, started, false);
        return buildUnauthorizedView();
    }

    /**
     * Unlike program, this page writes no audit entry and ignores form flags; only the admin right
     * check decides access.
     */
    @RequestMapping(value = "administration")
    public ModelAndView administration(HttpServletRequest request) {
        String userId = RestUtils.getUserIdFromSession(request);
        if (hasAdminRights(userId)) {
            ModelAndView modelAndView = new ModelAndView("pwe-administration");
            modelAndView.addObject("styles", buildAdministrationStyles());
            modelAndView.addObject("scripts", buildAdministrationScripts());
            modelAndView.addObject("configuration", buildPweAdministrationConfigurationAsString());
            return modelAndView;
        }
        return buildUnauthorizedView();
    }

    private boolean shouldRunProgram(PweConfigurationForm form, String userId) {
        return shouldSkipAuthorization(form) || isUserAuthorized(userId);
    }

    /**
     * A flag counts only when it is Boolean.TRUE; null and false both mean off. Example:
     * simulationMode true with the other two null skips authorization, so shouldRunProgram returns
     * true without calling isUserAuthorized.
     */
    private boolean shouldSkipAuthorization(PweConfigurationForm form) {
        return BooleanUtils.isTrue(form.getCurrentActivityMapMode())
                || BooleanUtils.isTrue(form.getProcessPreviewMode())
                || BooleanUtils.isTrue(form.getSimulationMode());
    }

    private boolean isUserAuthorized(String userId) {
        return permissionService.isAuthorized(userId);
    }

    /**
     * Only a checkRight result of 0 grants access. Any other value, or any RuntimeException from
     * the check, yields false, so a failing check shows the unauthorized view instead of an error
     * page.
     */
    private boolean hasAdminRights(String userId) {
        try {
            int right = Authorization.checkRight("system.admin", userId, false, false);
            return right == 0;
        } catch (RuntimeException exception) {
            return false;
        }
    }

    private String buildUnauthorizedMessage() {
        return translatorService.translateMessage(UNAUTHORIZED);
    }

    private List<StyleDto> buildProgramStyles() {
        return styleService.getAllForProgram();
    }

    private List<ScriptDto> buildProgramScripts() {
        return scriptService.getAllForProgram();
    }

    private ScriptDto buildInjectedScript(PweConfigurationForm form) {
        // A null devMode counts as false.
        return scriptService.getInjectedScript(BooleanUtils.isTrue(form.getDevMode()));
    }

    private String buildLanguage() {
        return languageService.getLanguage();
    }

    /**
     * Milliseconds since the epoch as decimal text, read while the model is built rather than at
     * the request's start.
     */
    private String buildModuleStartTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Uses a fresh Gson per call, then escapes the JSON text as string content so that quotes,
     * backslashes and control characters in it cannot end a surrounding string literal.
     */
    private String buildAutoSavedAsString(String userId) {
        Gson gson = new Gson();
        String json = gson.toJson(buildAutoSaved(userId));
        return JSONObject.escape(json);
    }

    private List<ServerXpdlDto> buildAutoSaved(String userId) {
        return internalXpdlService.getAutoSaved(userId);
    }

    private String buildPweConfigurationAsString(PweConfigurationForm form) {
        Gson gson = new Gson();
        String json = gson.toJson(buildPweConfiguration(form));
        return JSONObject.escape(json);
    }

    private PweConfigurationDto buildPweConfiguration(PweConfigurationForm form) {
        return pweConfigurationService.build(form);
    }

    /**
     * Fetches the settings service from the Spring context on each call instead of injecting it.
     * Maps the user's skin key to a stylesheet name: for example, key pwfl-dark-compact gives
     * pwfl_dark_compact_pwe.css, while any key not listed gives the plain text default.
     */
    private String buildSkinPath(String userId) {
        UserSettingsService userSettingsService = SpringContext.getBean(UserSettingsService.class);
        Skin userSkin = userSettingsService.getSkinForUser(userId);
        switch (userSkin.getKey()) {
            case "pwfl-dark":
                return "pwfl_dark_pwe.css";
            case "pwfl-dark-compact":
                return "pwfl_dark_compact_pwe.css";
            case "pwfl-high-contrast":
                return "pwfl_high_contrast_pwe.css";
            case "pwfl-high-contrast-compact":
                return "pwfl_high_contrast_compact_pwe.css";
            default:
                return "default";
        }
    }

    /**
     * Writes one plugin-run audit entry with an empty parameter map. Stopped is stamped here, so
     * the span runs from the started time taken in program to the moment of logging.
     */
    private void logPluginOpenAudit(String userId, Date started, boolean success) {
        ManualAuditBuilder.getInstance()
                .type(AuditType.AUDIT_PLUGIN_RUN.getValue())
                .username(userId)
                .success(success)
                .params(new LinkedHashMap<>())
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

    private List<StyleDto> buildAdministrationStyles() {
        return styleService.getAllForAdministration();
    }

    private List<ScriptDto> buildAdministrationScripts() {
        return scriptService.getAllForAdministration();
    }

    /**
     * Applies the same Gson-then-escape steps as the program configuration string, but to the
     * administration DTO.
     */
    private String buildPweAdministrationConfigurationAsString() {
        Gson gson = new Gson();
        String json = gson.toJson(buildPweAdministrationConfiguration());
        return JSONObject.escape(json);
    }

    private PweAdministrationConfigurationDto buildPweAdministrationConfiguration() {
        return pweAdministrationConfigurationService.build();
    }

    /**
     * Shared by both pages; it builds a new view on each call, with the translated denial message
     * under unauthorizedMessage.
     */
    private ModelAndView buildUnauthorizedView() {
        ModelAndView modelAndView = new ModelAndView("pwe.unauthorized");
        modelAndView.addObject("unauthorizedMessage", buildUnauthorizedMessage());
        return modelAndView;
    }

    /**
     * A GET here records that the plugin was closed. It always answers 200 with an empty body and
     * does no authorization check.
     */
    @RequestMapping(value = "close", method = RequestMethod.GET)
    public ResponseEntity<Void> close(HttpServletRequest request) {
        Date started = new Date();
        String userId = RestUtils.getUserIdFromSession(request);
        logPluginCloseAudit(userId, started);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Always logs success true. Started and stopped are taken moments apart within the same
     * request, so the entry marks a point in time rather than how long the plugin was open.
     */
    private void logPluginCloseAudit(String userId, Date started) {
        ManualAuditBuilder.getInstance()
                .type(AuditType.AUDIT_PLUGIN_CLOSE.getValue())
                .username(userId)
                .success(true)
                .params(new LinkedHashMap<>())
                .started(started)
                .stopped(new Date())
                .build()
                .log();
    }

}
