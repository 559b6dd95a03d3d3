/*
 * Contract for KodProjektu data access over EditableDao with Long keys, offering the usual lookup,
 * update, removal and listing plus a prefix search in which '*' serves as a wildcard.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.KodProjektu;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface KodProjektuDao extends EditableDao<KodProjektu, Long> {
    public KodProjektu getValueById(Long lId);
    public List<KodProjektu> getKodProjektuByNr(int nr);
    public boolean deleteValueByNr(Long lId);
    public void updateKodProjektu(KodProjektu kodProjektu);
    public List<KodProjektu> getAllKodProjektu();
    public List<KodProjektu> getAllKodProjektuByVal(String sFindValue);
}
