/*
 * Data access contract for dossier list rows. On top of the inherited editing operations keyed by
 * DossierKey, it adds an existence check and a single-row lookup by full key. It also adds
 * per-store lists chosen by the two open flags or by the check date.
 */
package com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.dao;

import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierKey;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierListElement;
import com.valdador.pwfl.support.EditableDao;

import java.util.Date;
import java.util.List;

public interface DossierListElementDao extends EditableDao<DossierListElement, DossierKey> {
	
	public boolean checkIfExistsByKey(DossierKey key);
	public DossierListElement getIfExistsByKey(DossierKey key);
	public List<DossierListElement> getAllIpaoOpenNotUpdated(int store_no, Date last_update_date);
	public List<DossierListElement> getAllToOpenInSod(int store_no);
	public List<DossierListElement> getAllToCloseInSod(int store_no);
	public List<DossierListElement> getAllToUpdateInSod(int store_no);
}
