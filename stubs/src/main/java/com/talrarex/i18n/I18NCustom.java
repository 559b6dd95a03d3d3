// Stands in for the workflow server's I18NCustom: the custom translations an administrator defines, by key and language, kept in the host database.
package com.talrarex.i18n;

import com.valdador.pwfl.database.DataSourceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

public class I18NCustom {

	private final Locale locale;

	public I18NCustom(Locale locale) {
		this.locale = locale;
	}

	/** Translations in the language of the current request (or thread). */
	public I18NCustom() {
		this(org.springframework.context.i18n.LocaleContextHolder.getLocale());
	}

	/** The key's translation in the language of the locale; the key itself when there is none (null stays null). */
	public String getStringSilent(String key) {
		if (key == null) {
			return null;
		}
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT translation FROM pm_custom_translations WHERE translationkey = ? AND language = ?")) {
			statement.setString(1, key);
			statement.setString(2, locale.getLanguage());
			try (ResultSet result = statement.executeQuery()) {
				return result.next() && result.getString(1) != null ? result.getString(1) : key;
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the translation of " + key, e);
		}
	}

	/** The key's translation in the language of the locale; the key itself when there is none. */
	public String getString(String key) {
		return getStringSilent(key);
	}
}
