/*
 * Each constant names a folder under the plusworkflow.home environment value; for example,
 * SYSPARAM resolves to home/QAUtils/sysparam.
 */
package com.valdador.plugin.utils.paths;

import com.valdador.pwfl.config.Environment;

import java.nio.file.Paths;

import lombok.Getter;

@Getter
public enum PluginDirectory {
    STRUCTURES, DOCUMENTS, MAPS, PROCESSES, DATABASE, DATASOURCE, AUTHORIZATION, SYSPARAM, TRANSLATION, REFRESHCONFIG;

    final String extension;
    final String path =
            Paths.get(Environment.get("plusworkflow.home"))
                    .resolve("QAUtils")
                    .resolve(name().toLowerCase())
                    .toString();

    PluginDirectory() {
        // Only MAPS uses zip files; every other constant expects json.
        this.extension = name().equalsIgnoreCase("maps") ? "zip" : "json";
    }
}
