/*
 * JPA attribute converters that store Version, ContentId and NodeId values as strings in columns
 * and rebuild them on load. Each direction passes null through unchanged, so nullable columns map
 * to null fields. Entities opt in per field with @Convert, as NodeStatusEntity does.
 */
package com.valdador.plugin.framework.core.storage;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Version;
import com.valdador.plugin.framework.cluster.NodeId;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

class Converters {

    @Converter
    static class VersionConverter implements AttributeConverter<Version, String> {

        @Override
        public String convertToDatabaseColumn(Version version) {
            if (version == null) {
                return null;
            }

            // The text comes from toString and is read back with Version.parse, so the two form a
            // round trip; toString output must stay parseable.
            return version.toString();
        }

        @Override
        public Version convertToEntityAttribute(String dbData) {
            if (dbData == null) {
                return null;
            }

            return Version.parse(dbData);
        }

    }

    @Converter
    static class ContentIdConverter implements AttributeConverter<ContentId, String> {

        @Override
        public String convertToDatabaseColumn(ContentId contentId) {
            if (contentId == null) {
                return null;
            }
            // The wrapped string is stored as is; the reverse direction wraps the column text in a
            // new ContentId.
            return contentId.contentId();
        }

        @Override
        public ContentId convertToEntityAttribute(String dbData) {
            if (dbData == null) {
                return null;
            }
            return new ContentId(dbData);
        }
    }

    @Converter
    static class NodeIdConverter implements AttributeConverter<NodeId, String> {

        @Override
        public String convertToDatabaseColumn(NodeId nodeId) {
            if (nodeId == null) {
                return null;
            }
            // Written with toString and read back with NodeId.of, so these two must agree on the
            // text form.
            return nodeId.toString();
        }

        @Override
        public NodeId convertToEntityAttribute(String dbData) {
            if (dbData == null) {
                return null;
            }
            return NodeId.of(dbData);
        }
    }

}
