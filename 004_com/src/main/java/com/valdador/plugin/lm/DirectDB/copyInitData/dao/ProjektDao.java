/*
 * Declares data access for Projekt entities keyed by Long: fetch by id or number, delete by id,
 * update, and list projects matching a string value.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Projekt;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface ProjektDao extends EditableDao<Projekt, Long>{
    public Projekt getValueById(Long lId);
    public List<Projekt> getProjektByNr(final int nr);
    public boolean deleteValueByNr(Long lId);
    public void updateProjekt(Projekt projekt);
    public List<Projekt> getProjekty(final String sValue);
}
