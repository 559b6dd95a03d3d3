/*
 * Spells a number out as words in the requested language, optionally with a currency, and returns
 * the text URL-encoded.
 */
package com.valdador.plugin.tools.service;

import com.valdador.plugin.tools.until.MoneyConverterUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import pl.allegro.finance.tradukisto.MoneyConverters;

@Service
public class ConvertNumberToWordImpl implements ConvertNumberToWordService {

    @Override
    public String convert(final Double number, final String language, final String currencySymbol) throws UnsupportedEncodingException {
        // Rounds to two decimals half-up and drops the sign, so -12.345 becomes 12.35; the sign is
        // added back as a word below.
        final BigDecimal numberToConvert = BigDecimal.valueOf(number).setScale(2, RoundingMode.HALF_UP).abs();
        final MoneyConverters converter = MoneyConverterUtils.getConverterLanguage(language);
        final StringBuilder result = new StringBuilder();
        // Tested on the unrounded input, so the negative word is placed before the spelled-out
        // amount.
        if(number < 0){
            result.append(MoneyConverterUtils.getNegativeTranslation(language)).append(" ");
        }
        if (StringUtils.isNotBlank(currencySymbol)) {
            result.append(converter.asWords(numberToConvert, currencySymbol));
        } else {
            result.append(converter.asWords(numberToConvert));
        }
        // Capitalizes only the first character, then URL-encodes as UTF-8, so spaces come back as
        // '+'.
        return URLEncoder.encode(StringUtils.capitalize(result.toString()), "UTF-8");
    }
}
