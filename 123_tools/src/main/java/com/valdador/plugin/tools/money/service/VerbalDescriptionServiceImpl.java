/*
 * Spring service implementing money-to-words conversion and currency code lookup. translateToMoney
 * rounds to two decimal places, splits the amount at the decimal point and joins the worded whole
 * units and the worded minor units. Each part is followed by the currency's unit name for that
 * count, and the words come from the injected number converter. getCurrencyISOCodeList filters all
 * currency enum constants by code and returns one page together with the filtered total.
 */
package com.valdador.plugin.tools.money.service;

import com.valdador.plugin.tools.money.componets.ConvertNumberToText;
import com.valdador.plugin.tools.money.componets.CurrencyISOCode;
import com.valdador.plugin.tools.money.componets.CurrencyISOCodeDto;
import com.valdador.pwfl.search.CountedResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VerbalDescriptionServiceImpl implements VerbalDescriptionService {

    private static final Logger log = LoggerFactory.getLogger(VerbalDescriptionServiceImpl.class);
    private final ConvertNumberToText convertNumberToText;

    @Autowired
    public VerbalDescriptionServiceImpl(ConvertNumberToText convertNumberToText) {
        this.convertNumberToText = convertNumberToText;
    }

    @Override
    public String translateToMoney(BigDecimal amount, CurrencyISOCode currencyISOCode) {
        // Rounding to two places fixes the string form, e.g. 12.345 becomes 12.35 and 7 becomes
        // 7.00, so the split yields the whole units and a two-digit fraction.
        amount = amount.setScale(2, RoundingMode.HALF_UP);
        String[] moneyArray = amount.toString().split("\\.");

        StringBuilder sb = new StringBuilder();
        if (moneyArray.length > 0) {
            long value1 = Long.parseLong(moneyArray[0]);
            long value2 = 0;
            // Unit names receive the numeric count, e.g. 12 for 12.35, so the currency can pick
            // the name that fits that number.
            sb.append(convertNumberToText.convert(value1)).append(currencyISOCode.getMajorUnitName(value1));
            // The fraction digits become a count of minor units, e.g. "35" gives 35, and a single
            // digit is scaled by ten so "5" means 50. Without a fraction, value2 stays 0 and zero
            // minor units are still written.
            if (moneyArray.length == 2) {
                value2 = Long.parseLong(moneyArray[1].trim());
                if (moneyArray[1].length() == 1) {
                    value2 = value2 * 10;
                }
            }
            sb.append(convertNumberToText.convert(value2)).append(currencyISOCode.getMinorUnitName(value2));
        }
        // Trimming drops spaces at either end of the joined text, and then only the first
        // character is upper-cased.
        String temp = sb.toString().trim();
        return temp.substring(0, 1).toUpperCase() + temp.substring(1);
    }

    @Override
    public CountedResult<CurrencyISOCodeDto> getCurrencyISOCodeList(String query, Integer start, Integer limit) {
        // The query is upper-cased and matched as a substring of each code; a blank or null query
        // keeps every code.
        List<CurrencyISOCodeDto> currencyIsoCodes = Arrays.stream(CurrencyISOCode.values())
                .map(CurrencyISOCode::buildCurrencyISOCodeDto)
                .filter(code -> StringUtils.isBlank(query) || code.getCode().contains(query.toUpperCase()))
                .toList();

        int total = currencyIsoCodes.size();

        CountedResult<CurrencyISOCodeDto> result = new CountedResult<>();
        // Paging example: with 25 matches, start 20 and limit 10 give items 20 to 24, while start
        // 25 or beyond gives an empty page. The total always reports the full filtered count.
        if (total >= start) {
            result.setData(currencyIsoCodes.subList(start, Integer.min(start + limit, total)));
        } else {
            result.setData(Collections.emptyList());
        }
        result.setTotal(total);
        return result;
    }
}
