/*
 * Currency codes paired with Polish declension forms of their major and minor unit names. Each
 * constant holds two three-element arrays, ordered as the form for exactly one, the form for
 * endings 2–4, and the form for all other counts. getForm chooses an index by Polish plural rules
 * and returns that word with a trailing space. fromCode maps user text to a constant, and
 * buildCurrencyISOCodeDto wraps the constant's name for transfer.
 */
package com.valdador.plugin.tools.money.componets;

public enum CurrencyISOCode {
    /**
     * Array order matters: index 0 is for exactly one, index 1 for endings 2–4, index 2 for the
     * rest, so PLN gives złoty, złote, złotych.
     */
    PLN(new String[]{"złoty", "złote", "złotych"}, new String[]{"grosz", "grosze", "groszy"}),
    CZK(new String[]{"korona czeska", "korony czeskie", "koron czeskich"}, new String[]{"halerz", "halerze", "halerzy"}),
    HUF(new String[]{"forint", "forinty", "forintów"}, new String[]{"fillér", "filléry", "fillérów"}),
    RON(new String[]{"lej rumuński", "leje rumuńskie", "lejów rumuńskich"}, new String[]{"ban", "bany", "banów"}),
    BGN(new String[]{"lew bułgarski", "lewy bułgarskie", "lewów bułgarskich"}, new String[]{"stotinka", "stotinki", "stotinek"}),
    RSD(new String[]{"dinar serbski", "dinary serbskie", "dinarów serbskich"}, new String[]{"para", "pary", "par"}),
    HRK(new String[]{"kuna chorwacka", "kuny chorwackie", "kun chorwackich"}, new String[]{"lipa", "lipy", "lip"}),

    BAM(new String[]{"marka zamienna", "marki zamienne", "marek zamiennych"}, new String[]{"fenig", "fenigi", "fenigów"}),
    MKD(new String[]{"denar macedoński", "denary macedońskie", "denarów macedońskich"}, new String[]{"deni", "deni", "deni"}),
    ALL(new String[]{"lek albański", "leki albańskie", "leków albańskich"}, new String[]{"qindarka", "qindarki", "qindarek"}),

    MDL(new String[]{"lej mołdawski", "leje mołdawskie", "lejów mołdawskich"}, new String[]{"ban", "bany", "banów"}),
    UAH(new String[]{"hrywna ukraińska", "hrywny ukraińskie", "hrywien ukraińskich"}, new String[]{"kopiejka", "kopiejki", "kopiejek"}),
    RUB(new String[]{"rubel rosyjski", "ruble rosyjskie", "rubli rosyjskich"}, new String[]{"kopiejka", "kopiejki", "kopiejek"}),
    BYN(new String[]{"rubel białoruski", "ruble białoruskie", "rubli białoruskich"}, new String[]{"kapiejka", "kapiejki", "kapiejek"}),
    GEL(new String[]{"lari gruziński", "lari gruzińskie", "lari gruzińskich"}, new String[]{"tetri", "tetri", "tetri"}),

    ISK(new String[]{"korona islandzka", "korony islandzkie", "koron islandzkich"}, new String[]{"aurar", "aurar", "aurar"}),

    DKK(new String[]{"korona duńska", "korony duńskie", "koron duńskich"}, new String[]{"øre", "øre", "øre"}),
    SEK(new String[]{"korona szwedzka", "korony szwedzkie", "koron szwedzkich"}, new String[]{"öre", "öre", "öre"}),
    NOK(new String[]{"korona norweska", "korony norweskie", "koron norweskich"}, new String[]{"øre", "øre", "øre"}),
    CHF(new String[]{"frank szwajcarski", "franki szwajcarskie", "franków szwajcarskich"}, new String[]{"rapp", "rappy", "rappów"}),
    GBP(new String[]{"funt brytyjski", "funty brytyjskie", "funtów brytyjskich"}, new String[]{"pens", "pensy", "pensów"}),
    /**
     * Where all three entries are identical, getForm still picks an index, but the word is the
     * same for every count.
     */
    EUR(new String[]{"euro", "euro", "euro"}, new String[]{"cent", "centy", "centów"}),
    USD(new String[]{"dolar amerykański", "dolary amerykańskie", "dolarów amerykańskich"}, new String[]{"cent", "centy", "centów"}),

    JPY(new String[]{"jen japoński", "jeny japońskie", "jenów japońskich"}, new String[]{"sen", "seny", "senów"}),
    CNY(new String[]{"juan chiński", "juany chińskie", "juanów chińskich"}, new String[]{"fen", "feny", "fenów"}),
    
    AUD(new String[]{"dolar australijski", "dolary australijskie", "dolarów australijskich"}, new String[]{"cent", "centy", "centów"}),
    CAD(new String[]{"dolar kanadyjski", "dolary kanadyjskie", "dolarów kanadyjskich"}, new String[]{"cent", "centy", "centów"}),
    ;
    /**
     * Arrays are kept by reference, and only single elements are ever handed out.
     */
    private final String[] majorForms;
    private final String[] minorForms;

    CurrencyISOCode(String[] majorForms, String[] minorForms) {
        this.majorForms = majorForms;
        this.minorForms = minorForms;
    }

    /**
     * Trims and upper-cases, so " pln " gives PLN; valueOf throws IllegalArgumentException for an
     * unknown code, and a null code throws NullPointerException.
     */
    public static CurrencyISOCode fromCode(String code) {
         return CurrencyISOCode.valueOf(code.trim().toUpperCase());
    }

    /**
     * @param value Liczba podana jako dodatnia liczba całkowita.
     * @return złotówki
     */
    public String getMajorUnitName(long value) {
        return getForm(value,majorForms);
    }

    /**
     * @param value Liczba podana jako dodatnia liczba całkowita.
     * @return centy
     */
    public String getMinorUnitName(long value) {
        return getForm(value, minorForms);
    }

    /**
     * @param value Liczba podana jako dodatnia liczba całkowita. Na przykład 23300
     * @param forms Tablica z wszystkimi formami nazwy waluty.
     * @return Forma dobrana do wartości.
     */
    private String getForm(long value, String[] forms) {
        // The sign does not change the form, so -2 picks the same word as 2.
        if (value < 0) value = -value;
        // Only exactly one takes the singular; 21 and 101 fall through to the later rules and get
        // the many form, as in 21 złotych.
        if (value == 1) {
            return forms[0] + " ";
        }
        long value100 = value % 100;
        // Teens take the many form even when they end in 2–4: 112 gives value100 12, so złotych
        // rather than złote.
        if (value100 >= 10 && value100 <= 20) {
            return forms[2] + " ";
        }
        long value10 = value100 % 10;
        // Outside the teens, a last digit of 2, 3 or 4 picks the few form: 1024 gives value100 24
        // and value10 4, so złote.
        if (value10 == 2 || value10 == 3 || value10 == 4) {
            return forms[1] + " ";
        }
        // Everything else, including 0 and counts ending in 0, 1 or 5–9, takes the many form: 0
        // gives złotych.
        return forms[2] + " ";
    }
    
    /**
     * Only the constant's name is copied into the DTO.
     */
    public CurrencyISOCodeDto buildCurrencyISOCodeDto() {
    	return CurrencyISOCodeDto.builder().code(this.name()).build();
    }
}
