/*
 * Renames a workflow file on download using the first active configuration whose process id and
 * document class match the file. The template is filled in two passes: built-in tags such as the
 * original base name, user name and current date are substituted literally, then each remaining
 * <name> tag becomes a process or activity variable, or is removed when absent. The result is
 * split into base name and extension and written back onto the same context object that is
 * returned.
 */
package com.valdador.plugin.pluscustomfilename.hook;

import com.valdador.plugin.pluscustomfilename.configuration.dto.ChangeFileNameConfig;
import com.valdador.plugin.pluscustomfilename.configuration.service.ConfigurationService;
import com.valdador.plugin.pluscustomfilename.hook.enums.PredefinedTag;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.hook.annotation.Hook;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.support.DownloadFileHook;
import com.valdador.pwfl.workflow.support.OpenedFileContext;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.springframework.beans.factory.annotation.Autowired;

@Hook
public class ChangeFileNameHook implements DownloadFileHook {
    private static final Pattern TEMPLATE_TAG_PATTERN = Pattern.compile("<([^>]+)>");
    @Autowired
    private ConfigurationService configurationService;

    @Override
    public OpenedFileContext execute(OpenedFileContext fileContext) {
        // A blank process id with an activity id still reaches the lookup, but it cannot match,
        // because validated process ids contain text.
        if (StringUtils.isBlank(fileContext.getProcessId()) && StringUtils.isBlank(fileContext.getActivityId())) {
            return fileContext;
        }
        ChangeFileNameConfig matchingConfiguration = findMatchingConfiguration(fileContext);
        if (matchingConfiguration == null) {
            return fileContext;
        }
        Map<String, Object> variableContext = resolveVariableContext(fileContext);
        String changedFileName = resolveTemplate(matchingConfiguration.getDocumentName(), variableContext, fileContext);
        // Example: template "<original_file_name>_<invoiceNo>.pdf" for scan.tif with invoiceNo 42
        // gives "scan_42.pdf", so the extension becomes pdf and the name scan; a result without a
        // dot, such as "scan_42", sets only the name and keeps the existing extension.
        String resolvedExtension = FilenameUtils.getExtension(changedFileName);
        if (StringUtils.isNotBlank(resolvedExtension)) {
            fileContext.setExtension(resolvedExtension);
            fileContext.setFileName(FilenameUtils.getBaseName(changedFileName));
        } else {
            fileContext.setFileName(changedFileName);
        }
        return fileContext;
    }

    /**
     * All configurations are reread on each download, and the first match wins in the order the
     * configuration service lists them.
     */
    private ChangeFileNameConfig findMatchingConfiguration(OpenedFileContext fileContext) {
        List<ChangeFileNameConfig> configurations = configurationService.getAllPcmConfigurations();
        return configurations.stream()
                .filter(config -> Boolean.TRUE.equals(config.getActiveConfiguration()) &&
                        Objects.equals(config.getProcessId(), fileContext.getProcessId()) &&
                        Objects.equals(config.getDocumentClassName(), fileContext.getWfFile().getDocumentClass().getName())
                )
                .findFirst()
                .orElse(null);
    }

    private Map<String, Object> resolveVariableContext(OpenedFileContext fileContext) {
        String processId = fileContext.getProcessId();
        String activityId = fileContext.getActivityId();
        // Activity variables are used when an activity id is present; otherwise the process
        // context is used.
        if (StringUtils.isNotBlank(activityId)) {
            return ServiceFactory.getActivityService().getActivityContext(processId, activityId);
        }
        return ServiceFactory.getProcessService().getProcessContext(processId);
    }

    private String resolveTemplate(String template, Map<String, Object> variableContext, OpenedFileContext fileContext) {
        String textWithKeywords = updateTextWithKeywords(template, fileContext);
        Matcher matcher = TEMPLATE_TAG_PATTERN.matcher(textWithKeywords);
        // quoteReplacement is needed because a $ or backslash in a value would otherwise be read
        // as a group reference or escape; unknown keys and a null context both yield an empty
        // string.
        return matcher.replaceAll(match -> {
            String key = match.group(1);
            Object value = variableContext != null ? variableContext.get(key) : null;
            return value != null ? Matcher.quoteReplacement(String.valueOf(value)) : "";
        });
    }

    private String updateTextWithKeywords(String text, OpenedFileContext fileContext) {
        StringBuilder builder = new StringBuilder(text);
        replaceAllMatchingStringValues(builder, PredefinedTag.ORIGINAL_FILE_NAME.getKeywordPattern(), FilenameUtils.getBaseName(fileContext.getWfFile().getFileName()));
        replaceAllMatchingStringValues(builder, PredefinedTag.CURRENT_USERNAME.getKeywordPattern(), UserContext.current().getUser().getUserName());
        replaceAllMatchingStringValues(builder, PredefinedTag.CURRENT_DATE.getKeywordPattern(), LocalDate.now().toString(DateTimeFormat.forPattern("yyyy-MM-dd")));
        replaceAllMatchingStringValues(builder, PredefinedTag.CURRENT_DATETIME.getKeywordPattern(), LocalDateTime.now().toString(DateTimeFormat.forPattern("yyyy-MM-dd HH-mm-ss")));
        return builder.toString();
    }

    private void replaceAllMatchingStringValues(StringBuilder builder, String find, String replace) {
        // find(int) resets the matcher before each search, so it sees the builder's new length
        // after every replace, while start() still reports the match just replaced.
        Matcher matcher = Pattern.compile(find).matcher(builder);
        // each search resumes right after the inserted text, so it is never matched again
        for (int startIndex = 0; matcher.find(startIndex); ) {
            builder.replace(matcher.start(), matcher.end(), replace);
            // Example: "a<current_username>b" with "bob" replaces indexes 1 to 19, giving "abobb",
            // and the next search starts at 1 + 3 = 4.
            startIndex = matcher.start() + replace.length();
        }
    }
}
