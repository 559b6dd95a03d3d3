// Stands in for the workflow server's UserSettingsService: per-user settings, kept in memory.
package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.web.ui.skin.Skin;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserSettingsService {

	/** The settings a user can have. */
	public enum UserSetting {
		EMAILS, DEFAULT_VIEW, PAGE_SIZE
	}

	private static final int DEFAULT_PAGE_SIZE = 20;

	private static final Map<String, Map<UserSetting, String>> SETTINGS = new ConcurrentHashMap<String, Map<UserSetting, String>>();
	private static final Map<String, Skin> SKINS = new ConcurrentHashMap<String, Skin>();
	private static volatile Skin defaultSkin;

	private final UserFinder userFinder = new UserFinder();

	/** The user's value of the setting, or null when it is not set. */
	public String getSetting(String userName, UserSetting setting) {
		return userName == null ? null : SETTINGS.getOrDefault(userName, Map.of()).get(setting);
	}

	public void setUserSetting(String userName, UserSetting setting, String value) {
		SETTINGS.computeIfAbsent(userName, name -> new ConcurrentHashMap<UserSetting, String>()).put(setting, value);
	}

	public int getUserPageSize(String userName) {
		String pageSize = getSetting(userName, UserSetting.PAGE_SIZE);
		return pageSize == null ? DEFAULT_PAGE_SIZE : Integer.parseInt(pageSize);
	}

	/** The locale of the user's language; the default locale for a user without one. */
	public Locale getUserLocale(String userName) {
		User user = userFinder.findByUserName(userName);
		return user == null || user.getLanguage() == null ? Locale.getDefault() : Locale.forLanguageTag(user.getLanguage());
	}

	/** The skin the user chose, or else the server's skin (null only when neither is set). */
	public Skin getSkinForUser(String userName) {
		Skin skin = userName == null ? null : SKINS.get(userName);
		return skin != null ? skin : defaultSkin;
	}

	public void setSkinForUser(String userName, Skin skin) {
		SKINS.put(userName, skin);
	}

	/** The server's skin, or null when none is set. */
	public Skin getDefaultSkin() {
		return defaultSkin;
	}

	public void setDefaultSkin(Skin skin) {
		defaultSkin = skin;
	}
}
