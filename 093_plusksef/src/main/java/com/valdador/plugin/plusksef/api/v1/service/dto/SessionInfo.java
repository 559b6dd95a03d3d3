/*
 * Holds four strings describing an authenticated session (tax number, system type, session token
 * and reference number), exposed through getters and built either through the all-arguments
 * constructor or the hand-written fluent builder.
 */
package com.valdador.plugin.plusksef.api.v1.service.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Container for session information returned after successful authentication.
 */
@AllArgsConstructor
@SuppressWarnings("common-java:DuplicatedBlocks")
public class SessionInfo {

    @Getter
    private String nip;

    @Getter
    private String ksefSystemType;

    @Getter
    private String sessionToken;

    @Getter
    private String referenceNumber;

    public static SessionInfoBuilder builder() {
        return new SessionInfoBuilder();
    }

    public static class SessionInfoBuilder {
        private String nip;
        private String ksefSystemType;
        private String sessionToken;
        private String referenceNumber;

        /**
         * The constructor is package-private, so code in other packages obtains a builder only
         * through SessionInfo.builder().
         */
        SessionInfoBuilder() {
        }

        public SessionInfoBuilder nip(final String nip) {
            this.nip = nip;
            return this;
        }

        public SessionInfoBuilder ksefSystemType(final String ksefSystemType) {
            this.ksefSystemType = ksefSystemType;
            return this;
        }

        public SessionInfoBuilder sessionToken(final String sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        public SessionInfoBuilder referenceNumber(final String referenceNumber) {
            this.referenceNumber = referenceNumber;
            return this;
        }

        /**
         * Fields never set on the builder are passed as null and nothing is validated, so each
         * call returns a new SessionInfo from the builder's current values.
         */
        public SessionInfo build() {
            return new SessionInfo(this.nip, this.ksefSystemType, this.sessionToken, this.referenceNumber);
        }

        @Override
        public String toString() {
            return "SessionInfo.SessionInfoBuilder(nip=" + this.nip + ", ksefSystemType=" + this.ksefSystemType + ", sessionToken=" + this.sessionToken + ", referenceNumber=" + this.referenceNumber + ")";
        }
    }
}
