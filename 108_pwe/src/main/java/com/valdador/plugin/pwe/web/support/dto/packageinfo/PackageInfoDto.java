/*
 * Lombok @Data carrier for a package's author, id, version and info text.
 */
package com.valdador.plugin.pwe.web.support.dto.packageinfo;

import lombok.Data;

@Data
public class PackageInfoDto {
    private String author;
    private String packageId;
    private String packageVersion;
    private String packageInfo;
}
