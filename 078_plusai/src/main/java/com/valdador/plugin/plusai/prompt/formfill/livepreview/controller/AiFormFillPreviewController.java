/*
 * Serves the `/plus-ai` endpoints behind a form-fill prompt editor. Three catalog lookups cover
 * predefined prompts, rule groups and the rules of one group; each loads its full list, filters it
 * in memory by case-insensitive substring, and pages it through one shared helper into flat
 * string-map rows. The preview endpoint converts the request body into execution input, validates
 * it and returns the built payload. The run endpoint hands the servlet writer to the run service,
 * which streams its events as lines of JSON. Any `IllegalArgumentException` thrown by a handler
 * here becomes a 400 response with a single "error" field.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.controller;

import com.valdador.plugin.plusai.prompt.formfill.FormFillExecutionRules;
import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiPredefinedPrompt;
import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRule;
import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRuleGroup;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillExecutionInput;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillPromptPreviewResponse;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.build.AiFormPromptPayloadBuilder;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.dto.FormFillPromptPreviewRequest;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.dto.FormFillPromptRunRequest;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.run.FormFillPromptRunService;
import com.valdador.plugin.plusai.prompt.formfill.service.PlusAiPredefinedPromptService;
import com.valdador.plugin.plusai.prompt.formfill.service.PlusAiRuleGroupService;
import com.valdador.plugin.plusai.prompt.formfill.service.PlusAiRuleService;
import com.valdador.pwfl.search.CountedResult;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/plus-ai")
public class AiFormFillPreviewController {

    @Autowired
    private PlusAiPredefinedPromptService predefinedPromptService;
    @Autowired
    private PlusAiRuleGroupService ruleGroupService;
    @Autowired
    private PlusAiRuleService ruleService;
    @Autowired
    private AiFormPromptPayloadBuilder formPromptPayloadBuilder;
    @Autowired
    private FormFillPromptRunService formFillPromptRunService;

    @ResponseBody
    @RequestMapping(value = "/catalog/predefined-prompts", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> listPredefinedPrompts(@RequestParam String query,
                                                                    @RequestParam Integer start, @RequestParam Integer limit) {
        // Every active prompt is fetched and then filtered here, so the reported total is the
        // filtered count, not the stored count. An empty query matches every name, because every
        // string contains the empty string.
        List<PlusAiPredefinedPrompt> entities = predefinedPromptService.findAllActiveOrderByName().stream()
                .filter(p -> Strings.CI.contains(p.getName(), query))
                .collect(Collectors.toList());

        // Only the requested window is mapped to rows, but the total still counts every match, so
        // the client can work out how many pages there are.
        return toCountedPage(entities, start, limit, this::toPredefinedPromptRow);
    }

    @ResponseBody
    @RequestMapping(value = "/catalog/predefined-prompts/{id}", method = RequestMethod.GET)
    public Map<String, String> getPredefinedPrompt(@PathVariable long id) {
        PlusAiPredefinedPrompt predefinedPrompt = predefinedPromptService.getPredefinedPrompt(id);

        // An unknown id gets an empty JSON object with the default success status, not an error,
        // so callers must check for missing keys.
        if (predefinedPrompt == null) {
            return new HashMap<>();
        }

        return toPredefinedPromptRow(predefinedPrompt);
    }

    @ResponseBody
    @RequestMapping(value = "/catalog/rule-groups", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> listRuleGroups(@RequestParam String query,
                                                             @RequestParam Integer start, @RequestParam Integer limit) {
        List<PlusAiRuleGroup> entities = ruleGroupService.findAllOrderedByName().stream()
                .filter(g -> Strings.CI.contains(g.getName(), query))
                .collect(Collectors.toList());

        return toCountedPage(entities, start, limit, this::toRuleGroupRow);
    }

    @ResponseBody
    @RequestMapping(value = "/catalog/rule-groups/{id}/rules", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> listRules(@PathVariable("id") long ruleGroupId,
                                                        @RequestParam String query,
                                                        @RequestParam Integer start, @RequestParam Integer limit) {
        // Rules are matched on their text rather than a name, and only within the group given in
        // the path.
        List<PlusAiRule> entities = ruleService.findByGroupIdOrdered(ruleGroupId).stream()
                .filter(r -> Strings.CI.contains(r.getRuleText(), query))
                .collect(Collectors.toList());

        return toCountedPage(entities, start, limit, this::toRuleRow);
    }

    @ResponseBody
    @RequestMapping(value = "/form-fill/prompt-preview", method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public FormFillPromptPreviewResponse previewFormFillPromptPayload(@RequestBody FormFillPromptPreviewRequest body) {
        // The order matters: the null check runs before the builder touches the body, execution
        // input is validated before any payload is built, and the user-message check can only run
        // once the payload exists. If any of these throws `IllegalArgumentException`, the handler
        // below turns it into a 400 response.
        FormFillExecutionRules.requireNonNullRequest(body);
        FormFillExecutionInput execution = formPromptPayloadBuilder.toExecutionInput(body);
        FormFillExecutionRules.validateForProxyRun(execution);
        FormFillPromptPreviewResponse response = formPromptPayloadBuilder.buildPreviewPayload(execution);
        FormFillExecutionRules.requireNonEmptyUserMessage(response.getUserMessage());
        return response;
    }

    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(IllegalArgumentException.class)
    public Map<String, String> handlePreviewValidation(IllegalArgumentException exception) {
        return Collections.singletonMap("error", exception.getMessage());
    }

    @RequestMapping(value = "/form-fill/prompt-run-stream", method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    public void runFormFillPromptStream(@RequestBody FormFillPromptRunRequest body,
                                        HttpServletResponse response) throws IOException {
        // The body is newline-delimited JSON, one event object per line, which the client reads as
        // it arrives. No-cache and `X-Accel-Buffering: no` ask caches and proxies that honour
        // these headers not to hold back partial output.
        response.setContentType("application/x-ndjson;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("X-Accel-Buffering", "no");
        PrintWriter writer = response.getWriter();
        // Failures during the run are written into the stream as "error" events by the service.
        // The closing flush pushes out anything still buffered after the last event.
        formFillPromptRunService.runStreaming(body, writer);
        writer.flush();
    }

    /**
     * Sets the total to the size of the whole filtered list and returns only the slice from
     * `start`, capped at `start + limit` and at the end of the list. For example, with 25
     * entities, start 20 and limit 10, the slice is subList(20, 25): 5 rows, with a total of 25.
     * With start 25 or more, the data is an empty list but the total stays 25.
     */
    private static <RowType> CountedResult<Map<String, String>> toCountedPage(List<RowType> entities,
                                                                              int start, int limit,
                                                                              Function<RowType, Map<String, String>> rowMapper) {
        CountedResult<Map<String, String>> result = new CountedResult<>();
        result.setTotal(entities.size());

        if (entities.size() > start) {
            List<Map<String, String>> rows = entities.subList(start, Integer.min(start + limit, entities.size())).stream()
                    .map(rowMapper).collect(Collectors.toList());
            result.setData(rows);
        } else {
            result.setData(Collections.emptyList());
        }

        return result;
    }

    /**
     * Ids are turned into strings so that every row is a `Map<String, String>`. The full prompt
     * text goes with the row, so selecting one needs no second request.
     */
    private Map<String, String> toPredefinedPromptRow(PlusAiPredefinedPrompt predefinedPrompt) {
        Map<String, String> row = new HashMap<>();
        row.put("id", String.valueOf(predefinedPrompt.getId()));
        row.put("label", predefinedPrompt.getName());
        row.put("promptText", predefinedPrompt.getPromptText());
        return row;
    }

    private Map<String, String> toRuleGroupRow(PlusAiRuleGroup group) {
        Map<String, String> row = new HashMap<>();
        row.put("id", String.valueOf(group.getId()));
        row.put("label", group.getName());
        return row;
    }

    private Map<String, String> toRuleRow(PlusAiRule rule) {
        Map<String, String> row = new HashMap<>();
        row.put("id", String.valueOf(rule.getId()));
        // The label is a display form cut to 120 characters. The untouched text is kept under
        // "ruleText" for use in the prompt.
        row.put("label", truncate(rule.getRuleText(), 120));
        row.put("ruleText", rule.getRuleText());
        return row;
    }

    /**
     * Returns "" for null. Text longer than `max` keeps its first `max` characters plus "...", so
     * a 130-character rule becomes 123 characters. Text at or under `max` is returned unchanged.
     */
    private static String truncate(String value, int max) {
        if (value == null) return "";
        return value.length() <= max ? value : value.substring(0, max) + "...";
    }
}
