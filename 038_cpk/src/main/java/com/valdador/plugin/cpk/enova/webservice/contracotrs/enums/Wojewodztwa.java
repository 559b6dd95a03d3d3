/*
 * Enum of seventeen constants with nieokreślone first, so that constant has ordinal zero.
 */
package com.valdador.plugin.cpk.enova.webservice.contracotrs.enums;

public enum Wojewodztwa {

	nieokreślone,
    dolnośląskie,
    /**
     * Non-ASCII letters and underscores are legal Java identifiers, and name() returns them
     * exactly, e.g. "kujawsko_pomorskie".
     */
    kujawsko_pomorskie,
	lubelskie,
	lubuskie,
	łódzkie,
    małopolskie,
	mazowieckie,
	opolskie,
	podkarpackie,
	podlaskie,
	pomorskie,
	śląskie,
	świętokrzyskie,
	warmińsko_mazurskie,
	wielkopolskie,
	zachodniopomorskie;
}
