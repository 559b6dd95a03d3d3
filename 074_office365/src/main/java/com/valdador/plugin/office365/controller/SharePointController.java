/*
 * Serves three read-only JSON endpoints under the sharepoint path. The first filters, sorts and
 * pages the file metadata entries by their translated name. The other two build a SharePoint
 * directory tree and turn it into an explorer node tree for the requested display mode. Each tree
 * endpoint first checks whether the URL is one of the fixture roots. For a fixture root it sleeps
 * and returns a canned tree, and for any other URL it asks SharePointService for the data.
 */
package com.valdador.plugin.office365.controller;

import com.valdador.plugin.office365.controller.explorer.SharePointDirectoryTestFixtures;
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

/**
 * Stateless apart from the two injected collaborators, so the same instance can serve concurrent
 * requests.
 */
@Controller
@RequestMapping("/sharepoint")
public class SharePointController {

    @Autowired
    private SharePointService sharePointService;
    @Autowired
    private SharePointDirectoryTreeMapper sharePointDirectoryTreeMapper;

    /**
     * Returns one page of metadata descriptors whose translated name contains query, ignoring
     * case. An empty query matches every entry.
     */
    @ResponseBody
    @RequestMapping(value = "/file/metadata", method = RequestMethod.GET)
    public CountedResult<Map<String, String>> getSharePointFileMetadata(
            @RequestParam String query,
            @RequestParam int start,
            @RequestParam int limit) {

        // Filtering runs before sorting and paging, so start and limit count positions in the
        // filtered, name-sorted list and not in the full metadata set.
        List<Map<String, String>> metadata = SharePointFileMetadata.stream()
                .filter(m -> StringUtils.containsIgnoreCase(m.getTranslatedName(), query))
                .sorted(Comparator.comparing(SharePointFileMetadata::getTranslatedName))
                .map(m -> {
                    // LinkedHashMap keeps the JSON keys in the order name, key, type.
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("name", m.getTranslatedName());
                    map.put("key", m.getKey());
                    map.put("type", m.getType().name().toUpperCase());
                    return map;
                })
                .toList();

        // Clamps the page end to the list size. For example, 25 matches with start 20 and limit 10
        // give to = 25, so five entries are returned. start must not be greater than the match
        // count, or subList throws.
        int to = Math.min(start + limit, metadata.size());

        // The first argument is the full match count, not the page size, so a client can work out
        // how many pages there are.
        return new CountedResult<>(metadata.size(), metadata.subList(start, to));
    }

    /**
     * Builds the explorer tree for directoryUrl starting from its root.
     */
    @ResponseBody
    @RequestMapping(value = "/explorer/structure", method = RequestMethod.GET)
    public SharePointExplorerNodeDto getDirectoryStructure(
            @RequestParam String directoryUrl,
            @RequestParam(defaultValue = "false") boolean executeAsLoggedUser,
            @RequestParam(defaultValue = "ALL") String displayMode) {
        // An unknown displayMode fails or falls back inside fromParam before any directory is
        // loaded.
        SharePointExplorerDisplayMode explorerDisplayMode = SharePointExplorerDisplayMode.fromParam(displayMode);
        SharePointDirectory structure;
        if (SharePointDirectoryTestFixtures.isFixtureUrl(directoryUrl)) {
            SharePointDirectoryTestFixtures.delayIfConfigured(SharePointDirectoryTestFixtures.FROM_ROOT_DELAY_MS);
            structure = SharePointDirectoryTestFixtures.resolveFromRoot(directoryUrl);
        } else {
            // The service gets the negation of executeAsLoggedUser, so the default false is passed
            // on as true.
            structure = sharePointService.getDirectoryStructureFromRoot(directoryUrl, !executeAsLoggedUser);
        }
        return sharePointDirectoryTreeMapper.map(structure, explorerDisplayMode);
    }

    /**
     * Same flow as getDirectoryStructure, but loads orphaned entries and takes no
     * executeAsLoggedUser option.
     */
    @ResponseBody
    @RequestMapping(value = "/explorer/structure/orphans", method = RequestMethod.GET)
    public SharePointExplorerNodeDto getDirectoryStructureOrphans(
            @RequestParam String directoryUrl,
            @RequestParam(defaultValue = "ALL") String displayMode) {
        SharePointExplorerDisplayMode explorerDisplayMode = SharePointExplorerDisplayMode.fromParam(displayMode);
        SharePointDirectory structure;
        if (SharePointDirectoryTestFixtures.isFixtureUrl(directoryUrl)) {
            // The orphans fixture waits longer than the from-root fixture.
            SharePointDirectoryTestFixtures.delayIfConfigured(SharePointDirectoryTestFixtures.ORPHANS_DELAY_MS);
            structure = SharePointDirectoryTestFixtures.resolveOrphans(directoryUrl);
        } else {
            structure = sharePointService.getDirectoryStructureOrphans(directoryUrl);
        }
        return sharePointDirectoryTreeMapper.map(structure, explorerDisplayMode);
    }

}
