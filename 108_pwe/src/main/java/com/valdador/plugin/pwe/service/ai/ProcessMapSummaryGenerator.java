/*
 * Builds an HTML summary of a generated process map. A bold heading always comes first. The
 * agent's summary, the process name, the activity names and the variables follow, and each of
 * these sections appears only when it has content. Text that comes from the agent or the process
 * is HTML-escaped before it is placed between the fixed tags.
 */
package com.valdador.plugin.pwe.service.ai;

import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.pwfl.api.workflow.process.map.Activity;
import com.valdador.pwfl.api.workflow.process.map.Process;
import com.valdador.pwfl.impl.util.StringUtils;

import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.util.HtmlUtils;

@Component
public class ProcessMapSummaryGenerator {

    private static final String BOLD_TAG_BEGIN = "<b>";
    private static final String BOLD_TAG_END = "</b>";
    private static final String NEW_LINE_TAG = "<br>";

    @Autowired
    private TranslatorService translatorService;

    public String generateSummary(String agentSummary, Process process) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(BOLD_TAG_BEGIN).append("Podsumowanie").append(BOLD_TAG_END).append(NEW_LINE_TAG);
        if (StringUtils.isNotBlank(agentSummary)) {
            // Escaping keeps any markup in the model's text from being rendered as HTML inside the
            // summary.
            stringBuilder.append(HtmlUtils.htmlEscape(agentSummary)).append(NEW_LINE_TAG);
        }
        if (StringUtils.isNotBlank(process.getName())) {
            stringBuilder.append(BOLD_TAG_BEGIN)
                    .append("Wygenerowano proces")
                    .append(":").append(BOLD_TAG_END).append(NEW_LINE_TAG);
            stringBuilder.append(HtmlUtils.htmlEscape(process.getName())).append(NEW_LINE_TAG);
        }
        if (!process.getActivities().isEmpty()) {
            stringBuilder.append(BOLD_TAG_BEGIN)
                    .append("Wygenerowano zadania")
                    .append(":").append(BOLD_TAG_END).append(NEW_LINE_TAG);
            // Activity names are joined with <br>, and one more <br> closes the list, so
            // activities A and B give A<br>B<br>.
            stringBuilder.append(
                            process.getActivities()
                                    .stream().map(Activity::getName)
                                    .map(name -> name == null ? null : HtmlUtils.htmlEscape(name))
                                    .collect(Collectors.joining(NEW_LINE_TAG)))
                    .append(NEW_LINE_TAG);
        }
        if (!process.getVariables().isEmpty()) {
            stringBuilder.append(BOLD_TAG_BEGIN)
                    .append("Wygenerowano zmienne")
                    .append(":").append(BOLD_TAG_END).append(NEW_LINE_TAG);
            // Each variable becomes its name followed by a bracketed label translated from the key
            // pwe.ai.variabletype plus its type. No <br> follows, because this is the last
            // section.
            stringBuilder.append(
                            process.getVariables()
                                    .stream()
                                    .map(variable -> (variable.getName() == null ? null : HtmlUtils.htmlEscape(variable.getName())) + "(" + translatorService.translateMessage("pwe.ai.variabletype." + variable.getType()) + ")")
                                    .collect(Collectors.joining(NEW_LINE_TAG)));
        }
        return stringBuilder.toString();
    }
}
