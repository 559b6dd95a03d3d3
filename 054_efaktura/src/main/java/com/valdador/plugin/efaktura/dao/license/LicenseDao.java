/*
 * Data access for License records, with shared editable operations inherited plus one query
 * returning all OldLicense records.
 */
package com.valdador.plugin.efaktura.dao.license;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.model.license.License;
import com.valdador.plugin.efaktura.model.license.OldLicense;

import java.util.List;

public interface LicenseDao extends EfakturaEditableDao<License, Long> {

  List<OldLicense> findAllOldLicenses();

}
