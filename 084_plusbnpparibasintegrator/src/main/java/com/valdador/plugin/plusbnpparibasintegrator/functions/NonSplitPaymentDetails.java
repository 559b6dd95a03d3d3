/*
 * Builds the payment-details string for a non-split payment, exposed as the scripted function
 * BNPParibas.nonSplitPaymentDetails: txt is checked first, then the tax id and the text each go
 * through Formatter and are joined behind the /IDC/ and /TXT/ tags.
 */
package com.valdador.plugin.plusbnpparibasintegrator.functions;

import com.valdador.plugin.plusbnpparibasintegrator.assertions.ElixirAssertions;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.util.Formatter;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

@Functions
@FunctionsScript(value = "/functions/non-split-payment-details.js")
public class NonSplitPaymentDetails {

    private final Translator t = Translators.get("com.valdador.plugin-plus-bnpparibas-integrator");

    @Function(value = "BNPParibas.nonSplitPaymentDetails")
    public String nonSplitPaymentDetails(String taxId, String txt) {

        // Only txt is asserted, with its translated parameter name as the label; taxId reaches
        // Formatter without any check here.
        ElixirAssertions.assertNotEmpty(txt, t.getMessage("function.BNPParibas.nonSplitPaymentDetails.param.txt.name"));

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/IDC/").append(Formatter.substringAndReplace(taxId, 14, "A-Za-z", "0-9"))
                .append("/TXT/").append(Formatter.substringAndReplace(txt, 140));

        return stringBuilder.toString();
    }
}
