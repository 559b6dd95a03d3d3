/*
 * Fills missing warnings in place across a search response. Null responses and null recipient
 * lists are skipped, and any warning text already present is left as it is.
 */
package com.valdador.plugin.plusedoreczenia.utils;

import com.valdador.plugin.plusedoreczenia.dto.searchengine.BaeSearchResponse;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.RecipientEdas;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.SearchResponse;
import com.valdador.pwfl.translation.LocalizedString;

/**
 * Gives each recipient address that carries a warning type and no warning text the translated text
 * of its warning type (plusedoreczenia.typeWarning.&lt;TYPE&gt;).
 */
public final class RecipientWarningHandler {

    private RecipientWarningHandler() {
    }

    public static void resolveRecipientWarnings(SearchResponse searchResponse) {
        // A null response or response list leaves nothing to resolve, so the method returns
        // without changes.
        if (searchResponse == null || searchResponse.getBaeSearchResponses() == null) {
            return;
        }
        for (BaeSearchResponse response : searchResponse.getBaeSearchResponses()) {
            // A response without recipient addresses is skipped, so the remaining responses are
            // still processed.
            if (response.getRecipientEdas() == null) {
                continue;
            }
            for (RecipientEdas eda : response.getRecipientEdas()) {
                // For a warning type whose value is X, the key becomes
                // plusedoreczenia.typeWarning.X.
                if (eda.getTypeWarning() != null && eda.getWarning() == null) {
                    eda.setWarning(new LocalizedString("plusedoreczenia.typeWarning." + eda.getTypeWarning().getValue(),
                            TranslatorProvider.getTranslator()).getOptional());
                }
            }
        }
    }
}
