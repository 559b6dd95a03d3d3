/*
 * Declares a DAO for package info templates with only the inherited editable operations.
 */
package com.valdador.plugin.pwe.dao.packageinfo;

import com.valdador.plugin.pwe.model.packageinfo.PackageInfoTemplate;
import com.valdador.pwfl.support.EditableDao;

public interface PackageInfoTemplateDao extends EditableDao<PackageInfoTemplate, Long> {

}
