/*
 * Declares data access for PlanKontWF entities keyed by Long: lookup by id, number or symbol,
 * listing all, deleting by id, updating, and inserting with the new id returned.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData.dao;

import com.valdador.plugin.lm.DirectDB.copyInitData.PlanKontWF;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface PlanKontWFDao extends EditableDao<PlanKontWF, Long>{
    public PlanKontWF getValueById(Long lId);
    public List<PlanKontWF> getPlanKontWFByNr(final int nr);
    public PlanKontWF getPlanKontWFBySymbol(String sSymbol);
    public Object getKontoWFBySymbol(String sSymbol);
    public List<PlanKontWF> getAllPlanKontWF();
    public boolean deleteValueByNr(Long lId);
    public void updatePlanKontWF(PlanKontWF planKontWF);
    public long addToTable(PlanKontWF planKontWF);
}
