/*
 * Transfer object holding a currency code string, created through the Lombok builder and exposing
 * a getter and setter.
 */
package com.valdador.plugin.tools.money.componets;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class CurrencyISOCodeDto {
	String code;
}
