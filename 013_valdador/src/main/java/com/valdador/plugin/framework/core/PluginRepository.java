/*
 * Stores plugin archives addressed by key, version and content id. read gives empty when no
 * archive matches, while readOrThrow raises instead.
 */
package com.valdador.plugin.framework.core;

import com.valdador.plugin.framework.ContentId;
import com.valdador.plugin.framework.Version;
import com.valdador.plugin.framework.support.PluginArchive;

import java.util.Optional;

public interface PluginRepository {

    void write(PluginArchive archive);

    Optional<PluginArchive> read(String pluginKey, Version version, ContentId contentId);

    PluginArchive readOrThrow(String pluginKey, Version version, ContentId contentId);

}
