/*
 * Pairs a file path with a SideFileType. Lombok generates the getters, setters, an all-args
 * constructor and a builder.
 */
package com.valdador.plugin.datasource.rpa.side;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@Builder
public class SideFilePathAndType {
    String filePath;
    SideFileType sideFileType;
}
