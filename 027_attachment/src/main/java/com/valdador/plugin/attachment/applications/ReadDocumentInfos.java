/*
 * Reads metadata from the documents attached to the current activity that belong to a named
 * document class, and appends it to process variables as semicolon-joined text. run selects the
 * documents. For each one, it takes the current file, or every stored version in ascending order,
 * and gathers three kinds of value into one map keyed by variable id: document and file
 * parameters, index values, and constants. Only after every document is processed does
 * updateProcessContext join each list with ";", append it to the variable's existing text, convert
 * it to the variable's type and store it. execute and set both just delegate to run.
 */
package com.valdador.plugin.attachment.applications;

import com.valdador.plugin.attachment.category.Categories;
import com.valdador.plugin.attachment.enums.DocumentParameters;
import com.valdador.plugin.attachment.utils.DataConverter;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
public class ReadDocumentInfos {
    private static final Logger log = LoggerFactory.getLogger(ReadDocumentInfos.class);

    @Autowired
    private DocumentFinder docFinder;
    @Autowired
    private DocumentClassService docClassService;
    @Autowired
    private FileFinder fileFinder;
    @Autowired
    private FileService fileService;

    @Define
    public void definition(final CommonDefinitionBuilder builder) {
        // Parameters come in pairs that the entry points receive as maps through @PairedParam:
        // docParam names paired with docPramVariable variables, indexName with indexNameValue, and
        // constParamVariable with constParam text. readAllVersions defaults to false.
        builder.id("attachment.read-doc-info.dual").name("dual.read-doc-info.name")
               .description("dual.read-doc-info.desc").category(Categories.ATTACHMENT).icon(DivanteIcon.DATABASE)
               .parameter().id("docClassName").name("dual.attachment.param.docClassName.name").type(Types.STRING)
               .create().parameter().id("docParam").name("dual.attachment.param.docParam.name").type(Types.STRING_ARRAY)
               .optional().create().parameter().id("docPramVariable")
               .name("dual.attachment.param.docPramVariable.name")
               .type(Types.VARIABLE_ARRAY).optional().create().parameter().id("indexName")
               .name("dual.attachment.param.indexName.name")
               .type(Types.STRING_ARRAY).optional().create().parameter().id("indexNameValue")
               .name("dual.attachment.param.indexNameValue.name").type(Types.VARIABLE_ARRAY).optional().create()
               .parameter().id("constParam").name("dual.attachment.param.constParam.name").optional()
               .type(Types.STRING_ARRAY).create().parameter().id("constParamVariable")
               .name("dual.attachment.param.constParamVariable.name").optional().type(Types.VARIABLE_ARRAY).create()
               .parameter().id("readAllVersions").name("dual.read-doc-info.param.readAllVersions.name")
               .description("dual.read-doc-info.param.readAllVersions.desc").type(Types.BOOLEAN)
               .defaultValue(Boolean.FALSE).create();
    }

    /**
     * constParamMap is keyed by the target variable with the constant text as value, the reverse
     * of the other two maps, so each constant variable carries one constant.
     */
    public void execute(@Param final String docClassName,
            @PairedParam(key = "docParam", value = "docPramVariable") final Map<String, Variable> docParamMap,
            @PairedParam(key = "indexName", value = "indexNameValue") final Map<String, Variable> indexMap,
            @PairedParam(key = "constParamVariable", value = "constParam") final Map<Variable, String> constParamMap,
            @Param("readAllVersions")
            final Boolean readAllVersions, final ActivityContextMap context, final Translator translator)
            throws Exception {
        run(docClassName, docParamMap, indexMap, constParamMap, readAllVersions,
                context, translator);
    }

