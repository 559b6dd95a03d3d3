/*
 * Declares data access for DossierFvat entities with Long ids, adding one lookup that returns a
 * dossier's DossierFvat rows as a map keyed by Long.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvat;
import com.valdador.pwfl.support.EditableDao;

import java.util.Map;

public interface DossierFvatDao extends EditableDao<DossierFvat, Long> {

    public Map<Long, DossierFvat> getFvatByDossier(Dossier d);
}
