/*
 * Exposes Google Drive browsing over HTTP under the "googledrive" path. File listing is passed to
 * the injected GoogleIntegratorService with the caller's paging and query values. Grant types are
 * built locally from the GoogleDriveFileGrantType enum. Both endpoints wrap their list in a
 * CountedResult.
 */
package com.valdador.plugin.googlecloudintegrator.googledrive.controller;

import com.valdador.plugin.googlecloudintegrator.googledrive.dto.FileInfo;
import com.valdador.plugin.googlecloudintegrator.googledrive.service.GoogleIntegratorService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.form.documentview.google.drive.GoogleDriveFileGrantType;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("googledrive")
public class GoogleDriveController {

    @Autowired
    private GoogleIntegratorService googleIntegratorService;

    /**
     * Serves GET googledrive/{configId}/files. Spring treats start, limit and query as required
     * request parameters here, so a request missing any of them is rejected before the method
     * runs.
     */
    @RequestMapping(value = "/{configId}/files",
            method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<FileInfo> getConfigurationIds(@PathVariable String configId, @RequestParam Integer start,
                                                                           @RequestParam Integer limit, @RequestParam String query) throws IOException {
        List<FileInfo> fileInfos = googleIntegratorService.listFiles(configId,start,limit,query);
        // The count is the size of the returned page, not the total number of matching files in
        // Drive; for example, start=20 and limit=10 gives a count of at most 10.
        return new CountedResult<>(fileInfos.size(),fileInfos);
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/grant-types")
    public CountedResult<Map<String,String>> getGrantTypes(){
       // Each enum constant becomes its own one-entry map keyed "name", so the JSON is a list like
       // [{"name": "..."}], in the enum's declaration order.
       List<Map<String,String>> grantTypes = Arrays.stream(GoogleDriveFileGrantType.values()).map(key -> {
            Map<String,String> type = new HashMap<>();
            type.put("name", key.name());
            return type;
        }).toList();
       return new CountedResult<>(grantTypes.size(),grantTypes);

    }
}
