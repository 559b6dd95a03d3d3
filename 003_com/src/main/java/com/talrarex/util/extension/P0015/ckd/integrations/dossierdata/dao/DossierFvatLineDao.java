/*
 * Declares data access for DossierFvatLine entities keyed by the composite DossierFvatLineKey,
 * adding list lookups of lines by dossier alone or by dossier and one DossierFvat.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvat;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvatLine;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierFvatLineKey;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface DossierFvatLineDao extends EditableDao<DossierFvatLine, DossierFvatLineKey> {

    public List<DossierFvatLine> getFvatLineByDossier(Dossier d);
    /**
     * Narrows the dossier lookup to the lines of a single DossierFvat.
     */
    public List<DossierFvatLine> getFvatLineByDossierAndFvat(Dossier d , DossierFvat f);

}
