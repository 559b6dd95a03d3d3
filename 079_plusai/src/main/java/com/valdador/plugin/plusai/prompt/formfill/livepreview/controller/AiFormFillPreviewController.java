/*
 * Serves the JSON endpoints under /plus-ai that a form-fill prompt editor uses. Four catalog
 * listings (AI tools, active predefined prompts, rule groups, and the rules of one group) load
 * full lists from their services, filter them in memory by a case-insensitive substring, and page
 * them through toCountedPage and a row mapper into string maps. A single predefined prompt can
 * also be fetched by id. The preview endpoint turns the request into an execution input, validates
 * it and returns the built payload. The run endpoint streams NDJSON from the run service straight
 * into the servlet writer. Any IllegalArgumentException thrown by a handler here becomes a 400
 * with an error map.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.controller;

import com.valdador.plugin.plusai.prompt.formfill.FormFillExecutionRules;
import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiPredefinedPrompt;
import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRule;
import com.valdador.plugin.plusai.prompt.formfill.domain.PlusAiRuleGroup;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillExecutionInput;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillPromptPreviewResponse;
import com.valdador.plugin.plusai.prompt.formfill.dto.FormFillToolPreviewLine;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.build.AiFormPromptPayloadBuilder;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.dto.FormFillPromptPreviewRequest;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.dto.FormFillPromptRunRequest;
import com.valdador.plugin.plusai.prompt.formfill.livepreview.run.FormFillPromptRunService;
import com.valdador.plugin.plusai.prompt.formfill.service.PlusAiPredefinedPromptService;
import com.valdador.plugin.plusai.prompt.formfill.service.PlusAiRuleGroupService;
import com.valdador.plugin.plusai.prompt.formfill.service.PlusAiRuleService;
import com.valdador.plugin.plusai.prompt.service.PromptToolCatalogService;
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

import org.apache.commons.lang3.StringUtils;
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
@RequestMapping(value = "/plus-ai")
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

    @Autowired
    private PromptToolCatalogService promptToolCatalogService;

    @ResponseBody
    @RequestMapping(value = "/catalog/ai-tools", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> listAiTools(@RequestParam String query,
                                                          @RequestParam Integer start,
                                                          @RequestParam Integer limit) {
        // A null query becomes "", so a blank or whitespace-only query keeps every tool. Otherwise
        // a tool matches when its name or its description contains the query, ignoring case.
        String searchQuery = StringUtils.defaultString(query);
        List<FormFillToolPreviewLine> rows = promptToolCatalogService.listAllToolsCatalogEntries().stream()
                .filter(row -> StringUtils.isBlank(searchQuery)
                        || StringUtils.containsIgnoreCase(row.getName(), searchQuery)
                        || StringUtils.containsIgnoreCase(row.getDescription(), searchQuery))
                .collect(Collectors.toList());
        return toCountedPage(rows, start, limit, this::toAiToolRow);
    }

    @ResponseBody
    @RequestMapping(value = "/catalog/predefined-prompts", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> listPredefinedPrompts(@RequestParam String query,
                                                                    @RequestParam Integer start,
                                                                    @RequestParam Integer limit) {
        // Here the query is not defaulted. An empty query still matches every non-null name,
        // because containsIgnoreCase finds "" in any string. A prompt whose name is null never
        // matches.
        List<PlusAiPredefinedPrompt> rows = predefinedPromptService.findAllActiveOrderByName().stream()
                .filter(row -> StringUtils.containsIgnoreCase(row.getName(), query))
                .collect(Collectors.toList());
        return toCountedPage(rows, start, limit, this::toPredefinedPromptRow);
    }

    @ResponseBody
    @RequestMapping(value = "/catalog/predefined-prompts/{id}", method = RequestMethod.GET)
    public Map<String, String> getPredefinedPrompt(@PathVariable long id) {
        // An unknown id is not reported as 404; the client receives an empty JSON object instead.
        PlusAiPredefinedPrompt p = predefinedPromptService.getPredefinedPrompt(id);
        if (p == null) {
            return new HashMap<>();
        }
        return toPredefinedPromptRow(p);
    }

    @ResponseBody
    @RequestMapping(value = "/catalog/rule-groups", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> listRuleGroups(@RequestParam String query,
                                                             @RequestParam Integer start,
                                                             @RequestParam Integer limit) {
        List<PlusAiRuleGroup> rows = ruleGroupService.findAllOrderedByName().stream()
                .filter(row -> StringUtils.containsIgnoreCase(row.getName(), query))
                .collect(Collectors.toList());
        return toCountedPage(rows, start, limit, this::toRuleGroupRow);
    }

    @ResponseBody
    @RequestMapping(value = "/catalog/rule-groups/{id}/rules", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> listRules(@PathVariable("id") long groupId,
                                                        @RequestParam String query,
                                                        @RequestParam Integer start,
                                                        @RequestParam Integer limit) {
        // The filter checks the full rule text rather than the truncated label, so a match past
        // character 120 still counts.
        List<PlusAiRule> rows = ruleService.findByGroupIdOrdered(groupId).stream()
                .filter(row -> StringUtils.containsIgnoreCase(row.getRuleText(), query))
                .collect(Collectors.toList());
        return toCountedPage(rows, start, limit, this::toRuleRow);
    }

    /**
     * Preview pełnego promptu (system, user, json schema ) bez wykonywania zapytania do LLM
     * */
    @ResponseBody
    @RequestMapping(
            value = "/form-fill/prompt-preview",
            method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public FormFillPromptPreviewResponse previewFormFillPromptPayload(@RequestBody FormFillPromptPreviewRequest body) {
        // The order matters: the null check runs before the builder touches the body, the input is
        // validated before any payload is built, and the user message is checked last because it
        // exists only after building. Any IllegalArgumentException raised along this path ends up
        // in handlePreviewValidation.
        FormFillExecutionRules.requireNonNullRequest(body);
        FormFillExecutionInput input = formPromptPayloadBuilder.toExecutionInput(body);
        FormFillExecutionRules.validateForProxyRun(input);
        FormFillPromptPreviewResponse response = formPromptPayloadBuilder.buildPreviewPayload(input);
        FormFillExecutionRules.requireNonEmptyUserMessage(response.getUserMessage());
        return response;
    }

    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(IllegalArgumentException.class)
    public Map<String, String> handlePreviewValidation(IllegalArgumentException e) {
        // The map is immutable. If the exception carries no message, the value is null.
        return Collections.singletonMap("error", e.getMessage());
    }

    /**
     * Strumieniowe uruchomienie FormFill AI, odpowiedź w formacie NDJSON.
     */
    @RequestMapping(
            value = "/form-fill/prompt-run-stream",
            method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    public void runFormFillPromptStream(@RequestBody FormFillPromptRunRequest body,
                                        HttpServletResponse response) throws IOException {
        // Content type and encoding must be set before getWriter, because the writer's charset is
        // fixed once it is obtained. The no-cache and X-Accel-Buffering headers keep caches and
        // proxies that honour them from holding back NDJSON lines.
        response.setContentType("application/x-ndjson;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Cache-Control", "no-cache");
        response.setHeader("X-Accel-Buffering", "no");
        PrintWriter writer = response.getWriter();
        formFillPromptRunService.runStreaming(body, writer);
        // This pushes out whatever remains buffered after runStreaming returns. Lines appear
        // earlier only if the service flushes them itself.
        writer.flush();
    }

    /**
     * total is the size of the whole filtered list, not of the page. For example, with 25 rows,
     * start 20 and limit 10, subList(20, 25) maps 5 rows and total stays 25. With start 25, the
     * else branch returns an empty page.
     */
    private static <RowType> CountedResult<Map<String, String>> toCountedPage(List<RowType> rows,
                                                                              int start,
                                                                              int limit,
                                                                              Function<RowType, Map<String, String>> rowMapper) {
        CountedResult<Map<String, String>> result = new CountedResult<>();
        result.setTotal(rows.size());
        if (rows.size() > start) {
            // Only the rows in the page window go through rowMapper, so the cost of mapping
            // depends on limit, not on the catalog size.
            List<Map<String, String>> page = rows.subList(start, Integer.min(start + limit, rows.size()))
                    .stream()
                    .map(rowMapper)
                    .collect(Collectors.toList());
            result.setData(page);
        } else {
            result.setData(Collections.emptyList());
        }
        return result;
    }

    private Map<String, String> toAiToolRow(FormFillToolPreviewLine r) {
        Map<String, String> m = new HashMap<>();
        // The tool name doubles as its id. Null names and descriptions become "" so the JSON never
        // carries nulls for tools.
        m.put("id", StringUtils.defaultString(r.getName()));
        m.put("description", StringUtils.defaultString(r.getDescription()));
        return m;
    }

    private Map<String, String> toPredefinedPromptRow(PlusAiPredefinedPrompt p) {
        Map<String, String> m = new HashMap<>();
        m.put("id", String.valueOf(p.getId()));
        // Unlike tool rows, label and promptText are not defaulted and may be null.
        m.put("label", p.getName());
        m.put("promptText", p.getPromptText());
        return m;
    }

    private Map<String, String> toRuleGroupRow(PlusAiRuleGroup g) {
        Map<String, String> m = new HashMap<>();
        m.put("id", String.valueOf(g.getId()));
        m.put("label", g.getName());
        return m;
    }

    private Map<String, String> toRuleRow(PlusAiRule r) {
        Map<String, String> m = new HashMap<>();
        m.put("id", String.valueOf(r.getId()));
        // A 150-character rule gives a label of the first 120 characters plus "...", which is 123
        // characters. The untruncated text goes into ruleText.
        m.put("label", truncate(r.getRuleText(), 120));
        m.put("ruleText", r.getRuleText());
        return m;
    }

    /**
     * Returns "" for null, returns strings of exactly max characters unchanged, and otherwise cuts
     * to max characters and appends "...".
     */
    private static String truncate(String s, int max) {
        if (s == null) {
            return "";
        }
        return s.length() <= max ? s : s.substring(0, max) + "...";
    }
}
