/*
 * Selects the data-source declaration nodes that apply to the current database type from a JSON
 * array. Each element is classified as either a raw declaration, which is always kept, or a
 * wrapper object holding a declaration field and an optional dbTypeList, which is kept only when
 * that list contains the current type. A wrapper's declaration may be one object or an array of
 * objects, and all kept nodes are flattened into one list in input order. A badly shaped element
 * throws IllegalArgumentException, which aborts the whole array.
 */
package com.valdador.plugin.services.datasource;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.dbexplorer.database.DatabaseType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DataSourceImportFilter {

    private static final String FIELD_DECLARATION = "declaration";
    private static final String FIELD_DB_TYPE_LIST = "dbTypeList";

    /**
     * Used when dbTypeList is missing, null or empty. If the current type is not one of these
     * three, such wrappers are skipped.
     */
    private static final List<DatabaseType> DEFAULT_DB_TYPES =
            Arrays.asList(DatabaseType.POSTGRES, DatabaseType.SQLSERVER, DatabaseType.ORACLE);

    /**
     * Example: for [{"id":"a"}, {"declaration":[{"id":"b"},{"id":"c"}],"dbTypeList":["ORACLE"]}],
     * POSTGRES yields only a, while ORACLE yields a, b and c.
     */
    public List<JsonNode> selectDeclarationNodes(JsonNode rootArray, DatabaseType currentDbType) {
        validateArray(rootArray);

        List<JsonNode> selected = new ArrayList<>();
        for (JsonNode element : rootArray) {
            Entry entry = classify(element);
            if (!entry.appliesTo(currentDbType)) {
                entry.logSkip(currentDbType);
                continue;
            }
            selected.addAll(entry.declarationNodes());
        }
        return selected;
    }

    private void validateArray(JsonNode rootArray) {
        if (rootArray == null || !rootArray.isArray()) {
            throw new IllegalArgumentException("DataSources JSON root must be an array");
        }
    }

    /**
     * An object that has dbTypeList but no declaration is rejected. Without this check it would
     * pass through as a raw declaration that still carries its dbTypeList field.
     */
    private Entry classify(JsonNode element) {
        if (isWrapper(element)) {
            return new WrapperEntry(element);
        }
        if (element != null && element.isObject() && element.has(FIELD_DB_TYPE_LIST)) {
            throw new IllegalArgumentException("Entry with " + FIELD_DB_TYPE_LIST + " must include field '" + FIELD_DECLARATION + "'");
        }
        // Anything else, including non-objects and null, is kept as a raw declaration without
        // further checks.
        return new RawEntry(element);
    }

    private boolean isWrapper(JsonNode element) {
        return element != null && element.isObject() && element.has(FIELD_DECLARATION);
    }

    /**
     * An empty declaration array yields an empty list, so that wrapper adds nothing. A scalar
     * declaration, or any array item that is not an object, throws.
     */
    private List<JsonNode> expandDeclarationNodes(JsonNode declaration) {
        if (declaration.isObject()) {
            return Collections.singletonList(declaration);
        }
        if (declaration.isArray()) {
            List<JsonNode> nodes = new ArrayList<>();
            for (JsonNode item : declaration) {
                if (item == null || item.isNull() || !item.isObject()) {
                    throw new IllegalArgumentException(
                            "declaration array entries must be DataSourceDeclaration objects");
                }
                nodes.add(item);
            }
            return nodes;
        }
        throw new IllegalArgumentException(
                "declaration must be a JSON object or array of objects");
    }

    /**
     * Runs on every appliesTo call. Names are matched with DatabaseType.valueOf, which is
     * case-sensitive, so "postgres" throws. Duplicate names are harmless because the result is
     * only checked with contains.
     */
    private List<DatabaseType> resolveDbTypeList(JsonNode wrapper) {
        JsonNode dbTypeListNode = wrapper.get(FIELD_DB_TYPE_LIST);
        // a missing, null or empty list means the entry applies to all default database types
        if (dbTypeListNode == null || dbTypeListNode.isNull()
                || (dbTypeListNode.isArray() && dbTypeListNode.size() == 0)) {
            return DEFAULT_DB_TYPES;
        }

        // For example, "dbTypeList": "ORACLE" given as a plain string, not an array, is rejected
        // here.
        if (!dbTypeListNode.isArray()) {
            throw new IllegalArgumentException(FIELD_DB_TYPE_LIST + " must be a JSON array");
        }

        List<DatabaseType> types = new ArrayList<>();
        for (JsonNode typeNode : dbTypeListNode) {
            String raw = typeNode.asText();
            try {
                types.add(DatabaseType.valueOf(raw));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(
                        "Unknown DatabaseType in " + FIELD_DB_TYPE_LIST + ": " + raw, e);
            }
        }
        return types;
    }

    /**
     * Common view of a classified array element. logSkip is called only after appliesTo has
     * returned false.
     */
    interface Entry {
        boolean appliesTo(DatabaseType currentDbType);

        List<JsonNode> declarationNodes();

        void logSkip(DatabaseType currentDbType);
    }

    /**
     * Wraps an element that has no declaration field. It applies to every database type, so
     * logSkip is never reached.
     */
    final class RawEntry implements Entry {
        private final JsonNode element;

        RawEntry(JsonNode element) {
            this.element = element;
        }

        @Override public boolean appliesTo(DatabaseType currentDbType) { return true; }
        @Override public List<JsonNode> declarationNodes() { return Collections.singletonList(element); }
        @Override public void logSkip(DatabaseType currentDbType) { /* never applicable */ }
    }

    /**
     * Inner, non-static class, so it can call the outer filter's resolveDbTypeList and
     * expandDeclarationNodes.
     */
    final class WrapperEntry implements Entry {
        private final JsonNode wrapper;
        private final JsonNode declaration;

        /**
         * isWrapper only checks that the key exists, so "declaration": null reaches this
         * constructor and is rejected here.
         */
        WrapperEntry(JsonNode wrapper) {
            this.wrapper = wrapper;
            JsonNode decl = wrapper.get(FIELD_DECLARATION);
            if (decl == null || decl.isNull()) {
                throw new IllegalArgumentException(
                        "Wrapper entry missing required field '" + FIELD_DECLARATION + "'");
            }
            this.declaration = decl;
        }

        /**
         * dbTypeList is parsed lazily, so an unknown type name throws at this point, whatever the
         * current type is.
         */
        @Override public boolean appliesTo(DatabaseType currentDbType) {
            return resolveDbTypeList(wrapper).contains(currentDbType);
        }
        @Override public List<JsonNode> declarationNodes() { return expandDeclarationNodes(declaration); }
        @Override public void logSkip(DatabaseType currentDbType) {
            log.info("Skipping datasource wrapper entry: dbTypeList does not contain {}", currentDbType);
        }
    }
}
