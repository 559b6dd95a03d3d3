// Stands in for the workflow server's I18Nxpdl: the translations of package elements (XpdlKey) in the language of a locale.
package com.talrarex.i18n;

import com.valdador.pwfl.database.DataSourceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

public class I18Nxpdl {

	private final Locale locale;

	public I18Nxpdl(Locale locale) {
		this.locale = locale;
	}

	/** The element's translation in the language of the locale; the key itself when there is none. */
	public String getString(String key) {
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT translation FROM pm_xpdl_translations WHERE translationkey = ? AND language = ?")) {
			statement.setString(1, key);
			statement.setString(2, locale.getLanguage());
			try (ResultSet result = statement.executeQuery()) {
				return result.next() && result.getString(1) != null ? result.getString(1) : key;
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the translation of " + key, e);
		}
	}

	/** Like {@link #getString(String)}; null stays null. */
	public String getStringSilent(String key) {
		return key == null ? null : getString(key);
	}
}
