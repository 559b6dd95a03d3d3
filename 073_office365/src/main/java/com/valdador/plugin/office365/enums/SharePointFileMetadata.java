/*
 * Lists the metadata fields that can be read from a SharePoint file content object, and each
 * constant pairs a key and a type with its own getValue override that reads the matching accessor.
 * The keys also build the translation lookups for the fields' display names.
 */
package com.valdador.plugin.office365.enums;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointFileContent;

import java.util.stream.Stream;

import lombok.Getter;

@Getter
public enum SharePointFileMetadata implements ValueProvider<SharePointFileContent> {

    FILENAME("filename", Types.STRING) {
        @Override
        public Object getValue(SharePointFileContent provider) {
            return provider.fileName();
        }
    },
    LAST_MODIFIED_DATE("last.modified.date", Types.DATETIME) {
        @Override
        public Object getValue(SharePointFileContent provider) {
            return provider.lastModifiedDateTime();
        }
    },
    LAST_MODIFIED_BY_USER("last.modified.by.user", Types.STRING) {
        @Override
        public Object getValue(SharePointFileContent provider) {
            return provider.lastModifiedByUser();
        }
    };

    private static final Translator TRANSLATOR = Translators.get("com.valdador.plugin-plus-office365-integrator");

    private final String key;
    private final Type<?> type;

    SharePointFileMetadata(String key, Type<?> type) {
        this.key = key;
        this.type = type;
    }

    /**
     * Appends the key to a fixed prefix, so FILENAME looks up
     * sharepoint.file.metadata.context.name.filename in the plugin's translator.
     */
    public String getTranslatedName() {
        return TRANSLATOR.getMessage("sharepoint.file.metadata.context.name." + getKey());
    }

    /**
     * Returns a new stream over values() on each call.
     */
    public static Stream<SharePointFileMetadata> stream() {
        return Stream.of(SharePointFileMetadata.values());
    }
}
