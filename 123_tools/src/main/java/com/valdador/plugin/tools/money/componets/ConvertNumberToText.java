/*
 * Splits a long into base-1000 groups, starting from the least significant, then walks them from
 * the largest scale down. Each nonzero group is spelled with the hundreds, teens, tens and units
 * tables, followed by the scale word in the Polish form that form() picks. Zero groups are
 * skipped, and a group of exactly 1 above the units keeps only its scale word.
 */
package com.valdador.plugin.tools.money.componets;

import org.springframework.stereotype.Component;

/**
 * Spells a whole number in Polish words, each word followed by a space, e.g. 1234 gives
 * "tysiąc dwieście trzydzieści cztery ".
 */
@Component
public class ConvertNumberToText {

    private static final String[] UNITS = {"", "jeden", "dwa", "trzy", "cztery", "pięć", "sześć", "siedem", "osiem", "dziewięć"};
    private static final String[] TEENS = {"dziesięć", "jedenaście", "dwanaście", "trzynaście", "czternaście", "piętnaście",
            "szesnaście", "siedemnaście", "osiemnaście", "dziewiętnaście"};
    private static final String[] TENS = {"", "", "dwadzieścia", "trzydzieści", "czterdzieści", "pięćdziesiąt", "sześćdziesiąt",
            "siedemdziesiąt", "osiemdziesiąt", "dziewięćdziesiąt"};
    private static final String[] HUNDREDS = {"", "sto", "dwieście", "trzysta", "czterysta", "pięćset", "sześćset", "siedemset",
            "osiemset", "dziewięćset"};
    /** Per thousand power: singular, counts ending in 2 to 4 (but 12 to 14), all other counts. */
    private static final String[][] SCALES = {
            {"", "", ""},
            {"tysiąc", "tysiące", "tysięcy"},
            {"milion", "miliony", "milionów"},
            {"miliard", "miliardy", "miliardów"},
            {"bilion", "biliony", "bilionów"},
            {"biliard", "biliardy", "biliardów"},
            {"trylion", "tryliony", "trylionów"}};

    public String convert(long number) {
        if (number == 0) {
            return "zero ";
        }
        StringBuilder words = new StringBuilder();
        if (number < 0) {
            words.append("minus ");
        }
        // Long.MIN_VALUE has no positive long, so the groups are taken from its negative remainders.
        long rest = number;
        // Seven slots reach the trillions scale (10^18), which covers any long, whose magnitude is
        // at most about 9.2 × 10^18.
        int[] groups = new int[SCALES.length];
        for (int i = 0; rest != 0; i++) {
            // The remainder of a negative number is negative, hence abs; for example, -1234 gives
            // groups 234 and then 1.
            groups[i] = (int) Math.abs(rest % 1000);
            rest /= 1000;
        }
        for (int scale = SCALES.length - 1; scale >= 0; scale--) {
            int group = groups[scale];
            if (group == 0) {
                continue;
            }
            // "tysiąc", not "jeden tysiąc"
            if (!(group == 1 && scale > 0)) {
                appendGroup(words, group);
            }
            if (scale > 0) {
                // For example, in 22000 the group 22 is spelled "dwadzieścia dwa", then form(22) =
                // 1 picks "tysiące".
                words.append(SCALES[scale][form(group)]).append(' ');
            }
        }
        return words.toString();
    }

    private static void appendGroup(StringBuilder words, int group) {
        append(words, HUNDREDS[group / 100]);
        int belowHundred = group % 100;
        // Teens have their own words; for example, 315 gives "trzysta piętnaście" rather than a
        // tens word plus a units word.
        if (belowHundred >= 10 && belowHundred < 20) {
            append(words, TEENS[belowHundred - 10]);
        } else {
            append(words, TENS[belowHundred / 10]);
            append(words, UNITS[belowHundred % 10]);
        }
    }

    private static void append(StringBuilder words, String word) {
        // Empty table entries (no hundreds, tens or units) add nothing, so 205 becomes "dwieście
        // pięć" with single spaces.
        if (!word.isEmpty()) {
            words.append(word).append(' ');
        }
    }

    /** 0: exactly one, 1: ends in 2 to 4 (not 12 to 14), 2: any other count. */
    private static int form(int group) {
        if (group == 1) {
            return 0;
        }
        int belowHundred = group % 100;
        int last = group % 10;
        // For example, 12 gives 2 ("tysięcy"), 22 gives 1 ("tysiące"), and 5 gives 2.
        return (belowHundred < 12 || belowHundred > 14) && last >= 2 && last <= 4 ? 1 : 2;
    }
}
