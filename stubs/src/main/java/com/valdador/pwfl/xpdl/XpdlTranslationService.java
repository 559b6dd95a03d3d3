// Stands in for the workflow server's translations of package elements (process, activity, variable names ...), kept in the host database by key and language.
package com.valdador.pwfl.xpdl;

import com.valdador.pwfl.database.DataSourceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class XpdlTranslationService {

	/** Stores each translation under its key and the locale's language, replacing what was there. */
	public void addTranslations(Map<Locale, Map<String, String>> translationsForLanguages) {
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"MERGE INTO pm_xpdl_translations (translationkey, language, translation) KEY (translationkey, language) VALUES (?, ?, ?)")) {
			for (Map.Entry<Locale, Map<String, String>> language : translationsForLanguages.entrySet()) {
				for (Map.Entry<String, String> translation : language.getValue().entrySet()) {
					statement.setString(1, translation.getKey());
					statement.setString(2, language.getKey().getLanguage());
					statement.setString(3, translation.getValue());
					statement.addBatch();
				}
			}
			statement.executeBatch();
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot store the package translations", e);
		}
	}

	/** The translations of the package's elements (keys starting "PACK(packageId)"), per locale asked for. */
	public Map<Locale, Map<String, String>> getTranslations(String packageId, Collection<Locale> locales) {
		Map<Locale, Map<String, String>> translations = new HashMap<>();
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT translationkey, translation FROM pm_xpdl_translations WHERE language = ? AND LEFT(translationkey, ?) = ?")) {
			String prefix = "PACK(" + packageId + ")";
			for (Locale locale : locales) {
				Map<String, String> language = new HashMap<>();
				statement.setString(1, locale.getLanguage());
				statement.setInt(2, prefix.length());
				statement.setString(3, prefix);
				try (ResultSet result = statement.executeQuery()) {
					while (result.next()) {
						language.put(result.getString(1), result.getString(2));
					}
				}
				translations.put(locale, language);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the package translations", e);
		}
		return translations;
	}
}
