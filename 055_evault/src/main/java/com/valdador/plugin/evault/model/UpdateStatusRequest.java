/*
 * Request body carrying a list of UpdateGUID entries under the JSON key GuidList; the list stays
 * null if the builder never sets it.
 */
package com.valdador.plugin.evault.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@ToString
public class UpdateStatusRequest {
    @SerializedName("GuidList")
    private List<UpdateGUID> guidList;
}
