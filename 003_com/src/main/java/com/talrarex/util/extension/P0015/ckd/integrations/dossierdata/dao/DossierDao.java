/*
 * Declares the data access contract for Dossier entities with Long ids, adding lookups by
 * nrSprawy, nrOdmiany and dataOdmiany or by a DossierKey, a boolean saveOrUpdate and a pid-based
 * change check.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;
import com.valdador.pwfl.support.EditableDao;

import java.util.Date;

public interface DossierDao extends EditableDao<Dossier, Long> {

    public Dossier getIfExistsByKey(int nrSprawy, long nrOdmiany, Date dataOdmiany) ;

    public boolean saveOrUpdate(Dossier dossier);

    public boolean isDossierChanged(Dossier from_file, String pid);

    public Dossier getByKey(DossierKey dKey);
}
