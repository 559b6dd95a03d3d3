/*
 * Shared helpers for sheet importers. One resolves a row's previous owner from the first-name and
 * last-name columns through UserService. The other returns the admin user named in Settings,
 * looked up once by userId and then cached in adminUser on this instance.
 */
package com.valdador.plugin.zst.imports;

import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.user.UserService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public abstract class BaseImporter {

	private User adminUser;
	@Autowired
	private UserService userService;

	/**
	 * Default count of skipped rows; AssetImporter overrides it with a real counter.
	 */
	public int getUnsuccess() {
		return 0;
	}

	private String imie = "Imi\u0119 poprzedniego w\u0142a\u015bciciela";
	private String nazw = "Nazwisko poprzedniego w\u0142a\u015bciciela";

	/**
	 * Returns null unless both name columns read non-null; otherwise it returns whatever
	 * userService.find gives for the pair.
	 */
	public User getFirstUser(Map<String, Object> row) {
		String firstName = ImportUtils.readString(row.get(imie));
		String lastName = ImportUtils.readString(row.get(nazw));
		if (firstName != null && lastName != null) {
			User user = userService.find(firstName, lastName);
			return user;
		}
		return null;
	}

	@Autowired
	private Settings settings;

	/**
	 * The cache only holds once a lookup returns a non-null user; a null result is looked up again
	 * on the next call.
	 */
	public User getAdminUser() {
		if (adminUser == null) {
			String admin = settings.getAdminUser();
			adminUser = userService.getByField("userId", admin);
		}
		return adminUser;
	}
}
