package com.valdador.plugin.plusproject.core.user;

import com.valdador.plugin.plusproject.core.security.Permission;

import java.util.Map;

/**
 * Obiekt na którym można ustawiać uprawnienia
 *
 */
public interface PermissionHolder {

	/**
	 * Zwraca identyfikator
	 * @return identyfikator obiektu
	 */
	Long getId();
	

	/**
	 * Zwraca mapę ze wszystkimi uprawnieniami
	 * @return
	 */
	Map<Permission, Boolean> getPermissions();

	/**
	 * Ustawia mape z uprawnieniami. Na jej podstawie wylicza się 
	 * numeryczną wartość uprawnień
	 * @param permissions mapa z uprawnieniami
	 */
	void setPermissions(Map<Permission, Boolean> permissions);


}
