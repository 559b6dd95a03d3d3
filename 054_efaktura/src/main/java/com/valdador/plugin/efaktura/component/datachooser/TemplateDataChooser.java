/*
 * Lists saved e-invoice templates as rows of a paged, sortable chooser grid and filters them by
 * form parameters or by the grid's own column filters. definition declares six parameters and
 * seven output columns; data is called per query, builds a TemplateFilter through
 * buildTemplateFilter, loads every match from TemplateService and writes only the current page.
 * The same mapping ids name the row columns and are the keys looked up in the grid's filter map,
 * so a filter typed into a column reaches the query under that column's id. Phrase location
 * travels as its description text in both directions.
 */
package com.valdador.plugin.efaktura.component.datachooser;

import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.service.template.TemplateService;
import com.valdador.plugin.efaktura.util.EfakturaComponentCategory;
import com.valdador.plugin.efaktura.util.TemplateFilter;
import com.valdador.plugin.efaktura.util.TemplatePhraseLocation;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@DataChooser
public class TemplateDataChooser {

    /**
     * Each mapping id does two jobs: it is the column key in every row written by data and the key
     * read from queryData.getFilters() in buildTemplateFilter, so renaming one changes both the
     * column and its filter.
     */
    private static final String TEMPLATE_ID_MAPPING = "template_id";
    private static final String EMAILS_FROM_MAPPING = "emails_from";
    private static final String EMAIL_TO_MAPPING = "email_to";
    private static final String PHRASE_MAPPING = "phrase";
    private static final String PHRASE_LOCATION_MAPPING = "phrase_location";
    private static final String PRIORITY_MAPPING = "priority";
    private static final String DOWNLOAD_MAPPING = "download";

