/*
 * Contract for writing an amount out in words in a chosen currency, and for listing currency codes
 * page by page with a query string.
 */
package com.valdador.plugin.tools.money.service;

import com.valdador.plugin.tools.money.componets.CurrencyISOCode;
import com.valdador.plugin.tools.money.componets.CurrencyISOCodeDto;
import com.valdador.pwfl.search.CountedResult;

import java.math.BigDecimal;

public interface VerbalDescriptionService {

    String translateToMoney(BigDecimal translate, CurrencyISOCode currencyISOCode);

    CountedResult<CurrencyISOCodeDto> getCurrencyISOCodeList(String query, Integer start, Integer limit);
}
