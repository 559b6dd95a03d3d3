/*
 * Spring repository that gives Script entities the generic Hibernate editable-DAO operations,
 * keyed by String id.
 */
package com.valdador.plugin.rpa.scripts;

import com.valdador.plugin.rpa.scripts.entities.Script;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class ScriptsDaoImpl extends HibernateEditableDao<Script, String> implements ScriptsDao { }
