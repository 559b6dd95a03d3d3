/*
 * Declares data access for DossierRecLine entities keyed by the composite DossierRecLineKey,
 * adding a lookup that lists every line of one dossier.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRecLine;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.DossierRecLineKey;
import com.valdador.pwfl.support.EditableDao;

import java.util.List;

public interface DossierRecLineDao extends EditableDao<DossierRecLine, DossierRecLineKey> {

    public List<DossierRecLine> getRecLineByDossier(Dossier d);
}
