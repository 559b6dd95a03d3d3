/*
 * Spells out a monetary amount in words: the integer part becomes number words and the fractional
 * part is kept as digits over 100. fromString splits the input, Slownie cuts the integer part into
 * three-digit groups from the right, sLiczba spells each group below a thousand, and sOdmiana
 * picks one of three forms of each group's name from that group's value. All the words come from
 * the sWords table, indexed by row and digit.
 */
package com.talrarex.util.extension.P0015;

public class Value2Txt {
    public static String formStringWithCurrency(double sAmount, String sCurrency) {
        // A currency code of pln, in any letter case, is replaced by a fixed label; any other code
        // is printed as given.
        String sWal = "";
        if (sCurrency.compareToIgnoreCase("pln") == 0)
            sWal = "z\u0142";
        else
            sWal = sCurrency;

        // String.valueOf turns 12.5 into "12.5", which fromString then splits on the dot.
        return fromString(String.valueOf(sAmount), sWal);
    }

    public static String fromString(String sInput, String sCurrency) {
        String sTxtOut = "";

        sInput = sInput.replaceAll(" ", "");

        String sCalkowite = sInput;
        String sDziesietne = "";

        if (sInput.indexOf(",") > -1) {
            sCalkowite = sInput.split(",")[0];
            sDziesietne = sInput.split(",")[1];

            // A one-digit fraction is padded, so "12,5" and "12.5" both give 50/100. With no
            // separator the fraction stays empty, and the final trim removes the trailing spaces.
            if (sDziesietne.length() == 1)
                sDziesietne += "0";

            sDziesietne += "/100";
        }

        if (sInput.indexOf(".") > -1) {
            sCalkowite = sInput.split("\\.")[0];
            sDziesietne = sInput.split("\\.")[1];

            if (sDziesietne.length() == 1)
                sDziesietne += "0";

            sDziesietne += "/100";
        }

        sTxtOut = Slownie(sCalkowite) + " " + sCurrency + " " + sDziesietne;

        return sTxtOut.trim();
    }

    /**
     * sOdmiany holds three forms: [0] for exactly "1", [1] when the last digit is 2 to 4 and the
     * value mod 100 lies outside 10 to 20, and [2] otherwise. For example, 3 and 22 give [1],
     * while 12, 21 and 25 give [2].
     */
    private static String sOdmiana(String[] sOdmiany, String sLiczba) {
        String sTxt = sOdmiany[2];

        if (sLiczba.compareTo("1") == 0)
            sTxt = sOdmiany[0];

        int iJednosci = Integer.parseInt(sLiczba.substring(sLiczba.length() - 1));
        int iReszta = Integer.parseInt(sLiczba) % 100;

        if ((iJednosci > 1) && (iJednosci < 5) && ((iReszta < 10) || (iReszta > 20)))
            sTxt = sOdmiany[1];

        return sTxt;
    }

    private static String sLiczba(String sLiczba) {
        String sTxt = "";

        int iLiczba = Integer.parseInt(sLiczba);
        iLiczba = Math.abs(iLiczba);

        if (iLiczba == 0) {
            return sWords[1][0];
        }

        // Splits a value from 0 to 999 into its digits after dropping the sign. For 215 this gives
        // units 5, tens 1 and hundreds 2: the hundreds word is sWords[4][1], and because tens is
        // 1, the teen word sWords[2][5] replaces separate tens and units words.
        int iJednosci = (iLiczba % 10);
        int iDziesiatki = ((iLiczba % 100) - iJednosci) / 10;
        int iSetki = (iLiczba - (iDziesiatki * 10) - iJednosci) / 100;


        if (iSetki > 0) {
            sTxt += sWords[4][iSetki - 1] + " ";
        }
        if (iDziesiatki > 0) {
            if (iDziesiatki == 1) {
                sTxt += sWords[2][iJednosci];
            } else {
                sTxt += sWords[3][iDziesiatki - 1];

                // A space is added only before a nonzero unit word, so 340 ends without a trailing
                // space.
                if (iJednosci != 0)
                    sTxt += " ";
            }
        }
        if ((iJednosci > 0) && (iDziesiatki != 1)) {
            sTxt += sWords[1][iJednosci];
        }

        return sTxt;
    }

