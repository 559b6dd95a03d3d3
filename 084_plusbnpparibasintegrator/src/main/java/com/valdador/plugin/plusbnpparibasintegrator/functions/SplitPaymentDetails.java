/*
 * Builds the split-payment details string for the scripted function
 * BNPParibas.splitPaymentDetails. The VAT amount, tax id and invoice number are asserted first,
 * then joined in fixed order as /VAT/, /IDC/ and /INV/ segments, with an optional /TXT/ segment
 * last.
 */
package com.valdador.plugin.plusbnpparibasintegrator.functions;

import com.valdador.plugin.plusbnpparibasintegrator.assertions.ElixirAssertions;
import com.valdador.plugin.plusbnpparibasintegrator.elixir.util.Formatter;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import org.apache.commons.lang3.StringUtils;

@Functions
@FunctionsScript(value = "/functions/split-payment-details.js")
public class SplitPaymentDetails {

    private final Translator t = Translators.get("com.valdador.plugin-plus-bnpparibas-integrator");

    @Function(value = "BNPParibas.splitPaymentDetails")
    public String splitPaymentDetails(Double vat, String taxId, String invoiceNumber, String txt) {

        ElixirAssertions.assertAmount(vat, t.getMessage("function.BNPParibas.splitPaymentDetails.param.vat.name"));
        ElixirAssertions.assertNotEmpty(taxId, t.getMessage("function.BNPParibas.splitPaymentDetails.param.taxId.name"));
        ElixirAssertions.assertNotEmpty(invoiceNumber, t.getMessage("function.BNPParibas.splitPaymentDetails.param.invoiceNumber.name"));

        StringBuilder stringBuilder = new StringBuilder();
        // vat is appended through Double.toString, so 23.0 gives "/VAT/23.0" with the ".0" kept.
        stringBuilder.append("/VAT/").append(vat)
                .append("/IDC/").append(Formatter.substringAndReplace(taxId, 14, "A-Za-z", "0-9"))
                .append("/INV/").append(Formatter.substringAndReplace(invoiceNumber, 35));

        // StringUtils.isEmpty is true for both null and "", so either value leaves out the whole
        // /TXT/ segment; txt is passed 33 here, where the non-split function passes 140.
        if (!StringUtils.isEmpty(txt)) {
            stringBuilder.append("/TXT/").append(Formatter.substringAndReplace(txt, 33));
        }

        return stringBuilder.toString();
    }

}
