// Stands in for the workflow server's ReportService: the stored reports' texts in the language of the current locale.
package com.valdador.pwfl.report;

import com.talrarex.database.DBManagement;
import com.talrarex.database.ReportsTable;
import com.talrarex.i18n.I18NCustom;
import com.valdador.pwfl.translation.configElements.TranslatedFieldType;

import org.springframework.context.i18n.LocaleContextHolder;

public class ReportService {

	/** The report's name in the custom translations of the current locale (its name when untranslated); null for no report. */
	public String getReportTranslation(Long reportId, TranslatedFieldType field) {
		ReportsTable report = new DBManagement().getReport(reportId.toString());
		if (report == null) {
			return null;
		}
		return new I18NCustom(LocaleContextHolder.getLocale()).getStringSilent(report.getReportName());
	}
}
