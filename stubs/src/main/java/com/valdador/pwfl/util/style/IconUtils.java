// Stands in for the workflow server's icon name helper for its web forms.
package com.valdador.pwfl.util.style;

import com.valdador.pwfl.web.ui.DivanteIcon;

import java.util.Locale;

public final class IconUtils {

	/** The CSS class prefix of the web forms' icons. */
	public static final String CLS_PREFIX = "icon-";

	private IconUtils() {
	}

	/** The icon's CSS class: the prefix and the name. */
	public static String addClsPrefix(String name) {
		return CLS_PREFIX + name;
	}

	/** The Divante icon name for an icon given by code, constant name or CSS class (prefixed with icon- or silk-). */
	public static String resolveIcon(String icon) {
		if (icon == null) {
			return null;
		}
		String name = icon.replaceFirst("^(" + CLS_PREFIX + "|silk-)", "");
		DivanteIcon divante = DivanteIcon.fromString(name);
		if (divante == null) {
			divante = DivanteIcon.fromString(name.toLowerCase(Locale.ROOT).replace('_', '-'));
		}
		return divante != null ? divante.name() : name;
	}
}
