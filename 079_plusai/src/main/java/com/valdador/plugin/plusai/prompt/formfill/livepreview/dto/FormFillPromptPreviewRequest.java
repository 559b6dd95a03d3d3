/*
 * Holds the JSON body of the prompt preview request as Jackson binds it, and the run request
 * extends it. Unknown JSON properties are skipped instead of failing the request. Every list field
 * starts as an empty ArrayList, so a key missing from the JSON leaves an empty list, while an
 * explicit JSON null passed through the setter stores null. Scalar fields stay null when absent.
 * The getters return the stored lists themselves, so a caller that modifies one changes the
 * request.
 */
package com.valdador.plugin.plusai.prompt.formfill.livepreview.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Ciało POST podglądu promptu — przekazywane do {@code AiFormPromptPayloadBuilder#toExecutionInput(FormFillPromptPreviewRequest)}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FormFillPromptPreviewRequest {

    private String prompt;
    private String searchMode;
    private String ruleGroupId;
    /**
     * This is a boxed Integer so an absent limit stays null and can be told apart from an explicit
     * 0.
     */
    private Integer dbMatchProcessLimit;
    private String processDefId;
    private String foundProcessFieldsMode;
    /**
     * Each of these four lists holds PreviewVariableDto entries for its own role in the prompt.
     * They are independent, so the same variable may appear in more than one list.
     */
    private List<PreviewVariableDto> targetVariables = new ArrayList<>();
    private List<PreviewVariableDto> similarityVariables = new ArrayList<>();
    private List<PreviewVariableDto> foundProcessFields = new ArrayList<>();
    private List<PreviewVariableDto> promptAppendVariables = new ArrayList<>();
    private String promptToolsMode;
    /**
     * Tool ids arrive as plain strings; this class does no lookup or check against the tool
     * catalog.
     */
    private List<String> promptToolIds = new ArrayList<>();
    /** Identyfikatory plików przekazanych w żądaniu. */
    private List<Integer> fileIds = new ArrayList<>();

    public String getPrompt() {
        return prompt;
    }

    public String getSearchMode() {
        return searchMode;
    }

    public String getRuleGroupId() {
        return ruleGroupId;
    }

    public Integer getDbMatchProcessLimit() {
        return dbMatchProcessLimit;
    }

    public String getProcessDefId() {
        return processDefId;
    }

    public String getFoundProcessFieldsMode() {
        return foundProcessFieldsMode;
    }

    public List<PreviewVariableDto> getTargetVariables() {
        return targetVariables;
    }

    public List<PreviewVariableDto> getSimilarityVariables() {
        return similarityVariables;
    }

    public List<PreviewVariableDto> getFoundProcessFields() {
        return foundProcessFields;
    }

    public List<PreviewVariableDto> getPromptAppendVariables() {
        return promptAppendVariables;
    }

    public String getPromptToolsMode() {
        return promptToolsMode;
    }

    public List<String> getPromptToolIds() {
        return promptToolIds;
    }

    public List<Integer> getFileIds() {
        return fileIds;
    }

    public void setPrompt(final String prompt) {
        this.prompt = prompt;
    }

    public void setSearchMode(final String searchMode) {
        this.searchMode = searchMode;
    }

    public void setRuleGroupId(final String ruleGroupId) {
        this.ruleGroupId = ruleGroupId;
    }

    public void setDbMatchProcessLimit(final Integer dbMatchProcessLimit) {
        this.dbMatchProcessLimit = dbMatchProcessLimit;
    }

    public void setProcessDefId(final String processDefId) {
        this.processDefId = processDefId;
    }

    public void setFoundProcessFieldsMode(final String foundProcessFieldsMode) {
        this.foundProcessFieldsMode = foundProcessFieldsMode;
    }

    public void setTargetVariables(final List<PreviewVariableDto> targetVariables) {
        this.targetVariables = targetVariables;
    }

    public void setSimilarityVariables(final List<PreviewVariableDto> similarityVariables) {
        this.similarityVariables = similarityVariables;
    }

    public void setFoundProcessFields(final List<PreviewVariableDto> foundProcessFields) {
        this.foundProcessFields = foundProcessFields;
    }

    public void setPromptAppendVariables(final List<PreviewVariableDto> promptAppendVariables) {
        this.promptAppendVariables = promptAppendVariables;
    }

    public void setPromptToolsMode(final String promptToolsMode) {
        this.promptToolsMode = promptToolsMode;
    }

    public void setPromptToolIds(final List<String> promptToolIds) {
        this.promptToolIds = promptToolIds;
    }

    public void setFileIds(final List<Integer> fileIds) {
        this.fileIds = fileIds;
    }
}
