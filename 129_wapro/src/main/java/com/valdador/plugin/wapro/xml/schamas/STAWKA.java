/*
 * Holds one VAT rate's code, amounts, flags and dates, and turns them into a JDOM element named
 * STAWKA. Lombok @Data generates the accessors that callers use to fill the fields. toXML then
 * builds the child elements in a fixed order. It always writes the first five children, and writes
 * each later one only when its field is set.
 */
package com.valdador.plugin.wapro.xml.schamas;

import com.valdador.plugin.wapro.utils.FormatterUtils;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Element;
import org.joda.time.LocalDate;

@Data
public class STAWKA {

    private String KOD_VAT;
    private Double NETTO;
    private Double VAT;
    private Double NETTO_WALUTA;
    private Double VAT_WALUTA;
    private Double KW_NABYCIA;
    private Boolean MARZA;
    private Double KURS_VAT;
    private LocalDate DATA_VAT;
    private LocalDate DATA_KURSU;
    private Boolean ODWROTNY;
    private String ODWROTNY_TOWAR_USLUGA;

    public Element toXML() {
        Element root = new Element("STAWKA");

        // These five children are added even when the field is null, so what they contain in that
        // case depends on FormatterUtils.
        Element el = new Element("KOD_VAT").addContent(FormatterUtils.substring(KOD_VAT, 2));
        root.addContent(el);

        el = new Element("NETTO").addContent(FormatterUtils.dec(NETTO, 9, 2));
        root.addContent(el);

        el = new Element("VAT").addContent(FormatterUtils.dec(VAT, 9, 2));
        root.addContent(el);

        el = new Element("NETTO_WALUTA").addContent(FormatterUtils.dec(NETTO_WALUTA, 9, 2));
        root.addContent(el);

        el = new Element("VAT_WALUTA").addContent(FormatterUtils.dec(VAT_WALUTA, 9, 2));
        root.addContent(el);

        // From here on each child is skipped when its field is null, so the child order stays
        // fixed but the number of children varies.
        if (KW_NABYCIA != null) {
            el = new Element("KW_NABYCIA").addContent(FormatterUtils.dec(KW_NABYCIA, 9, 2));
            root.addContent(el);
        }

        if (MARZA != null) {
            // Booleans are written as "1" or "0", not as true or false.
            el = new Element("MARZA").addContent(MARZA ?  "1" : "0");
            root.addContent(el);
        }

        if (KURS_VAT != null) {
            // The rate uses dec arguments 14 and 8, unlike the 9 and 2 used for the amounts.
            el = new Element("KURS_VAT").addContent(FormatterUtils.dec(KURS_VAT, 14, 8));
            root.addContent(el);
        }

        if (DATA_VAT != null) {
            el = new Element("DATA_VAT").addContent(FormatterUtils.toClarionDate(DATA_VAT));
            root.addContent(el);
        }

        if (DATA_KURSU != null) {
            el = new Element("DATA_KURSU").addContent(FormatterUtils.toClarionDate(DATA_KURSU));
            root.addContent(el);
        }

        if (ODWROTNY != null) {
            el = new Element("ODWROTNY").addContent(ODWROTNY ? "1" : "0");
            root.addContent(el);
        }

        // isNotBlank also skips empty and whitespace-only text, not just null.
        if (StringUtils.isNotBlank(ODWROTNY_TOWAR_USLUGA)) {
            el = new Element("ODWROTNY_TOWAR_USLUGA").addContent(FormatterUtils.substring(ODWROTNY_TOWAR_USLUGA, 1));
            root.addContent(el);
        }

        return root;
    }

    @Override
    public String toString() {
        // This explicit toString replaces the one @Data would generate.
        return "STAWKA [KOD_VAT=" + KOD_VAT + ", NETTO=" + NETTO + ", VAT=" + VAT + ", NETTO_WALUTA=" + NETTO_WALUTA
                + ", VAT_WALUTA=" + VAT_WALUTA + ", KW_NABYCIA=" + KW_NABYCIA + ", MARZA=" + MARZA + ", KURS_VAT="
                + KURS_VAT + ", DATA_VAT=" + DATA_VAT + ", DATA_KURSU=" + DATA_KURSU + ", ODWROTNY=" + ODWROTNY
                + ", ODWROTNY_TOWAR_USLUGA=" + ODWROTNY_TOWAR_USLUGA + "]";
    }

}
