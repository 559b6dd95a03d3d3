/*
 * Declares lookups of documentation configurations by user: the user's default one, the one for a
 * given documentation type, and all of them.
 */
package com.valdador.plugin.pwe.dao.documentationconfig;

import com.valdador.plugin.pwe.model.documentationconfig.DocumentationConfig;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface DocumentationConfigDao extends EditableDao<DocumentationConfig, Long> {

    DocumentationConfig getDefaultForUser(String user);

    DocumentationConfig getForUser(String user, String documentationType);

    List<DocumentationConfig> getAllForUser(String user);

}
