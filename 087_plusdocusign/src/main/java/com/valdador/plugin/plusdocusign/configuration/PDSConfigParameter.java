/*
 * Keys looked up in the configuration map; the first four are required by DocuSignConfiguration's
 * completeness check.
 */
package com.valdador.plugin.plusdocusign.configuration;

public interface PDSConfigParameter {
    String DS_AUTH_SERVER = "DS_AUTH_SERVER";
    String DS_CLIENT_ID = "DS_CLIENT_ID";
    String DS_USER_ID = "DS_USER_ID";
    String DS_PRIVATE_KEY = "DS_PRIVATE_KEY";
    String DS_TARGET_ACCOUNT_ID = "DS_TARGET_ACCOUNT_ID";
}
