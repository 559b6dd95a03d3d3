/*
 * Editable service for SYS_NUMDOK rows, plus finders by document id and by process id, and for the
 * highest number or id, either overall or per short name and year.
 */
package com.valdador.plugin.symfonia.intergration.services;

import com.valdador.plugin.symfonia.intergration.entity.SYS_NUMDOK;
import com.valdador.pwfl.support.EditableService;

/**
 * The document numbers and ids reserved per process (pm_cust_c2fk_numer_dok).
 */
public interface SYS_NUMDOK_Service extends EditableService<SYS_NUMDOK, Long> {

	SYS_NUMDOK getMaxNumDoc();

	SYS_NUMDOK getEntitybyDokID(Integer dokID);

	SYS_NUMDOK getMaxDokId();

	SYS_NUMDOK getEntityByProcessId(String processId);

	SYS_NUMDOK getMaxNumDocBySkrotAndRok(String skrotDokumentu, Short rokId);
}