    public void set(@Param final String docClassName,
            @PairedParam(key = "docParam", value = "docPramVariable") final Map<String, Variable> docParamMap,
            @PairedParam(key = "indexName", value = "indexNameValue") final Map<String, Variable> indexMap,
            @PairedParam(key = "constParamVariable", value = "constParam") final Map<Variable, String> constParamMap,
            @Param("readAllVersions")
            final Boolean readAllVersions, final ActivityContextMap context, final Translator translator)
            throws Exception {
        run(docClassName, docParamMap, indexMap, constParamMap, readAllVersions,
                context, translator);
    }

    /**
     * All matching documents and their selected files feed one shared mapping, and variables are
     * written once at the end. Each variable therefore gets one entry per document-file pair, in
     * the order documents and versions are visited.
     */
    private void run(@Param final String docClassName,
            @PairedParam(key = "docParam", value = "docPramVariable")
            final Map<String, Variable> docParamMap,
            @PairedParam(key = "indexName", value = "indexNameValue")
            final Map<String, Variable> indexMap,
            @PairedParam(key = "constParamVariable", value = "constParam")
            final Map<Variable, String> constParamMap,
            @Param("readAllVersions")
            final Boolean readAllVersions, final ActivityContextMap context, final Translator translator)
            throws Exception {
        final List<WfDocument> docs2Read = getFilteredWfDocuments(context, docClassName);
        final Map<String, Variable> varMap = collectVariables(docParamMap, indexMap, constParamMap);

        // A null readAllVersions counts as false, so only current files are read.
        final boolean readAllFileVersions = Boolean.TRUE.equals(readAllVersions);
        final Map<String, List<String>> mapping = new HashMap<>();
        for (final WfDocument wfDocument : docs2Read) {
            final List<WfFile> filesToRead = readAllFileVersions ? getAllFileVersions(wfDocument)
                    : getCurrentFileVersion(wfDocument);
            // Every pass adds one entry per mapped variable from each source. Index values and
            // constants do not depend on the file, so with all versions they repeat per version: a
            // document with three versions and constant "X" yields "X;X;X". A document with no
            // file yields an empty list and adds nothing, not even its index values.
            for (final WfFile wfFile : filesToRead) {
                readDocParameters(docClassName, docParamMap, mapping, wfDocument, wfFile);
                readDocIndexes(indexMap, mapping, wfDocument);
                readConstValues(constParamMap, mapping);
            }
        }
        updateProcessContext(context, varMap, mapping);
    }

