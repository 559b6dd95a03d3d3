/*
 * Serves a GET endpoint that lists Google Drive spreadsheet files whose name contains the given
 * text. The handler checks the licence first, then takes the Drive service from the plugin's
 * Spring context. It builds a Drive query limited to xlsx and Google Sheets mime types, passes the
 * paging values through and wraps the returned list in a CountedResult.
 */
package com.valdador.plugin.datasource.excel.controler;

import com.valdador.plugin.datasource.excel.util.ExcelSpringContext;
import com.valdador.plugin.datasource.excel.util.PluginInfo;
import com.valdador.plugin.googlecloudintegrator.googledrive.dto.FileInfo;
import com.valdador.plugin.googlecloudintegrator.googledrive.service.GoogleIntegratorService;
import com.valdador.pwfl.search.CountedResult;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("excel")
public class ExcelController {

    @Autowired
    private PluginInfo pluginInfo;

    @RequestMapping(value = "/GoogleDrive/{configId}/files", method = RequestMethod.GET)
    public @ResponseBody
    CountedResult<FileInfo> getConfigurationIds(@PathVariable String configId,
                                                @RequestParam Integer start,
                                                @RequestParam Integer limit,
                                                @RequestParam String query) throws IOException {
        // This runs before any Drive lookup, so every request passes the licence check first.
        pluginInfo.checkGoogleCloudLicence();

        // The service comes from ExcelSpringContext rather than from field injection.
        GoogleIntegratorService googleIntegratorService = ExcelSpringContext.getBean(GoogleIntegratorService.class);

        // escape backslashes and quotes so the user text stays inside the Drive query literal
        String escapedQuery = query == null ? null : query.replace("\\", "\\\\").replace("'", "\\'");

        // The two mime types are grouped in parentheses so the name filter applies to both. For
        // example, the query Q1 'x' becomes name contains 'Q1 \'x\''.
        String googleDriveQuery =
                "(mimeType='application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'" + " OR " +
                        "mimeType='application/vnd.google-apps.spreadsheet')"
                        + " AND " + String.format("name contains '%s'", escapedQuery);

        List<FileInfo> fileInfos = googleIntegratorService.listFiles(configId, start, limit, googleDriveQuery);
        // The count is the size of this returned list, not a total across all pages.
        return new CountedResult<>(fileInfos.size(), fileInfos);
    }
}
