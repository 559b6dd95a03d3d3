/*
 * Gson model of one downloaded document: its GUID, file, original file name, class id and
 * attribute sets. sets starts as an empty list, so it is null only when the JSON explicitly sends
 * null.
 */
package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Document {
    @SerializedName("documentGuid")
    private String documentGuid;
    @SerializedName("file")
    private String file;
    @SerializedName("originalFileName")
    private String originalFileName;
    @SerializedName("classId")
    private Integer classId;
    @SerializedName("sets")
    private List<AttributeSet> sets = new ArrayList<>();
}
