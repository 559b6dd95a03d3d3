/*
 * Exposes two JSON endpoints for the SharePoint integration: a paged, filtered list of the file
 * metadata fields described by SharePointFileMetadata, and the folder tree under a directory URL.
 * The tree request first converts the display-mode text to an enum. It then asks SharePointService
 * for the raw directory structure and hands both to SharePointDirectoryTreeMapper, which prunes
 * and sorts the tree.
 */
package com.valdador.plugin.office365.controller;

import com.valdador.plugin.office365.controller.explorer.SharePointDirectoryTreeMapper;
import com.valdador.plugin.office365.controller.explorer.SharePointExplorerNodeDto;
import com.valdador.plugin.office365.enums.SharePointExplorerDisplayMode;
import com.valdador.plugin.office365.enums.SharePointFileMetadata;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointDirectory;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointService;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/sharepoint")
public class SharePointController {

    @Autowired
    private SharePointService sharePointService;

    @Autowired
    private SharePointDirectoryTreeMapper sharePointDirectoryTreeMapper;

    @ResponseBody
    @RequestMapping(value = "/file/metadata", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getSharePointFileMetadata(@RequestParam String query, @RequestParam int start, @RequestParam int limit) {
        // Entries are filtered on their translated name, ignoring case, and then sorted by it, so
        // the order follows the translated text rather than the key.
        List<Map<String, String>> metadata = SharePointFileMetadata.stream()
                .filter(sharePointFileMetadata -> StringUtils.containsIgnoreCase(sharePointFileMetadata.getTranslatedName(), query))
                .sorted(Comparator.comparing(SharePointFileMetadata::getTranslatedName))
                .map(sharePointFileMetadata -> {
                    // LinkedHashMap keeps insertion order, so each JSON object lists name, key and
                    // type in that order.
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("name", sharePointFileMetadata.getTranslatedName());
                    map.put("key", sharePointFileMetadata.getKey());
                    map.put("type", sharePointFileMetadata.getType().name().toUpperCase());
                    return map;
                }).toList();
        // subList needs 0 <= start <= match count, and there is no empty-page branch here.
        // Example: 7 matches, start 5 and limit 5 give to = 7, so entries 5 and 6 are returned
        // with total 7.
        int to = Math.min(start + limit, metadata.size());
        return new CountedResult<>(metadata.size(), metadata.subList(start, to));
    }

    @ResponseBody
    @RequestMapping(value = "/explorer/structure", method = RequestMethod.GET)
    public SharePointExplorerNodeDto getDirectoryStructure(@RequestParam String directoryUrl,
                                                           @RequestParam(defaultValue = "false")
                                                           boolean executeAsLoggedUser,
                                                           @RequestParam(defaultValue = "ALL")
                                                           String displayMode) {
        SharePointExplorerDisplayMode explorerDisplayMode = SharePointExplorerDisplayMode.fromParam(displayMode);
        // The flag is negated before the call, so the default executeAsLoggedUser=false passes
        // true to the service.
        SharePointDirectory structure = sharePointService.getDirectoryStructure(directoryUrl, !executeAsLoggedUser);
        return sharePointDirectoryTreeMapper.map(structure, explorerDisplayMode);
    }
}
