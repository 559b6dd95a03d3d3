/*
 * Builds split-payment details /VAT/<vat>/IDC/<tax id>/INV/<invoice> with an optional /TXT/ part,
 * offered to scripts under a deprecated plain name and a PEKAOSA-prefixed name that both delegate
 * to one private builder.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.functions;

import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.assertions.ElixirAssertions;
import com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.utils.Formatter;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import org.apache.commons.lang3.StringUtils;

@Functions
@FunctionsScript("dist/pluspekaosa/functions/SplitPaymentDetails/pwe_dynamic_form.js")
public class SplitPaymentDetails {

    /**
     * Resolves the localized parameter labels passed to the assertions.
     */
    private final Translator t = Translators.get("com.valdador.plugin-plus-pekaosa-integrator");

    @Function
    @Deprecated
    public String splitPaymentDetails(Double vat, String taxId, String invoiceNumber, String txt) {
        return generateSplitPaymentDetails(vat, taxId, invoiceNumber, txt);
    }

    @Function("PEKAOSA.splitPaymentDetails")
    public String pekaosaSplitPaymentDetails(Double vat, String taxId, String invoiceNumber, String txt) {
        return generateSplitPaymentDetails(vat, taxId, invoiceNumber, txt);
    }

    private String generateSplitPaymentDetails(Double vat, String taxId, String invoiceNumber, String txt) {
        // The three required inputs are checked before any text is built; txt is optional.
        ElixirAssertions.assertAmount(vat, t.getMessage("function.splitPaymentDetails.param.vat.name"));
        ElixirAssertions.assertNotEmpty(taxId, t.getMessage("function.splitPaymentDetails.param.taxId.name"));
        ElixirAssertions.assertNotEmpty(invoiceNumber, t.getMessage("function.splitPaymentDetails.param.invoiceNumber.name"));

        StringBuilder stringBuilder = new StringBuilder();

        // vat is appended in Double's own text form, so 23 becomes 23.0. For example, vat 23.0,
        // taxId "PL1234567890" and invoice "FV/12" give /VAT/23.0/IDC/PL1234567890/INV/FV/12.
        stringBuilder.append("/VAT/")
                .append(vat)
                .append("/IDC/")
                .append(Formatter.substringAndReplace(taxId, 14, Formatter.CHARS, Formatter.NUMERIC_CHARS))
                .append("/INV/")
                .append(Formatter.substringAndReplace(invoiceNumber, 35));

        // StringUtils.isEmpty is true for both null and "", so either one omits /TXT/.
        // Whitespace-only text is still written, cut to 33 characters.
        if (!StringUtils.isEmpty(txt)) {
            stringBuilder.append("/TXT/")
                    .append(Formatter.substringAndReplace(txt, 33));
        }

        return stringBuilder.toString();
    }
}
