package com.valdador.plugin.um.util;

import org.springframework.stereotype.Component;

/**
 * Klasa reprezentująca ustawienia modułu.
 */
@Component("umSettings")
public class Settings {

}
