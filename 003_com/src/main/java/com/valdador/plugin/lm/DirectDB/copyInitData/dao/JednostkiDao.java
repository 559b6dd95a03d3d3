/*
 * Contract for Jednostki data access on top of the generic EditableDao with Long keys: single-row
 * lookup, lookup by nr, removal, update and a full listing.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.Jednostki;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface JednostkiDao extends EditableDao<Jednostki, Long> {
    public Jednostki getValueById(Long lId);
    public List<Jednostki> getJednostkiByNr(int nr);
    public boolean deleteValueByNr(Long lId);
    public void updateJednostki(Jednostki jednostki);
    public List<Jednostki> getAllJednostki();
}
