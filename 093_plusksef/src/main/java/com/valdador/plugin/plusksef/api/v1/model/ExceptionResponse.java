/*
 * Holds an API error body. It is one nested Exception carrying service identifiers, a timestamp, a
 * reference number and a list of coded details. Getters and setters let a mapper fill it by
 * property name.
 */
package com.valdador.plugin.plusksef.api.v1.model;

import java.util.List;

public class ExceptionResponse {

    /**
     * Typed as the nested ExceptionResponse.Exception, not java.lang.Exception, because the member
     * class name wins inside this file.
     */
    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public void setException(final Exception exception) {
        this.exception = exception;
    }

    /**
     * Shadows java.lang.Exception within ExceptionResponse, so code here that needs the standard
     * type must write its full name. Every field is null until set.
     */
    public static class Exception {

        private String serviceCtx;
        private String serviceCode;
        private String serviceName;
        /**
         * The timestamp is kept as the raw string and is never parsed here.
         */
        private String timestamp;
        private String referenceNumber;
        /**
         * Each element is a single detail entry despite the type's name; the list itself stays
         * null until the setter runs.
         */
        private List<ExceptionDetailList> exceptionDetailList;

        public String getServiceCtx() {
            return serviceCtx;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getReferenceNumber() {
            return referenceNumber;
        }

        public List<ExceptionDetailList> getExceptionDetailList() {
            return exceptionDetailList;
        }

        public void setServiceCtx(final String serviceCtx) {
            this.serviceCtx = serviceCtx;
        }

        public void setServiceCode(final String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public void setServiceName(final String serviceName) {
            this.serviceName = serviceName;
        }

        public void setTimestamp(final String timestamp) {
            this.timestamp = timestamp;
        }

        public void setReferenceNumber(final String referenceNumber) {
            this.referenceNumber = referenceNumber;
        }

        public void setExceptionDetailList(final List<ExceptionDetailList> exceptionDetailList) {
            this.exceptionDetailList = exceptionDetailList;
        }
    }

    /**
     * Holds one error detail. exceptionCode is a primitive int, so an unset code reads as 0.
     */
    public static class ExceptionDetailList {

        private int exceptionCode;
        private String exceptionDescription;

        public int getExceptionCode() {
            return exceptionCode;
        }

        public String getExceptionDescription() {
            return exceptionDescription;
        }

        public void setExceptionCode(final int exceptionCode) {
            this.exceptionCode = exceptionCode;
        }

        public void setExceptionDescription(final String exceptionDescription) {
            this.exceptionDescription = exceptionDescription;
        }
    }

}
