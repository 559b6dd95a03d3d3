/*
 * Adapts one view result row for the results template. It exposes the row's ids, values and
 * actions, pairs the row's values with the column definitions, and renders the actions as HTML
 * links. Abort actions call abortActivity, and actions with a confirmation ask first and then send
 * an AJAX request. Other actions become plain hrefs. Every string placed into markup is escaped
 * for the context it lands in.
 */
package com.valdador.plugin.gadgets.fastview;

import com.valdador.pwfl.workflow.view.ViewResultAction;
import com.valdador.pwfl.workflow.view.ViewResultColumn;
import com.valdador.pwfl.workflow.view.ViewResultColumnValue;
import com.valdador.pwfl.workflow.view.ViewResultRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.text.StringEscapeUtils;

public class ViewResultRowWrapper {

    /**
     * The doubled braces keep the object-literal braces in place once {BODY_TEMPLATE} is replaced;
     * see buildAjaxRequest.
     */
    private static final String JQUERY_TEMPLATE = "jQuery.ajax({{BODY_TEMPLATE}})";
    private static final String JQUERY_BODY_TEMPLATE = "url:\"{url}\",beforeSend:mask,complete:refresh";

    private ViewResultRow row;
    private List<ViewResultColumn> columnsDefinition;

    public ViewResultRowWrapper(ViewResultRow row, List<ViewResultColumn> columnsDefinition) {
        this.row = row;
        this.columnsDefinition = columnsDefinition;
    }

    /**
     * Creates one wrapper per column definition, in definition order. A column with no entry in
     * the row's values map gets a null value, which makes that wrapper's value accessors throw.
     */
    public List<ViewResultColumnWrapper> getColumns() {
        List<ViewResultColumnWrapper> columns = new ArrayList<>();
        columnsDefinition.forEach(columnDefinition -> columns.add(ViewResultColumnWrapper.builder()
                .columnDefinition(columnDefinition)
                .columnValue(getValues().get(columnDefinition.getId())).build()));

        return columns;
    }

    /**
     * Null or empty actions give an empty string. Otherwise the links are joined with " | ", as in
     * "<a ...>Open</a> | <a ...>Abort</a>".
     */
    public String getActionsLink() {
        List<String> links = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(row.getActions())) {
            row.getActions().forEach(action -> {
                if (action.getType() == ViewResultAction.ViewResultActionType.AbortActivity) {
                    links.add(buildAbortActivityLink(action));
                } else {
                    // Open-activity actions get a redirect parameter set on the action object
                    // itself before rendering, so the change stays on the row's action.
                    if (action.getType() == ViewResultAction.ViewResultActionType.OpenActivity) {
                        action.setParameter("redirect", "plugin/com.valdador.plugin-dashboard/");
                    }
                    if (action.getConfirmation().isPresent()) {
                        links.add(buildConfirmationLink(action));
                    } else {
                        links.add(buildLink(action));
                    }
                }
            });
        }

        return String.join(" | ", links);
    }

    private String buildAbortActivityLink(ViewResultAction action) {
        StringBuilder linkBuilder = new StringBuilder();
        linkBuilder.append("<a href=\"javascript://nop/\" onclick='javascript:abortActivity(\"")
                .append(jsInAttribute(getProcessId()))
                .append("\",\"").append(jsInAttribute(action.getLink())).append("\")'>")
                .append(html(action.getName())).append("</a>");
        return linkBuilder.toString();
    }

    private String buildLink(ViewResultAction action) {
        StringBuilder linkBuilder = new StringBuilder();
        linkBuilder.append("<a href=\"").append(html(action.getLink())).append("\">")
                .append(html(action.getName())).append("</a>");
        return linkBuilder.toString();
    }

    private String buildConfirmationLink(ViewResultAction action) {
        StringBuilder linkBuilder = new StringBuilder();
        linkBuilder.append("<a href=\"javascript://nop/\" onclick='javascript:return (confirm(\"")
                .append(jsInAttribute(action.getConfirmation().get())).append("\"))?")
                .append("(").append(buildAjaxRequest(jsInAttribute(action.getLink()))).append(")")
                .append(":(false)'>")
                .append(html(action.getName())).append("</a>");
        return linkBuilder.toString();
    }

    /**
     * Besides escapeHtml4, single quotes become &#39; because the onclick attributes built above
     * are delimited by single quotes.
     */
    private static String html(String value) {
        return value == null ? null : StringEscapeUtils.escapeHtml4(value).replace("'", "&#39;");
    }

    /**
     * JavaScript escaping comes first, then HTML escaping. The browser HTML-decodes the attribute
     * before running the script, so the script sees the JavaScript-escaped string. Reversing the
     * order would leave HTML entities inside the script text.
     */
    private static String jsInAttribute(String value) {
        return value == null ? null : html(StringEscapeUtils.escapeEcmaScript(value));
    }

    /**
     * With url a/b the result is jQuery.ajax({url:"a/b",beforeSend:mask,complete:refresh}); the
     * caller has already escaped the url.
     */
    private String buildAjaxRequest(String url) {
        return JQUERY_TEMPLATE.replace("{BODY_TEMPLATE}",
                JQUERY_BODY_TEMPLATE.replace("{url}", url));
    }

    public String getProcessId() {
        return row.getProcessId();
    }

    public String getProcessDefId() {
        return row.getProcessDefId();
    }

    public String getActivityId() {
        return row.getActivityId();
    }

    public String getActivityDefId() {
        return row.getActivityDefId();
    }

    public Map<String, ViewResultColumnValue> getValues() {
        return row.getValues();
    }

    public List<ViewResultAction> getActions() {
        return row.getActions();
    }

    public void setProcessId(final String processId) {
        row.setProcessId(processId);
    }

    public void setProcessDefId(final String processDefId) {
        row.setProcessDefId(processDefId);
    }

    public void setActivityId(final String activityId) {
        row.setActivityId(activityId);
    }

    public void setActivityDefId(final String activityDefId) {
        row.setActivityDefId(activityDefId);
    }

    public void setValues(final Map<String, ViewResultColumnValue> values) {
        row.setValues(values);
    }

    public void setActions(final List<ViewResultAction> actions) {
        row.setActions(actions);
    }
}
