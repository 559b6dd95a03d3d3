/*
 * Works out which files a chat action may attach for a user and tracks the ones already sent,
 * stored as a JSON array of ids. Candidates come from the configured static file ids and, when
 * includeCurrentProcessFiles is set, from the documents of the given process activity. Each
 * candidate must be a type AiAttachmentsLoader supports and readable by the user.
 * resolveCurrentFileIds yields the sorted candidates, resolveNewFileIds removes ids already
 * recorded, and mergeSentFileIds writes the union back as JSON. buildAttachmentPreviewLines lists
 * each candidate with its name, source and sent flag.
 */
package com.valdador.plugin.plusai.chatai.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.plusai.attachments.service.AiAttachmentsLoader;
import com.valdador.plugin.plusai.chatai.dto.ChatAiActionConfigDto;
import com.valdador.plugin.plusai.chatai.dto.ChatAiAttachmentPreviewLine;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.security.rights.DocumentRightService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChatAiAttachmentResolver {

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    private DocumentFinder documentFinder;

    @Autowired
    private FileService fileService;

    @Autowired
    private AiAttachmentsLoader aiAttachmentsLoader;

    @Autowired
    private DocumentRightService documentRightService;

    /**
     * The TreeSet drops duplicates and sorts ascending, so a file that is both static and in the
     * process appears once. For example, static [9,3] and process [3,5] give [3,5,9]. A null
     * config gives no static ids and skips process files, so the result is empty.
     */
    public List<Integer> resolveCurrentFileIds(
            ChatAiActionConfigDto actionConfig,
            String processId,
            String activityId,
            String userLogin) {
        Set<Integer> collectedFileIds = new TreeSet<>();
        collectedFileIds.addAll(collectStaticFileIds(actionConfig != null ? actionConfig.getFileId() : null, userLogin));
        if (actionConfig != null && actionConfig.isIncludeCurrentProcessFiles()) {
            collectedFileIds.addAll(collectProcessFileIdsFromActivity(processId, activityId, userLogin));
        }
        return new ArrayList<>(collectedFileIds);
    }

    /**
     * Returns the current ids that are not in the stored JSON, sorted and without nulls. For
     * example, current [9,3,5] with sent "[5]" gives [3,9]. A null list gives an empty result, and
     * malformed JSON throws IllegalArgumentException from parseSentFileIds.
     */
    public List<Integer> resolveNewFileIds(List<Integer> currentFileIds, String sentAttachmentFileIdsJson) {
        Set<Integer> sentFileIds = new LinkedHashSet<>(parseSentFileIds(sentAttachmentFileIdsJson));
        List<Integer> newFileIds = new ArrayList<>();
        if (currentFileIds != null) {
            for (Integer currentFileId : currentFileIds) {
                if (currentFileId == null) {
                    continue;
                }
                if (!sentFileIds.contains(currentFileId)) {
                    newFileIds.add(currentFileId);
                }
            }
        }
        Collections.sort(newFileIds);
        return newFileIds;
    }

    /**
     * Only positive sent ids count toward each line's sent flag.
     */
    public List<ChatAiAttachmentPreviewLine> buildAttachmentPreviewLines(
            ChatAiActionConfigDto actionConfig,
            String processId,
            String activityId,
            List<Integer> alreadySentFileIds,
            String userLogin) {
        Set<Integer> sentFileIds = new HashSet<>();
        if (alreadySentFileIds != null) {
            for (Integer alreadySentFileId : alreadySentFileIds) {
                if (alreadySentFileId != null && alreadySentFileId > 0) {
                    sentFileIds.add(alreadySentFileId);
                }
            }
        }

        Map<Integer, ChatAiAttachmentPreviewLine> linesByFileId = new LinkedHashMap<>();
        // Static lines come first, in configured order. A repeated static id replaces its line but
        // keeps its first position in the LinkedHashMap.
        for (Integer staticFileId : collectStaticFileIds(actionConfig != null ? actionConfig.getFileId() : null, userLogin)) {
            putAttachmentPreviewLine(linesByFileId, staticFileId, "static", sentFileIds);
        }
        if (actionConfig != null && actionConfig.isIncludeCurrentProcessFiles()) {
            for (Integer processFileId : collectProcessFileIdsFromActivity(processId, activityId, userLogin)) {
                // A file that is both static and in the process keeps the "static" source, because
                // process ids already present are skipped.
                if (!linesByFileId.containsKey(processFileId)) {
                    putAttachmentPreviewLine(linesByFileId, processFileId, "process", sentFileIds);
                }
            }
        }
        return new ArrayList<>(linesByFileId.values());
    }

    /**
     * Stores the sorted union as a JSON array. For example, "[2,7]" plus [5,7,null] gives
     * "[2,5,7]". A blank stored value starts from empty.
     */
    public String mergeSentFileIds(String sentAttachmentFileIdsJson, List<Integer> newFileIds) {
        Set<Integer> mergedFileIds = new TreeSet<>(parseSentFileIds(sentAttachmentFileIdsJson));
        if (newFileIds != null) {
            for (Integer newFileId : newFileIds) {
                if (newFileId != null) {
                    mergedFileIds.add(newFileId);
                }
            }
        }
        try {
            return objectMapper.writeValueAsString(mergedFileIds);
        } catch (Exception ex) {
            throw new IllegalArgumentException("Could not serialize sent attachment file ids.", ex);
        }
    }

    /**
     * Keeps configured order and any duplicates. Null or non-positive ids, unsupported files and
     * unreadable files are skipped.
     */
    private List<Integer> collectStaticFileIds(Integer[] staticFileIds, String userLogin) {
        List<Integer> result = new ArrayList<>();
        if (staticFileIds == null) {
            return result;
        }
        for (Integer staticFileId : staticFileIds) {
            if (staticFileId == null || staticFileId <= 0) {
                continue;
            }
            if (!aiAttachmentsLoader.isSupportedFile(staticFileId.longValue())) {
                continue;
            }
            if (hasReadAccess(userLogin, staticFileId)) {
                result.add(staticFileId);
            }
        }
        return result;
    }

    private List<Integer> collectProcessFileIdsFromActivity(String processId, String activityId, String userLogin) {
        List<Integer> result = new ArrayList<>();
        // Blank ids return an empty list before any document query is made.
        if (StringUtils.isBlank(processId) || StringUtils.isBlank(activityId)) {
            return result;
        }
        List<WfDocument> documents = documentFinder.getDocumentsFromActivity(processId.trim(), activityId.trim(), "documentClass");
        if (documents == null || documents.isEmpty()) {
            return result;
        }
        for (WfDocument document : documents) {
            if (document == null || document.getFile() == null) {
                continue;
            }
            WfFile processFile = document.getFile();
            if (!aiAttachmentsLoader.isSupportedFileName(processFile.getFileName())) {
                continue;
            }
            long fileId = processFile.getId();
            // Ids outside 1..Integer.MAX_VALUE are skipped so the int cast below cannot wrap into
            // a wrong id.
            if (fileId <= 0 || fileId > Integer.MAX_VALUE) {
                continue;
            }
            Integer processFileId = (int) fileId;
            if (hasReadAccess(userLogin, processFileId)) {
                result.add(processFileId);
            }
        }
        return result;
    }

    private boolean hasReadAccess(String userLogin, Integer fileId) {
        // A blank login, or a null or non-positive id, counts as no access without asking the
        // rights service.
        if (StringUtils.isBlank(userLogin) || fileId == null || fileId <= 0) {
            return false;
        }
        return documentRightService.hasRightsToReadFile(userLogin.trim(), fileId.longValue());
    }

    private void putAttachmentPreviewLine(
            Map<Integer, ChatAiAttachmentPreviewLine> linesByFileId,
            Integer fileId,
            String source,
            Set<Integer> sentFileIds) {
        if (fileId == null || fileId <= 0) {
            return;
        }
        linesByFileId.put(fileId, new ChatAiAttachmentPreviewLine(
                fileId,
                resolveFileName(fileId),
                source,
                sentFileIds.contains(fileId)));
    }

    /**
     * Falls back to the id as text when the file is missing, has a blank name or the lookup
     * throws.
     */
    private String resolveFileName(Integer fileId) {
        try {
            WfFile wfFile = fileService.getFile(fileId.longValue(), new String[0]);
            if (wfFile != null && StringUtils.isNotBlank(wfFile.getFileName())) {
                return wfFile.getFileName().trim();
            }
        } catch (Exception ex) {
        }
        return String.valueOf(fileId);
    }

    /**
     * Blank input means nothing has been sent yet. Null and non-positive entries are dropped, so
     * "[0,4,null]" gives [4]. Text that does not parse as an integer array throws
     * IllegalArgumentException.
     */
    private List<Integer> parseSentFileIds(String sentAttachmentFileIdsJson) {
        if (StringUtils.isBlank(sentAttachmentFileIdsJson)) {
            return Collections.emptyList();
        }
        try {
            List<Integer> parsed = objectMapper.readValue(sentAttachmentFileIdsJson, new TypeReference<List<Integer>>() {
            });
            if (parsed == null) {
                return Collections.emptyList();
            }
            List<Integer> filtered = new ArrayList<>();
            for (Integer parsedValue : parsed) {
                if (parsedValue != null && parsedValue > 0) {
                    filtered.add(parsedValue);
                }
            }
            return filtered;
        } catch (Exception ex) {
            throw new IllegalArgumentException("Invalid sent_attachment_file_ids JSON.", ex);
        }
    }
}
