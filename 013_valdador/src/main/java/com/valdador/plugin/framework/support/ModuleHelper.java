package com.valdador.plugin.framework.support;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.config.ModuleDefinition;

import java.util.List;

/**
 * Klasa narzędziowa, która ułatwia odczyt deskryptora modułu
 * Dostarcza metod do odczytu specyficznych atrybutów modułu, takich jak
 * lokalizowane tłumaczenia, kolejność lub warunki
 * 
 */
@Deprecated(since = "4.2")
public abstract class ModuleHelper {

	public static final String ORDER_ATTR = "order";
	public static final String CLASS_ATTR = "class";
	public static final String LINK_TAG = "link";
	public static final String CONDITION_TAG = "condition";

	/**
	 * Zwraca wartość atrybutu o podanej nazwie
	 * 
	 * @param name - nazwa atrybutu
	 * @param definition - definicja modułu
	 */
	public static String getAttribute( String name, ModuleDefinition definition ) {
		return com.valdador.plugin.framework.support.module.ModuleHelper.getAttribute(name, definition);
	}

	/**
	 * Zwraca wartość atrybutu o podanej nazwie lub defaultValue jeśli atrybut nie jest zdefiniowany
	 * 
	 * @param name - nazwa atrybutu
	 * @param definition - definicja modułu
	 * @param defaultValue - domyślna wartość jeśli atrybut nie istnieje
	 */
	public static String getAttribute( String name, ModuleDefinition definition, String defaultValue ) {
		return com.valdador.plugin.framework.support.module.ModuleHelper.getAttribute(name, definition, defaultValue);
	}

	/**
	 * Zwraca wartość atrybutu o podanej nazwie.
	 * 
	 * @param name - nazwa atrybutu
	 * @param definition - definicja modułu
	 * @param optional - czy atrybut jest opcjonalny
	 */
	public static String getAttribute( String name,
			ModuleDefinition definition, boolean optional ) {
		return com.valdador.plugin.framework.support.module.ModuleHelper.getAttribute(name, definition, optional);
	}

	/**
	 * Zwraca wartość atrybutu order.
	 * 
	 * @param definition - definicja modułu
	 */
	public static int getOrder( ModuleDefinition definition ) {
		return com.valdador.plugin.framework.support.module.ModuleHelper.getOrder(definition);
	}

	/**
	 * Zwraca wartość atrybutu kolejności o podanej nazwie.
	 * 
	 * @param attributeName - nazwa atrybutu
	 * @param definition - definicja modułu
	 */
	public static int getOrder( String attributeName, ModuleDefinition definition ) {
		return com.valdador.plugin.framework.support.module.ModuleHelper.getOrder(attributeName, definition);
	}

	/**
	 * Wyszukuje lokalizowane komunikaty i konwertuje je do obiektów lokalizowanych
	 * 
	 * @param attributeName - nazwa atrybutu
	 * @param plugin - plugin
	 * @param definition - definicja modułu
	 */
	public static LocalizedMessage getLocalizedMessage( String attributeName, Plugin plugin, ModuleDefinition definition ) {
		return com.valdador.plugin.framework.support.module.ModuleHelper.getLocalizedMessage(attributeName, plugin, definition);
	}

	/**
	 * Wyszukuje warunki zdefiniowane w definicji modułu
	 * 
	 * @param plugin - plugin
	 * @param definition - definicja modułu
	 * @throws PluginsException
	 */
	public static List<Condition> getConditions( Plugin plugin, ModuleDefinition definition )
			throws PluginsException {
		return com.valdador.plugin.framework.support.module.ModuleHelper.getConditions(plugin, definition);
	}

}
