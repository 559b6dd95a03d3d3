/*
 * Registers a data chooser that lists the files of one SharePoint directory. definition declares
 * the chooser's id, its single directoryUrl parameter and five output mappings. data fetches the
 * files through SharePointService and turns each into a map whose keys match those mapping ids. It
 * keeps the rows where any value contains the query, ignoring case, and returns one page of them
 * along with the filtered total.
 */
package com.valdador.plugin.office365.datachooser;

import com.valdador.plugin.office365.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointFile;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointService;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@DataChooser
public class GetFilesFromDirectory {

    @Autowired
    private SharePointService sharePointService;

    /**
     * Dates are shown as year-month-day only, and the time of day is dropped.
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    @Define
    public void definition(DataChooserDefinitionBuilder builder) {
        // Each mapping id matches a key put into the row maps in data, so renaming one side means
        // renaming the other.
        builder
                .id("office365.datachooser.GetFilesFromDirectory")
                .name("office365.datachooser.GetFilesFromDirectory.name")
                .description("office365.datachooser.GetFilesFromDirectory.desc")
                .category(Categories.PLUS_OFFICE365_INTEGRATOR)
                .icon(DivanteIcon.LIST)

                .parameter()
                .id("directoryUrl")
                .name("office365.datachooser.GetFilesFromDirectory.param.directoryUrl.name")
                .description("office365.datachooser.GetFilesFromDirectory.param.directoryUrl.desc")
                .type(Types.STRING)
                .create()

                .mapping()
                .id("id")
                .name("office365.datachooser.GetFilesFromDirectory.mapping.id.name")
                .create()

                .mapping()
                .id("url")
                .name("office365.datachooser.GetFilesFromDirectory.mapping.url.name")
                .create()

                .mapping()
                .id("filename")
                .name("office365.datachooser.GetFilesFromDirectory.mapping.filename.name")
                .create()

                .mapping()
                .id("lastModifiedDateTime")
                .name("office365.datachooser.GetFilesFromDirectory.mapping.lastModifiedDateTime.name")
                .create()

                .mapping()
                .id("lastModifiedByUser")
                .name("office365.datachooser.GetFilesFromDirectory.mapping.lastModifiedByUser.name")
                .create();
    }

    public void data(ComponentQueryData queryData, DataChooserResult result, @Param String directoryUrl) {
        List<SharePointFile> sharePointFiles = sharePointService.getFilesFromDirectory(directoryUrl);

        // Filtering runs after formatting, so the query is matched against the yyyy-MM-dd text
        // rather than the raw timestamp.
        List<Map<String, Object>> data = sharePointFiles.stream()
                .map(sharePointFile -> {
                    // A HashMap is used, so row key order is unspecified, and null values such as
                    // a missing user are kept.
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", sharePointFile.id());
                    map.put("url", sharePointFile.url());
                    map.put("filename", sharePointFile.fileName());
                    map.put("lastModifiedDateTime", formatOffsetDateInSystemZone(sharePointFile.lastModifiedDateTime()));
                    map.put("lastModifiedByUser", sharePointFile.lastModifiedByUser());
                    return map;
                })
                .filter(item -> matchesQuery(item, queryData.getQuery()))
                .collect(Collectors.toList());

        int start = queryData.getPagination().getStart();
        int limit = queryData.getPagination().getLimit();
        // Paging needs 0 <= start <= filtered count for subList. Example: 12 matches, start 10 and
        // limit 10 give end 12, so rows 10 and 11 are returned with total 12.
        int end = Math.min(start + limit, data.size());

        result.setData(data.subList(start, end));
        result.setTotal(data.size());
    }

    private boolean matchesQuery(Map<String, Object> item, String query) {
        // A null or blank query keeps every row.
        if (query == null || query.isBlank()) {
            return true;
        }
        String queryLower = query.toLowerCase();
        // Every value, including id and url, is searched after toString and lowercasing; null
        // values are skipped instead of throwing.
        return item.values().stream()
                .filter(Objects::nonNull)
                .map(value -> value.toString().toLowerCase())
                .anyMatch(value -> value.contains(queryLower));
    }

    private String formatOffsetDateInSystemZone(OffsetDateTime offsetDateTime) {
        // The instant is moved to the JVM's default zone before formatting, so the shown date
        // depends on the server's zone.
        return offsetDateTime
                .atZoneSameInstant(ZoneId.systemDefault())
                .format(DATE_FORMATTER);
    }
}
