/*
 * Read-only Gson envelope for a download reply: a Boolean result flag, a message and the Document
 * under data, with getters only.
 */
package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class DownloadDocumentResponse {
    @SerializedName("result")
    private Boolean result;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Document data;
}
