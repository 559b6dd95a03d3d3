/*
 * Contract for turning a decimal amount into a Polish złoty-and-grosz phrase.
 */
package com.valdador.plugin.tools.money.service;

import java.math.BigDecimal;

public interface VerbalDescriptionService {
    String translateToPLNMoney(BigDecimal amount);
}
