/*
 * Declares data access for DossierRec entities with Long ids, adding one lookup that returns a
 * dossier's DossierRec rows as a map keyed by Long.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRec;
import com.valdador.pwfl.support.EditableDao;

import java.util.Map;

public interface DossierRecDao extends EditableDao<DossierRec, Long> {

    public Map<Long, DossierRec> getRecByDossier(Dossier d);
}
