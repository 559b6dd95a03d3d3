/*
 * Holds one invoice's header values, flags and totals per rate, plus its list of rows, with
 * accessors generated by Lombok. The constructor sets the header, defaults most Boolean flags to
 * false and, depending on the invoice type, seeds the correction or ZAL fields. Each addInvoiceRow
 * call appends a row and adds its P11 and P11A amounts into the total pair chosen by its VAT
 * value, so the totals match the rows only when rows are added through that method. getP_15 then
 * sums every total and reads unset ones as zero.
 */
package com.valdador.plugin.jpk.pojo;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import lombok.Data;

/**
 * Lombok generates getters and setters for every field, plus equals, hashCode and toString over
 * all of them, including the row list.
 */
@Data
public class Invoice {

    private LocalDate P_1;
    private String P_2A;
    private String P_3A;
    private String P_3B;
    private String P_3C;
    private String P_3D;
    private String P_4A;
    private String P_4B;
    private String P_5A;
    private String P_5B;
    private LocalDate P_6;
    /**
     * Each P13_n field receives the P11 of rows and each P14_n field receives P11A minus P11. All
     * of them stay null until an addInvoiceRow case first touches them, and getP_15 treats null as
     * zero.
     */
    private Double P13_1;
    private Double P14_1;
    private Double P13_2;
    private Double P14_2;
    private Double P13_3;
    private Double P14_3;
    private Double P13_4;
    private Double P14_4;
    private Double P13_5;
    private Double P14_5;
    private Double P13_6;
    private Double P13_7;
    /**
     * The constructor sets P16 to P21, P23 and P106E_2 to false and leaves P106E_3 null.
     * addInvoiceRow may later set P18 or P19 to true.
     */
    private Boolean P16;
    private Boolean P17;
    private Boolean P18;
    private Boolean P19;
    private String P19A;
    private String P19B;
    private String P19C;
    private Boolean P20;
    private String P20A;
    private String P20B;
    private Boolean P21;
    private String P21A;
    private String P21B;
    private String P21C;
    private LocalDate P22A;
    private String P22B;
    private String P22C;
    private Boolean P23;
    private Boolean P106E_2;
    private Boolean P106E_3;
    private String P106E_3A;


    /**
     * Chosen at construction, its value decides which of the next five fields start out non-null.
     */
    private TypeInvoices RodzajFaktury;
    private String PrzyczynaKorekty;
    private String NrFaKorygowanej;
    private String OkresFaKorygowanej;
    private Double ZALZaplata;
    private Double ZALPodatek;


    /**
     * Created empty in the constructor, then appended to in call order by addInvoiceRow.
     */
    private List<InvoiceRow> invoicesRow;

    public Invoice(LocalDate P_1, String P_2A, String P_3C, String P_3D, TypeInvoices rodzajFaktury) {
        super();
        this.P_1 = P_1;
        this.P_2A = P_2A;
        this.P_3C = P_3C;
        this.P_3D = P_3D;
        this.P16 = false;
        this.P17 = false;
        this.P18 = false;
        this.P19 = false;
        this.P20 = false;
        this.P21 = false;
        this.P23 = false;
        this.P106E_2 = false;

        this.RodzajFaktury = rodzajFaktury;
        // A null type throws NullPointerException here. KOREKTA gets empty correction strings and
        // ZAL gets zeroed amounts, while any other type leaves these five fields null.
        switch (this.RodzajFaktury){
            case KOREKTA:
                this.PrzyczynaKorekty = "";
                this.NrFaKorygowanej = "";
                this.OkresFaKorygowanej = "";
                break;
            case ZAL:
                this.ZALZaplata = 0.0;
                this.ZALPodatek = 0.0;
                break;
        }
        invoicesRow = new ArrayList<InvoiceRow>();
    }

