/*
 * Contract for OpisyPBU data access over EditableDao with Long keys: lookups by key and nr, a
 * description lookup by value, plus update, removal and listing.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.OpisyPBU;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface OpisyPBUDao extends EditableDao<OpisyPBU, Long> {
    public OpisyPBU getValueById(Long lId);
    public List<OpisyPBU> getOpisyPBUByNr(int nr);
    public String getDescriptionPBUByValue(String value);
    public boolean deleteValueByNr(Long lId);
    public void updateOpisyPBU(OpisyPBU opisyPBU);
    public List<OpisyPBU> getAllOpisyPBU();
}
