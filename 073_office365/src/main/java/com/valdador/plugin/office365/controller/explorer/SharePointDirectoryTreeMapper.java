/*
 * Turns a SharePointDirectory tree into nested SharePointExplorerNodeDto nodes, filtered by
 * display mode. mapDirectory recurses depth-first, so each subdirectory is fully mapped before its
 * parent decides whether to keep it. Files are appended afterwards when the mode allows, and every
 * child list is sorted with directories first. The root directory node is returned in every mode.
 */
package com.valdador.plugin.office365.controller.explorer;

import com.valdador.plugin.office365.enums.SharePointExplorerDisplayMode;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointDirectory;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointFile;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class SharePointDirectoryTreeMapper {

    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public SharePointExplorerNodeDto map(SharePointDirectory directory, SharePointExplorerDisplayMode displayMode) {
        return mapDirectory(directory, displayMode);
    }

    private SharePointExplorerNodeDto mapDirectory(SharePointDirectory directory, SharePointExplorerDisplayMode displayMode) {
        List<SharePointExplorerNodeDto> children = new ArrayList<>();

        for (SharePointDirectory subdirectory : directory.directories()) {
            // Mapping the child before the include check matters for FILES_ONLY, where the
            // decision depends on the child's already pruned children; a folder whose subtree
            // holds no file at any depth is therefore dropped.
            SharePointExplorerNodeDto mappedSubdirectory = mapDirectory(subdirectory, displayMode);
            if (shouldIncludeDirectory(mappedSubdirectory, displayMode)) {
                children.add(mappedSubdirectory);
            }
        }

        // DIRECTORIES_ONLY never adds files, so its tree holds directory nodes only.
        if (displayMode == SharePointExplorerDisplayMode.ALL || displayMode == SharePointExplorerDisplayMode.FILES_ONLY) {
            directory.files().stream()
                    .map(this::mapFile)
                    .forEach(children::add);
        }

        sortChildren(children);

        // Directory nodes carry no modification date or user, so those two fields stay null.
        return new SharePointExplorerNodeDto(
                directory.id(),
                directory.url(),
                directory.name(),
                SharePointExplorerNodeDto.TYPE_DIRECTORY,
                null,
                null,
                children
        );
    }

    private SharePointExplorerNodeDto mapFile(SharePointFile file) {
        return new SharePointExplorerNodeDto(
                file.id(),
                file.url(),
                file.fileName(),
                SharePointExplorerNodeDto.TYPE_FILE,
                formatOffsetDateInSystemZone(file.lastModifiedDateTime()),
                file.lastModifiedByUser(),
                List.of()
        );
    }

    private boolean shouldIncludeDirectory(SharePointExplorerNodeDto node, SharePointExplorerDisplayMode displayMode) {
        if (displayMode == SharePointExplorerDisplayMode.FILES_ONLY) {
            return !node.children().isEmpty();
        }
        // A mode other than ALL, DIRECTORIES_ONLY and FILES_ONLY keeps no subdirectory.
        return displayMode == SharePointExplorerDisplayMode.ALL || displayMode == SharePointExplorerDisplayMode.DIRECTORIES_ONLY;
    }

    private void sortChildren(List<SharePointExplorerNodeDto> children) {
        // Booleans sort false before true, so directories come before files; ties are broken by
        // name ignoring case, for example "alpha" before "Beta".
        children.sort(Comparator
                .comparing((SharePointExplorerNodeDto node) -> SharePointExplorerNodeDto.TYPE_FILE.equals(node.type()))
                .thenComparing(SharePointExplorerNodeDto::name, String.CASE_INSENSITIVE_ORDER));
    }

    private String formatOffsetDateInSystemZone(OffsetDateTime offsetDateTime) {
        // A missing timestamp stays null. Otherwise the date is taken in the JVM's default zone,
        // so an instant late in the day at UTC can show the next day on a server east of UTC.
        if (offsetDateTime == null) {
            return null;
        }
        return offsetDateTime
                .atZoneSameInstant(ZoneId.systemDefault())
                .format(DATE_FORMATTER);
    }
}
