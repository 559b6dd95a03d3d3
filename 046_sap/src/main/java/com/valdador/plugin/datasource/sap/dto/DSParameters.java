/*
 * Links an input id, whose value the caller supplies, to paramPath, the key that value gets in the
 * import map SapServiceImpl builds.
 */
package com.valdador.plugin.datasource.sap.dto;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"id", "name", "paramPath"})))
public class DSParameters {

    private String id;

    private String name;

    private String paramPath;

}
