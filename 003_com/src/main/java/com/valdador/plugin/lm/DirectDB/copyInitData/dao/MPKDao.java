/*
 * Contract for MPK data access over EditableDao with Long keys: lookups by key, nr, mpk symbol and
 * ckd, a description lookup by symbol, plus update, removal and listing.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.MPK;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface MPKDao extends EditableDao<MPK, Long> {
    public MPK getValueById(Long lId);
    public List<MPK> getMPKByNr(int nr);
    public MPK getMPKBySymbol(String sSymbol);
    Object getMPKByNrMPK(String sSymbol);
    public boolean deleteValueByNr(Long lId);
    public void updateMPK(MPK mpk);
    public List<MPK> getAllMPK();
    MPK getMPKByNrCkd(String nr);
}
