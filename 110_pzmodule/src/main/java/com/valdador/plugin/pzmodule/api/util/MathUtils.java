package com.valdador.plugin.pzmodule.api.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Each operation converts through BigDecimal.valueOf, which uses the shortest decimal text of the
 * double. NaN and infinite inputs throw NumberFormatException.
 */
public final class MathUtils {

    /**
     * Zaokrągla podaną liczbę typu double do określonej liczby miejsc dziesiętnych.
     *
     * @param value         Liczba do zaokrąglenia.
     * @param decimalPlaces Liczba miejsc dziesiętnych, do których ma być zaokrąglona liczba.
     * @return Zaokrąglona liczba typu double.
     */
    public static double round(double value, int decimalPlaces) {
        return BigDecimal.valueOf(value)
                .setScale(decimalPlaces, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /**
     * Dodaje dwie liczby. Zastosowanie BigDecimal zapobiega utracie dokładności dla liczb zmiennoprzecinkowych.
     *
     * @param element1 Pierwsza liczba do dodania.
     * @param element2 Druga liczba do dodania.
     * @return Wynik dodawania.
     */
    public static double add(double element1, double element2) {
        return BigDecimal.valueOf(element1)
                .add(BigDecimal.valueOf(element2))
                .doubleValue();
    }

    /**
     * Odejmuje jedną liczbę od drugiej. Zastosowanie BigDecimal zapobiega utracie dokładności dla liczb zmiennoprzecinkowych.
     *
     * @param minuend    Liczba, od której się odejmuje (pomniejszona).
     * @param subtrahend Liczba, którą się odejmuje (odjemnik).
     * @return Wynik odejmowania.
     */
    public static double subtract(double minuend, double subtrahend) {
        return BigDecimal.valueOf(minuend).subtract(BigDecimal.valueOf(subtrahend)).doubleValue();
    }

    /**
     * Mnoży dwie liczby. Zastosowanie BigDecimal zapobiega utracie dokładności dla liczb zmiennoprzecinkowych.
     *
     * @param factor1 Pierwszy czynnik mnożenia.
     * @param factor2 Drugi czynnik mnożenia.
     * @return Wynik mnożenia.
     */
    public static double multiply(double factor1, double factor2) {
        return BigDecimal.valueOf(factor1).multiply(BigDecimal.valueOf(factor2)).doubleValue();
    }

    /**
     * Dzieli jedną liczbę przez drugą. Zastosowanie BigDecimal zapobiega utracie dokładności dla liczb zmiennoprzecinkowych.
     *
     * @param dividend Dzielna.
     * @param divisor  Dzielnik.
     * @return Wynik dzielenia.
     */
    public static double divide(double dividend, double divisor) {
        // precyzja ograniczona, aby nieskończone rozwinięcia (np. 1/3) nie rzucały wyjątku
        return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL64).doubleValue();
    }
}
