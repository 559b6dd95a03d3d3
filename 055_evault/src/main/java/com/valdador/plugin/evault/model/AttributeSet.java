/*
 * Gson model of one attribute set of a document: a set id and its attributes, which stay an empty
 * list when the JSON omits them.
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
public class AttributeSet {
    @SerializedName("setid")
    private Integer setid;
    @SerializedName("attributes")
    private List<Attribute> attributes = new ArrayList<>();
}