    private static String Slownie(String sLiczba) {
        String sTxtOut = "";

        if (sLiczba.startsWith("-")) {
            sLiczba = sLiczba.substring(1);
            sTxtOut = sWords[0][0] + " ";
        }

        String reverse = new StringBuffer(sLiczba).reverse().toString();
        // The reversed digits are cut into threes from the front, which are the number's lowest
        // groups: "1234567" reversed is "7654321", giving "765", "432" and "1", with index 0 as
        // the units group.
        String sTxtTab[] = reverse.split("(?<=\\G...)");

        int iTmpLiczba;

        // For an integer part of "0", the loop writes nothing, so the zero word is set here.
        if (sLiczba.compareTo("0") == 0) {
            sTxtOut = sWords[1][0] + " ";
        }

        // Groups run from highest to lowest, zero groups are skipped, and group i takes its name
        // from row 4 + i. For 1234567, group 2 (value 1) writes only form [0] of its name, group 1
        // (234) writes sLiczba("234") plus form [1], and group 0 writes sLiczba("567").
        for (int i = sTxtTab.length - 1; i >= 0; i--) {
            reverse = new StringBuffer(sTxtTab[i]).reverse().toString();

            iTmpLiczba = Integer.parseInt(reverse);

            if (iTmpLiczba > 0) {
                if (i == 0) {
                    sTxtOut += sLiczba(Integer.toString(iTmpLiczba)) + " ";
                } else {
                    sTxtOut += ((iTmpLiczba > 1) ? sLiczba(Integer.toString(iTmpLiczba)) + " " : "") +
                            sOdmiana(sWords[4 + i], Integer.toString(iTmpLiczba)) + " ";
                }
            }
        }

        return sTxtOut.trim();
    }

    /**
     * Rows by use: row 0 is the negative prefix; row 1 holds unit words indexed by digit; row 2
     * holds words for 10 to 19 indexed by the unit digit; row 3 holds tens indexed by the tens
     * digit minus 1; row 4 holds hundreds indexed by the hundreds digit minus 1. Rows 5 onward
     * give three forms of each thousand-group's name, so group indexes up to 7 have a name.
     */
    private static String[][] sWords = {

            {"minus"},
            {"zero", "jeden", "dwa", "trzy", "cztery", "pi\u0119\u0107", "sze\u015b\u0107", "siedem", "osiem", "dziewi\u0119\u0107"},
            {"dziesi\u0119\u0107", "jedena\u015bcie", "dwana\u015bcie", "trzyna\u015bcie", "czterna\u015bcie", "pi\u0119tna\u015bcie", "szesna\u015bcie", "siedemna\u015bcie", "osiemna\u015bcie", "dziewi\u0119tna\u015bcie"},
            {"dziesi\u0119\u0107", "dwadzie\u015bcia", "trzydzie\u015bci", "czterdzie\u015bci", "pi\u0119\u0107dziesi\u0105t", "sze\u015b\u0107dziesi\u0105t", "siedemdziesi\u0105t", "osiemdziesi\u0105t", "dziewi\u0119\u0107dziesi\u0105t"},
            {"sto", "dwie\u015bcie", "trzysta", "czterysta", "pi\u0119\u0107set", "sze\u015b\u0107set", "siedemset", "osiemset", "dziewi\u0119\u0107set"},
            {"tysi\u0105c", "tysi\u0105ce", "tysi\u0119cy"},
            {"milion", "miliony", "milion\u00f3w"},
            {"miliard", "miliardy", "miliard\u00f3w"},
            {"bilion", "biliony", "bilion\u00f3w"},
            {"biliard", "biliardy", "biliard\u00f3w"},
            {"trylion", "tryliony", "trylion\u00f3w"},
            {"tryliard", "tryliardy", "tryliard\u00f3w"}
    };
}
