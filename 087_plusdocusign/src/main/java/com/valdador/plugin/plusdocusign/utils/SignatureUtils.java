/*
 * Builds a DocuSign tab set holding one sign-here tab, positioned relative to anchor text in the
 * document.
 */
package com.valdador.plugin.plusdocusign.utils;

import com.docusign.esign.model.SignHere;
import com.docusign.esign.model.Tabs;

import java.util.Arrays;

public class SignatureUtils {

	public static Tabs createTabs(String anchorString, int anchorXOffset, int anchorYOffset) {
		SignHere signHere = new SignHere();
		signHere.setAnchorString(anchorString);
		// Offsets count in pixels from the anchor and are sent as strings, so 20 and -10 become
		// "20" and "-10".
		signHere.setAnchorUnits("pixels");
		signHere.setAnchorXOffset(String.valueOf(anchorXOffset));
		signHere.setAnchorYOffset(String.valueOf(anchorYOffset));
		Tabs tabs = new Tabs();
		tabs.setSignHereTabs(Arrays.asList(signHere));
		return tabs;
	}

}
