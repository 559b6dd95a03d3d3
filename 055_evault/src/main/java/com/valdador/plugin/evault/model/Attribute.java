package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One attribute of an attribute set of a document.
 */
@Getter
@Setter
@ToString
public class Attribute {
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;
}
