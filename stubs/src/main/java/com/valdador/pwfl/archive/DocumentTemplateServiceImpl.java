// Stands in for the workflow server's document template service, over the server's template table (documenttemplates).
package com.valdador.pwfl.archive;

import com.talrarex.database.DocumentTemplateTable;
import com.valdador.pwfl.standin.HostDatabase;

import org.springframework.jdbc.core.JdbcTemplate;

public class DocumentTemplateServiceImpl implements DocumentTemplateService {

	@Override
	public DocumentTemplateTable getByName(String name) {
		return new JdbcTemplate(HostDatabase.dataSource()).query(
				"SELECT id, name, templatepath, processdefid FROM documenttemplates WHERE name = ? ORDER BY id", (row, i) -> {
					DocumentTemplateTable template = new DocumentTemplateTable();
					template.setId(row.getLong(1));
					template.setName(row.getString(2));
					template.setTemplatePath(row.getString(3));
					template.setProcessDefId(row.getString(4));
					return template;
				}, name).stream().findFirst().orElse(null);
	}

	@Override
	public java.util.List<DocumentTemplateTable> getAllDocumentTemplatesForProcess(String processDefId) {
		return new JdbcTemplate(HostDatabase.dataSource()).query(
				"SELECT id, name, templatepath, processdefid FROM documenttemplates WHERE processdefid = ? ORDER BY id", (row, i) -> {
					DocumentTemplateTable template = new DocumentTemplateTable();
					template.setId(row.getLong(1));
					template.setName(row.getString(2));
					template.setTemplatePath(row.getString(3));
					template.setProcessDefId(row.getString(4));
					return template;
				}, processDefId);
	}

	@Override
	public DocumentTemplateTable getByNameAndProcess(String name, String processDefId, String[] joins) {
		return new JdbcTemplate(HostDatabase.dataSource()).query(
				"SELECT id, name, templatepath, processdefid FROM documenttemplates WHERE name = ? AND processdefid = ? ORDER BY id", (row, i) -> {
					DocumentTemplateTable template = new DocumentTemplateTable();
					template.setId(row.getLong(1));
					template.setName(row.getString(2));
					template.setTemplatePath(row.getString(3));
					template.setProcessDefId(row.getString(4));
					return template;
				}, name, processDefId).stream().findFirst().orElse(null);
	}
}
