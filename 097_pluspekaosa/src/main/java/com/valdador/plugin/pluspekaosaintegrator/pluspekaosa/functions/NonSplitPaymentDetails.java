/*
 * Builds the payment-details text /IDC/<tax id>/TXT/<text> for non-split payments, offered to
 * scripts under a deprecated plain name and a PEKAOSA-prefixed name that share one private
 * builder.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.functions;

import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions.ElixirAssertions;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils.Formatter;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

@Functions
@FunctionsScript("dist/pluspekaosa/functions/NonSplitPaymentDetails/pwe_dynamic_form.js")
public class NonSplitPaymentDetails {

    /**
     * Resolves the localized label used in the assertion message.
     */
    private final Translator t = Translators.get("com.valdador.plugin-plus-pekaosa-integrator");

    @Function
    @Deprecated
    public String nonSplitPaymentDetails(String taxId, String txt) {
        return generateNonSplitPaymentDetails(taxId, txt);
    }

    @Function("PEKAOSA.nonSplitPaymentDetails")
    public String pekaosaNonSplitPaymentDetails(String taxId, String txt) {
        return generateNonSplitPaymentDetails(taxId, txt);
    }

    private String generateNonSplitPaymentDetails(String taxId, String txt) {
        // Only txt is asserted non-empty. taxId must still be non-null, since substringAndReplace
        // calls methods on it.
        ElixirAssertions.assertNotEmpty(txt, t.getMessage("function.BNPParibas.nonSplitPaymentDetails.txt.vat.name"));

        StringBuilder stringBuilder = new StringBuilder();

        // The tax id loses leading non-alphanumerics and is cut to 14 characters, while the text
        // is only cut to 140. For example, taxId " PL1234567890" with txt "Fee" gives
        // /IDC/PL1234567890/TXT/Fee.
        stringBuilder.append("/IDC/")
                .append(Formatter.substringAndReplace(taxId, 14, Formatter.CHARS, Formatter.NUMERIC_CHARS))
                .append("/TXT/")
                .append(Formatter.substringAndReplace(txt, 140));

        return stringBuilder.toString();
    }
}
