/*
 * Persistence contract for Script entities, keyed by a String id.
 */
package com.valdador.plugin.rpa.scripts;

import com.valdador.plugin.rpa.scripts.entities.Script;
import com.valdador.pwfl.support.EditableDao;

public interface ScriptsDao extends EditableDao<Script, String> { }
