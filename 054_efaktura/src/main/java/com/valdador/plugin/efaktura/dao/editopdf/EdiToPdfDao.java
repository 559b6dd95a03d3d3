/*
 * Declares data access for EdiToPdf records keyed by Long: paged and sorted listing, lookup by
 * sender email returning an Optional, and reading all OldEdiToPdf records as a separate entity
 * type.
 */
package com.valdador.plugin.efaktura.dao.editopdf;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.model.editopdf.EdiToPdf;
import com.valdador.plugin.efaktura.model.editopdf.OldEdiToPdf;
import com.valdador.pwfl.search.SortDirection;

import java.util.List;
import java.util.Optional;

public interface EdiToPdfDao extends EfakturaEditableDao<EdiToPdf, Long> {

  List<EdiToPdf> findAll(Integer page, Integer limit, String sort, SortDirection sortDirection);

  Optional<EdiToPdf> findByFromEmail(String fromEmail);

  List<OldEdiToPdf> findAllOldEdiToPdfs();
}