    /**
     * Injected service that answers every template query this chooser makes; data calls it once
     * per request.
     */
    @Autowired
    private TemplateService templateService;

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // Parameters come from the form configuration and take precedence over column filters;
        // mappings are the output columns, and template_id is the only one marked self().
        builder
                .id("efaktura-templates-datachooser")
                .name("efaktura.data-chooser.templates.name")
                .description("efaktura.data-chooser.templates.description")
                .category(new EfakturaComponentCategory())
                .parameter()
                .id("emailsFrom")
                .name("efaktura.data-chooser.templates.parameters.emails-from.name")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter()
                .id("emailTo")
                .name("efaktura.data-chooser.templates.parameters.email-to.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("phrase")
                .name("efaktura.data-chooser.templates.parameters.phrase.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("phraseLocation")
                .name("efaktura.data-chooser.templates.parameters.phrase-location.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("priority")
                .name("efaktura.data-chooser.templates.parameters.priority.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("systemUrl")
                .name("efaktura.data-chooser.templates.parameters.system-url.name")
                .type(Types.STRING)
                .create()
                .mapping()
                .id(TEMPLATE_ID_MAPPING)
                .name(TEMPLATE_ID_MAPPING)
                .self()
                .create()
                .mapping()
                .id(EMAILS_FROM_MAPPING)
                .name("efaktura.data-chooser.templates.mappings.emails-from.name")
                .create()
                .mapping()
                .id(EMAIL_TO_MAPPING)
                .name("efaktura.data-chooser.templates.mappings.email-to.name")
                .create()
                .mapping()
                .id(PHRASE_MAPPING)
                .name("efaktura.data-chooser.templates.mappings.phrase.name")
                .create()
                .mapping()
                .id(PHRASE_LOCATION_MAPPING)
                .name("efaktura.data-chooser.templates.mappings.phrase-location.name")
                .create()
                .mapping()
                .id(PRIORITY_MAPPING)
                .name("efaktura.data-chooser.templates.mappings.priority.name")
                .create()
                .mapping()
                .id(DOWNLOAD_MAPPING)
                .name("efaktura.data-chooser.templates.mappings.download.name")
                .create();
    }

    /**
     * Rows are paged in memory: the service returns the full filtered list, and only the slice
     * from start up to start + limit is written. When templates have no definition or sender list,
     * the getters used per row would fail, so they are expected to be present.
     */
    @Transactional
    public void data(ComponentQueryData queryData, DataChooserResult result, @Param String[] emailsFrom,
                     @Param String emailTo, @Param String phrase, @Param String phraseLocation,
                     @Param String priority, @Param String systemUrl) {
        // Filtering and sorting are both pushed into the service through the filter object; this
        // method does no filtering of its own.
        List<Template> templates = templateService.findAll(buildTemplateFilter(queryData, emailsFrom, emailTo,
                phrase, phraseLocation, priority));
        // Example: start 20, limit 10 and 25 matches give rows 20 to 24, because the loop stops at
        // total before reaching start + limit; start 30 gives no rows.
        int start = queryData.getPagination().getStart();
        int limit = queryData.getPagination().getLimit();
        int total = templates.size();

        for (int i = start; i < start + limit && i < total; i++) {
            Template template = templates.get(i);

            // Each row has one value per mapping declared in definition; senders are joined into
            // one cell, so {"a@x", "b@y"} shows as "a@x, b@y".
            result.row()
                    .value(TEMPLATE_ID_MAPPING, String.valueOf(template.getId()))
                    .value(EMAILS_FROM_MAPPING, template.getEmailsFrom().stream()
                            .map(e -> e.getEmailFrom())
                            .collect(Collectors.joining(", ")))
                    .value(EMAIL_TO_MAPPING, template.getEmailTo())
                    .value(PHRASE_MAPPING, template.getTemplateDefinition().getPhrase())
                    .value(PHRASE_LOCATION_MAPPING, mapPhraseLocation(template.getTemplateDefinition().getPhraseLocation()))
                    .value(PRIORITY_MAPPING, mapPriority(template.getTemplateDefinition().getPriority()))
                    .value(DOWNLOAD_MAPPING, "<center><img onclick=\"new Function(plusEFaktura_downloadTemplate("
                            + StringEscapeUtils.escapeHtml4(String.valueOf(template.getTemplateDefinition().getFileId()))
                            + "))\" src=\"" + StringEscapeUtils.escapeHtml4(systemUrl) +
                            "/style/img/fam/page_white_go.png\"></center>");
        }
        // The full match count, not the page size, is reported so the grid can compute its page
        // count.
        result.setTotal(total);
    }

    /**
     * The id filter comes from the free-text query, not from a parameter, so typing a number into
     * the chooser's search box looks up that template id.
     */
    private TemplateFilter buildTemplateFilter(ComponentQueryData queryData, String[] emailsFrom, String emailTo,
                                               String phrase, String phraseLocation, String priority) {
        Map<String, String> filters = queryData.getFilters();
        String idFilterValue = getFilterValue(queryData.getQuery(), filters, TEMPLATE_ID_MAPPING);
        String priorityFilterValue = getFilterValue(priority, filters, PRIORITY_MAPPING);

        // A blank id or priority means no constraint; a non-numeric value reaching parseLong or
        // parseInt throws NumberFormatException.
        return TemplateFilter.builder()
                .id(StringUtils.isNotBlank(idFilterValue) ? Long.parseLong(idFilterValue) : null)
                .emailsFrom(hasEmails(emailsFrom) ? Arrays.asList(emailsFrom) :
                        getFilterValues(filters, EMAILS_FROM_MAPPING))
                .emailTo(getFilterValue(emailTo, filters, EMAIL_TO_MAPPING))
                .phrase(getFilterValue(phrase, filters, PHRASE_MAPPING))
                .phraseLocation(mapPhraseLocation(getFilterValue(phraseLocation, filters, PHRASE_LOCATION_MAPPING)))
                .priority(StringUtils.isNotBlank(priorityFilterValue) ? Integer.parseInt(priorityFilterValue) : null)
                .sortBy(getSortBy(queryData))
                .sortDirection(getSortDirection(queryData))
                .build();
    }

    // A single blank entry counts as no e-mails given
    private boolean hasEmails(String[] emails) {
        // Examples: null or {} gives false, {" "} gives false, {"a@x", ""} gives true because only
        // a lone blank entry is rejected.
        return !ArrayUtils.isEmpty(emails) && !(ArrayUtils.getLength(emails) == 1 && StringUtils.isBlank(emails[0]));
    }

    /**
     * Uses isNotEmpty, so a parameter of "" falls back to the column filter while "  " is kept and
     * used as the value; the fallback is null when the filter key is absent.
     */
    private String getFilterValue(String parameter, Map<String, String> filters, String filterName) {
        return StringUtils.isNotEmpty(parameter) ? parameter : filters.get(filterName);
    }

    /**
     * Wraps the single filter string as a one-element list; null or "" becomes a new empty list
     * rather than null.
     */
    private List<String> getFilterValues(Map<String, String> filters, String filterName) {
        String value = filters.get(filterName);
        return StringUtils.isNotEmpty(value) ? Arrays.asList(value) : new ArrayList<>();
    }

    // The column shows descriptions, so a given location is read as one; none gives no filter
    private TemplatePhraseLocation mapPhraseLocation(String phraseLocation) {
        return StringUtils.isNotEmpty(phraseLocation) ? TemplatePhraseLocation.getByDescription(phraseLocation) : null;
    }

    /**
     * Reverse of the overload above: turns a stored location back into its description for the
     * grid cell, with "" for none.
     */
    private String mapPhraseLocation(TemplatePhraseLocation phraseLocation) {
        return phraseLocation != null ? phraseLocation.getDescription() : "";
    }

    /**
     * A template with no priority shows an empty cell instead of the text "null".
     */
    private String mapPriority(Integer priority) {
        return priority != null ? String.valueOf(priority) : "";
    }

    private String getSortBy(ComponentQueryData queryData) {
        // With no sorter on the pagination both getSortBy and getSortDirection return null,
        // leaving the ordering to the service.
        return Optional.ofNullable(queryData.getPagination().getSorter())
                .map(Sorter::getProperty)
                .orElse(null);
    }

    private SortDirection getSortDirection(ComponentQueryData queryData) {
        return Optional.ofNullable(queryData.getPagination().getSorter())
                .map(Sorter::getDirection)
                .orElse(null);
    }
}