    /**
     * Appends the row, then updates the totals for its rate, and a null vat throws
     * NullPointerException at the switch. In every listed case P11 is added and so unboxed, so it
     * must be non-null, while a null P11A adds 0 instead of a difference. For example, a RATE1 row
     * with P11 100 and P11A 123 adds 100 to P13_1 and 23 to P14_1. Every listed case also leaves
     * P13_4 and P14_4 at 0 or more, never null.
     */
    public void addInvoiceRow(InvoiceRow invoiceRow, VAT vat) {
        invoicesRow.add(invoiceRow);
        Double P11 = invoiceRow.getP_11();
        Double P11A = invoiceRow.getP_11A();
        switch (vat) {
            case RATE1:
                if (this.P13_1 == null) this.P13_1 = new Double(0);
                this.P13_1 += P11;
                if (this.P14_1 == null) this.P14_1 = new Double(0);
                this.P14_1 += (P11A != null)? P11A - P11 : 0;

                if (this.P13_4 == null) this.P13_4 = new Double(0);
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                break;
            case RATE2:
                if (this.P13_2 == null) this.P13_2 = new Double(0);
                this.P13_2 += P11;
                if (this.P14_2 == null) this.P14_2 = new Double(0);
                this.P14_2 += (P11A != null)? P11A - P11 : 0;

                if (this.P13_4 == null) this.P13_4 = new Double(0);
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                break;
            case RATE3:
                if (this.P13_3 == null) this.P13_3 = new Double(0);
                this.P13_3 += P11;
                if (this.P14_3 == null) this.P14_3 = new Double(0);
                this.P14_3 += (P11A != null)? P11A - P11 : 0;

                if (this.P13_4 == null) this.P13_4 = new Double(0);
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                break;
            case RATE4:
                if (this.P13_4 == null) this.P13_4 = new Double(0);
                this.P13_4 += P11;
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                this.P14_4 += (P11A != null)? P11A - P11 : 0;

                break;
            case RATE5:
                if (this.P13_5 == null) this.P13_5 = new Double(0);
                this.P13_5 += P11;
                if (this.P14_5 == null) this.P14_5 = new Double(0);
                this.P14_5 += (P11A != null)? P11A - P11 : 0;

                if (this.P13_4 == null) this.P13_4 = new Double(0);
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                break;
            // NP adds into the same P13_5 and P14_5 pair as RATE5.
            case NP:
                if (this.P13_5 == null) this.P13_5 = new Double(0);
                this.P13_5 += P11;
                if (this.P14_5 == null) this.P14_5 = new Double(0);
                this.P14_5 += (P11A != null)? P11A - P11 : 0;

                if (this.P13_4 == null) this.P13_4 = new Double(0);
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                break;
            // ZW sets P19, gives P19A an empty string only when it is unset, and adds P11 alone to
            // P13_7 with no difference amount.
            case ZW:
                this.P19 = true;
                if(P19A==null) P19A="";
                if (this.P13_7 == null) this.P13_7 = new Double(0);
                this.P13_7 += P11;
                if (this.P13_4 == null) this.P13_4 = new Double(0);
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                break;

            // VAT00 adds only P11, into P13_6.
            case VAT00:
                if (this.P13_6 == null) this.P13_6 = new Double(0);
                this.P13_6 += P11;
                if (this.P13_4 == null) this.P13_4 = new Double(0);
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                break;
            // The OO cases set P18 and add the amounts to the P13_4 and P14_4 pair. They only zero
            // the P13_1/P14_1 or P13_2/P14_2 pair, so those fields become non-null without
            // changing in value.
            case OO23:
                this.P18 = true;
                if (this.P13_1 == null) this.P13_1 = new Double(0);
                if (this.P14_1 == null) this.P14_1 = new Double(0);
                if (this.P13_4 == null) this.P13_4 = new Double(0);
                this.P13_4 += P11;
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                this.P14_4 += (P11A != null)? P11A - P11 : 0;
                break;
            case OO08:
                this.P18 = true;
                if (this.P13_2 == null) this.P13_2 = new Double(0);
                if (this.P14_2 == null) this.P14_2 = new Double(0);
                if (this.P13_4 == null) this.P13_4 = new Double(0);
                this.P13_4 += P11;
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                this.P14_4 += (P11A != null)? P11A - P11 : 0;
                break;
            // OO zeroes both the first and second pairs when they are unset.
            case OO:
                this.P18 = true;
                if (this.P13_1 == null) this.P13_1 = new Double(0);
                if (this.P14_1 == null) this.P14_1 = new Double(0);
                if (this.P13_2 == null) this.P13_2 = new Double(0);
                if (this.P14_2 == null) this.P14_2 = new Double(0);
                if (this.P13_4 == null) this.P13_4 = new Double(0);
                this.P13_4 += P11;
                if (this.P14_4 == null) this.P14_4 = new Double(0);
                this.P14_4 += (P11A != null)? P11A - P11 : 0;
                break;
        }
    }

    /**
     * Sums all twelve totals and counts null as 0, so it returns 0.0 when no total is set and
     * never returns null. Continuing the RATE1 example, 100 plus 23 gives 123.
     */
    public Double getP_15() {
        double P15 = 0;
        P15 += this.P13_1 == null ? 0 : this.P13_1;
        P15 += this.P14_1 == null ? 0 : this.P14_1;
        P15 += this.P13_2 == null ? 0 : this.P13_2;
        P15 += this.P14_2 == null ? 0 : this.P14_2;
        P15 += this.P13_3 == null ? 0 : this.P13_3;
        P15 += this.P14_3 == null ? 0 : this.P14_3;
        P15 += this.P13_4 == null ? 0 : this.P13_4;
        P15 += this.P14_4 == null ? 0 : this.P14_4;
        P15 += this.P13_5 == null ? 0 : this.P13_5;
        P15 += this.P14_5 == null ? 0 : this.P14_5;
        P15 += this.P13_6 == null ? 0 : this.P13_6;
        P15 += this.P13_7 == null? 0: this.P13_7;
        return P15;
    }
}