    /**
     * Returns no files when the document has none, so such a document adds no entries at all.
     */
    private List<WfFile> getCurrentFileVersion(final WfDocument wfDocument) {
        final WfFile wfFile = wfDocument.getFile();
        if (wfFile == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(wfFile);
    }

    /**
     * The versions of the document's current file are sorted by version number in ascending order,
     * so values appear oldest first: versions 3, 1, 2 are read as 1, 2, 3. Version records without
     * a file are dropped before each file is reloaded.
     */
    private List<WfFile> getAllFileVersions(final WfDocument wfDocument) {
        final WfFile wfFile = wfDocument.getFile();
        if (wfFile == null) {
            return Collections.emptyList();
        }
        return fileFinder.getAllVersionsForFile(wfFile.getId()).stream()
                .sorted(Comparator.comparingInt(WfFileVersion::getVersion))
                .map(WfFileVersion::getFile).filter(Objects::nonNull)
                // Load full metadata
                .map(file -> fileService.getFile(file.getId(), "version"))
                .collect(Collectors.toList());
    }

    /**
     * Keeps only the activity's documents whose class id equals the id of the class found by name;
     * equals compares the boxed ids by value.
     */
    private List<WfDocument> getFilteredWfDocuments(final ActivityContextMap context, final String docClassName) {
        final List<WfDocument> docsFromActivity =
                docFinder.getDocumentsFromActivity(context.getProcessId(), context.getActivityId());
        final DocumentClass docClass = docClassService.getDocumentClass(docClassName);
        return docsFromActivity.stream()
                .filter(wfDocument -> wfDocument.getDocumentClassId().equals(docClass.getId()))
                .collect(Collectors.toList());
    }

    /**
     * Only variables that received entries are touched, and each is fetched again from the context
     * by id. New values are appended to the existing text: existing "a" plus entries ["b", "c"]
     * gives "a;b;c", and a blank existing value gives "b;c". Running again on the same process
     * appends again instead of replacing.
     */
    private void updateProcessContext(final ActivityContextMap context, final Map<String, Variable> varMap,
            final Map<String, List<String>> mapping) {
        for (final String id : varMap.keySet()) {
            if (!mapping.containsKey(id)) {
                continue;
            }
            final Variable variable = context.getVariable(id);
            // The basic value is expected to be a String here
            String valueAsBasicType = (String) variable.getValueAsBasicType();
            if (valueAsBasicType instanceof String) {
                final String newValue = String.join(";", mapping.get(id));
                if (!StringUtils.isBlank(valueAsBasicType)) {
                    valueAsBasicType += ";";
                }
                valueAsBasicType = valueAsBasicType + newValue;
            }
            // The combined text is turned back into the variable's own type through DataConverter
            // before it is stored.
            variable.setValue(DataConverter.stringToObject(valueAsBasicType, variable.getPmidxType()));
        }
    }

    /**
     * Null variables are skipped; each call appends the constant once, so a constant is repeated
     * once per document-file pair.
     */
    private void readConstValues(final Map<Variable, String> constParamMap, final Map<String, List<String>> mapping) {
        for (final Map.Entry<Variable, String> entry : constParamMap.entrySet()) {
            final Variable variable = entry.getKey();
            final String constValue = entry.getValue();
            if (variable == null) {
                continue;
            }
            final String variableId = variable.getId();

            if (!mapping.containsKey(variableId)) {
                mapping.put(variableId, new ArrayList<>());
            }
            mapping.get(variableId).add(constValue);
        }
    }

    /**
     * Every mapped index adds exactly one entry per document-file pair; a missing index or a null
     * value becomes " ". This keeps each variable's entry count equal across pairs, so positions
     * line up between variables.
     */
    private void readDocIndexes(final Map<String, Variable> indexMap, final Map<String, List<String>> mapping,
            final WfDocument wfDocument) {
        for (final String indexName : indexMap.keySet()) {
            if (indexMap.get(indexName) == null) {
                continue;
            }
            final String mappingId = indexMap.get(indexName).getId();
            if (!mapping.containsKey(mappingId)) {
                mapping.put(mappingId, new ArrayList<>());
            }
            final IndexInfo indexInfo = wfDocument.getIndexByName(indexName);
            if (indexInfo == null) {
                // a missing index is stored as a blank placeholder
                mapping.get(mappingId).add(" ");
                continue;
            }
            final Object value = indexInfo.getValue();
            if (value != null) {
                log.debug(indexInfo.getName() + " : " + value.toString());
                mapping.get(mappingId).add(value.toString());
            } else {
                // A present index with a null value gets the same blank placeholder as a missing
                // index.
                mapping.get(mappingId).add(" ");
            }
        }
    }

    /**
     * Adds one entry per mapped parameter for this pair, computed by readParam; null variables are
     * skipped.
     */
    private void readDocParameters(final String docClassName, final Map<String, Variable> docParamMap,
            final Map<String, List<String>> mapping, final WfDocument wfDocument, final WfFile wfFile) {
        for (final String paramKey : docParamMap.keySet()) {
            if (docParamMap.get(paramKey) == null) {
                continue;
            }
            final String mappingId = docParamMap.get(paramKey).getId();
            if (!mapping.containsKey(mappingId)) {
                mapping.put(mappingId, new ArrayList<>());
            }
            mapping.get(mappingId).add(
                    readParam(wfDocument, wfFile, paramKey, docClassName, docParamMap));
        }
    }

    /**
     * Turns one parameter key into text. Parameters whose key matches no listed case give "". Date
     * parameters are formatted according to the type of the target variable.
     */
    private String readParam(
            final WfDocument wfDocument,
            final WfFile wfFile,
            final String paramKey,
            final String docClassName,
            final Map<String, Variable> docParamMap) {
        if (wfFile == null) {
            return "";
        }

        switch (DocumentParameters.getEnum(paramKey)) {
            case ID:
                return wfDocument.getId().toString();
            case COMMENT:
                final String comment = wfFile.getVersion() != null
                        ? wfFile.getVersion().getComment()
                        : null;
                // Semicolons are replaced with commas because ";" separates entries when
                // updateProcessContext joins them; "a;b" becomes "a,b" and so stays a single
                // entry.
                return comment == null ? "" : comment.replaceAll(";", ",");
            case DESCRIPTION:
                final String desc = wfFile.getDescription();
                return desc == null ? "" : desc.replaceAll(";", ",");
            case DOC_CLASS_ID:
                return wfDocument.getDocumentClassId().toString();
            case DOC_CLASS_NAME:
                return docClassName;
            case EXPIRATION_DATE:
                // Uses the type of the variable mapped to this key to choose between date-only and
                // date-time text.
                return convertDate(wfDocument.getExpirationDate(), docParamMap.get(paramKey).getType());
            case FILE_DATE:
                return convertDate(wfFile.getFileDate(), docParamMap.get(paramKey).getType());
            case FILE_ID:
                return new Long(wfFile.getId()).toString();
            case FIlE_NAME:
                return wfFile.getFileName();
            case FILE_PATH:
                return wfFile.getFullPath();
            case FILE_SIZE:
                return new Long(wfFile.getSize()).toString();
            case UPLOADER:
                return wfFile.getUploader();
            case VERSION:
                // An empty string when the file has no version record.
                return wfFile.getVersion() != null ? new Long(wfFile.getVersion().getVersion()).toString() : "";
            default:
                return "";
        }
    }

    /**
     * A type named "date[]" (in any letter case) gets date-only "yyyy-MM-dd" text, and any other
     * type gets "yyyy-MM-dd HH:mm:ss". A null date returns null. A new formatter is built on each
     * call, so no formatter state is shared.
     */
    private String convertDate(final Date tempDate, final Type<?> type) {
        final String typeName = type.name();
        if (tempDate != null) {
            if (typeName.equalsIgnoreCase("date[]")) {
                final SimpleDateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd");
                return formatterDate.format(tempDate);
            } else {
                final SimpleDateFormat formatterDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return formatterDateTime.format(tempDate);
            }
        }
        return null;
    }

    /**
     * Collects every target variable by id, first seen wins, in the order parameters, indexes,
     * constants. A variable used by more than one source has one entry here and one mapping list,
     * so its values from all sources are combined into the same text.
     */
    private Map<String, Variable> collectVariables(final Map<String, Variable> docParamMap,
            final Map<String, Variable> indexMap, final Map<Variable, String> constParamMap) {
        final Map<String, Variable> varMap = new HashMap<>();
        readVariables(docParamMap, varMap);
        readVariables(indexMap, varMap);
        readConstantVariables(constParamMap, varMap);
        return varMap;
    }

    /**
     * Null variables and ids already present are skipped.
     */
    private void readVariables(final Map<String, Variable> inputMap, final Map<String, Variable> varMap) {
        for (Variable var : inputMap.values()) {
            if (var != null && !varMap.containsKey(var.getId())) {
                varMap.put(var.getId(), var);
            }
        }
    }

    /**
     * Same as readVariables, but the variables are the keys of the constant map.
     */
    private void readConstantVariables(final Map<Variable, String> inputMap, final Map<String, Variable> varMap) {
        for (Map.Entry<Variable, String> entry : inputMap.entrySet()) {
            Variable var = entry.getKey();
            if (var != null && !varMap.containsKey(var.getId())) {
                varMap.put(var.getId(), var);
            }
        }
    }
}
