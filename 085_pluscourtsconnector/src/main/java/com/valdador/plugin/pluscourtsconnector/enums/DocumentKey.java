/*
 * Maps named keys to fields of a DocumentDto, so a caller can check a name with contains() and
 * then read the matching value with getValue(). Each constant carries a display label and its own
 * getValue() body that reads one getter. Instant fields are turned into ISO-8601 UTC text, while
 * other fields are returned as their Long, String or Boolean values. Not every DocumentDto field
 * has a key: hasAccessToLawsuit, writingId, writingAttachmentType and docsCount have none.
 */
package com.valdador.plugin.pluscourtsconnector.enums;

import com.valdador.plugin.pluscourtsconnector.document.dto.DocumentDto;

import java.time.Instant;

public enum DocumentKey {

    /**
     * The body is a constant-specific class that returns the raw id, which may be null if the DTO
     * was built without one.
     */
    DOCUMENT_ID("ID dokumentu") {
        @Override
        public Long getValue(DocumentDto document) {
            return document.getId();
        }
    },
    /**
     * Null is checked first so that a missing date gives null instead of throwing on toString().
     */
    CREATE_DATE("Data utworzenia") {
        @Override
        public String getValue(DocumentDto document) {
            Instant createDate = document.getCreateDate();

            return createDate != null
                    ? createDate.toString()
                    : null;
        }
    },
    MODIFY_DATE("Data modyfikacji") {
        @Override
        public String getValue(DocumentDto document) {
            Instant modifyDate = document.getModifyDate();

            return modifyDate != null
                    ? modifyDate.toString()
                    : null;
        }
    },
    PUBLICATION_DATE("Data publikacji") {
        @Override
        public String getValue(DocumentDto document) {
            Instant publicationDate = document.getPublicationDate();

            return publicationDate != null
                    ? publicationDate.toString()
                    : null;
        }
    },
    DOCUMENT_FORMAT("Format dokumentu") {
        @Override
        public Long getValue(DocumentDto document) {
            return document.getDocumentFormat();
        }
    },
    DOCUMENT_TYPE("Typ dokumentu") {
        @Override
        public Long getValue(DocumentDto document) {
            return document.getDocumentType();
        }
    },
    NAME("Nazwa") {
        @Override
        public String getValue(DocumentDto document) {
            return document.getName();
        }
    },
    DOCUMENT_FILE("Ścieżka do dokumentu") {
        @Override
        public String getValue(DocumentDto document) {
            return document.getDocumentFile();
        }
    },
    DOCUMENT_NAME("Nazwa dokumentu") {
        @Override
        public String getValue(DocumentDto document) {
            return document.getDocumentName();
        }
    },
    LAWSUIT_ID("ID sprawy") {
        @Override
        public Long getValue(DocumentDto document) {
            return document.getLawsuitId();
        }
    },
    SIGNATURE("Sygnatura") {
        @Override
        public String getValue(DocumentDto document) {
            return document.getSignature();
        }
    },
    COURT_NAME("Nazwa sądu") {
        @Override
        public String getValue(DocumentDto document) {
            return document.getCourtName();
        }
    },
    /**
     * The Boolean is returned unboxed-free, so a missing flag stays null rather than becoming
     * false.
     */
    DOWNLOADED("Pobrany") {
        @Override
        public Boolean getValue(DocumentDto document) {
            return document.getDownloaded();
        }
    },
    DOCUMENT_CHECKSUM("Suma kontrolna") {
        @Override
        public String getValue(DocumentDto document) {
            return document.getDocumentChecksum();
        }
    },
    /**
     * Reads createdDate, not createDate, so CREATE_DATE and CREATED_DATE can differ for the same
     * document.
     */
    CREATED_DATE("Aud data utworzenia") {
        @Override
        public String getValue(DocumentDto document) {
            Instant createdDate = document.getCreatedDate();

            return createdDate != null
                    ? createdDate.toString()
                    : null;
        }
    },

    MODIFICATION_DATE("Aud data modyfikacji") {
        @Override
        public String getValue(DocumentDto document) {
            Instant modificationDate = document.getModificationDate();

            return modificationDate != null
                    ? modificationDate.toString()
                    : null;
        }
    };

    /**
     * Holds the label passed to the constructor, separate from name(), which contains() matches
     * against.
     */
    private final String displayName;

    DocumentKey(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Matching is exact and case-sensitive against constant names, not display labels, so
     * "document_id" gives false. A null name also gives false, and unlike valueOf() this method
     * never throws.
     */
    public static boolean contains(String name) {
        for (DocumentKey documentKey : DocumentKey.values())
            if (documentKey.name().equals(name))
                return true;

        return false;
    }

    /**
     * The declared return type is Object because constants narrow it to Long, String or Boolean,
     * so callers must handle each type and null.
     */
    public abstract Object getValue(DocumentDto document);

    public String getDisplayName() {
        return displayName;
    }
}
