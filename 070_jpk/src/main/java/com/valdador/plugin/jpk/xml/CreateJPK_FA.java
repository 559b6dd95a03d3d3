/*
 * Builds a JPK XML document from a JPK_FA data object with JDOM2 and writes it, pretty-printed, to
 * the path given at construction. create stores the data in a field that every el* builder reads.
 * It then appends the header, the Podmiot1 subject, one Faktura per invoice, the FakturaCtrl
 * totals, the tax rates, one FakturaWiersz per row of every invoice and the FakturaWierszCtrl
 * totals, always in that order. Optional values are emitted only when non-null or non-blank, while
 * required ones are written unconditionally. The written File is kept so the caller can read or
 * delete it afterwards.
 */
package com.valdador.plugin.jpk.xml;

import com.valdador.plugin.jpk.pojo.Header;
import com.valdador.plugin.jpk.pojo.Invoice;
import com.valdador.plugin.jpk.pojo.InvoiceRow;
import com.valdador.plugin.jpk.pojo.JPK_FA;
import com.valdador.plugin.jpk.pojo.Rates;
import com.valdador.plugin.jpk.pojo.Subject;
import com.valdador.plugin.jpk.tools.FormatterJPK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Klasa odpowiedzialna za tworzenie pliku JPK_FA
 *
 */
public class CreateJPK_FA {

    /**
     * Set once in the constructor and reused by every save, so calling create twice writes both
     * documents to the same location and the second replaces the first.
     */
    private String path;
    /**
     * Stays null until saveXML runs; getFile and deleteFile depend on it, so both see nothing
     * before the first create.
     */
    private File file;
    /**
     * Holds the data of the current create call. Every el* builder reads it instead of taking a
     * parameter, so the builders only work after create has assigned it.
     */
    private JPK_FA jpk_fa;

    /**
     * The tns namespace is used for the structural elements and the etd namespace for the subject
     * identifier and address fields. kck and xsi are only declared on the root; no element built
     * here uses them.
     */
    private Namespace etd = Namespace.getNamespace("etd", "http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2016/01/25/eD/DefinicjeTypy/");
    private Namespace kck = Namespace.getNamespace("kck", "http://crd.gov.pl/xml/schematy/dziedzinowe/mf/2013/05/23/eD/KodyCECHKRAJOW/");
    private Namespace tns = Namespace.getNamespace("tns", "http://jpk.mf.gov.pl/wzor/2016/03/09/03095/");
    private Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
    
    /**
     * Konstruktor klasy.
     * @param path ścieżka docelowego pliku
     */
    public CreateJPK_FA(String path) {
        // The path is not checked here; a bad or null path only surfaces when saveXML builds the
        // File and opens the stream.
        this.path = path;
    }

    /**
     * Getter na ścieżkę do zapisanego pliku.
     * @return path
     */
    public String getPath() {
        return path;
    }

    /**
     * Getter na zapisany obiekt pliku.
     * @return  file
     */
    public File getFile() {
        // Returns null until create has reached saveXML at least once.
        return file;
    }

    /**
     * Funkcja do usuwania wygenerowanego pliku.
     * 
     * @return false jesli plik nie istnieje,
     *          inaczej wynik funkcji delete
     */
    public Boolean deleteFile() {
        // Returns false both when create was never called and when the file is already gone;
        // otherwise it returns whatever File.delete reports.
        if (file != null && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Funkcja do generowania pliku z danymi.
     * @param jpk_fa dane do zapisania
     * @throws FileNotFoundException
     * @throws IOException 
     */
    public void create(JPK_FA jpk_fa) throws FileNotFoundException, IOException {
        // Must be assigned before any el* method runs, because they all read this field.
        this.jpk_fa = jpk_fa;
        Document doc = new Document();
        // The root is built in the tns namespace, so it is written with the tns prefix.
        Element root = new Element("JPK", tns);
        // Declaring all four prefixes on the root puts them once at the top of the document,
        // including prefixes that no element uses.
        root.addNamespaceDeclaration(etd);
        root.addNamespaceDeclaration(kck);
        root.addNamespaceDeclaration(tns);
        root.addNamespaceDeclaration(xsi);

        // Append order is output order. elFakturaList and elFakturaWierszList return lists, and
        // adding a collection makes each Faktura and FakturaWiersz a direct child of JPK rather
        // than wrapping them. For example, two invoices with three rows in total give two Faktura
        // children followed later by three FakturaWiersz children.
        root.addContent(elNaglowek());
        root.addContent(elPodmiot1());
        root.addContent(elFakturaList());
        root.addContent(elFakturaCtrl());
        root.addContent(elStawkiPodatku());
        root.addContent(elFakturaWierszList());
        root.addContent(elFakturaWierszCtrl());

        doc.setRootElement(root);
        // Saving happens only after the whole tree is built, so an exception in any builder (for
        // example a null required value) aborts before the file is opened.
        saveXML(doc);
    }

    /**
     * Funkcja odpowiedzialna za zapisanie pliku w lokalizacji path
     * @param doc
     * @throws FileNotFoundException
     * @throws IOException 
     */
    private void saveXML(Document doc) throws FileNotFoundException, IOException {
        XMLOutputter outter = new XMLOutputter();
        // Pretty format adds indentation and line breaks between elements.
        outter.setFormat(Format.getPrettyFormat());
        // The field is assigned before the stream opens, so even if writing fails, getFile returns
        // this file and deleteFile can remove a partial output.
        file = new File(path);
        // FileOutputStream truncates an existing file. Try-with-resources closes the stream
        // whether or not output succeeds, and any exception reaches the caller.
        try (FileOutputStream is = new FileOutputStream(file);) {
            outter.output(doc, is);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Element `FakturaCtrl`
     * @return
     */
    private Element elFakturaCtrl() {
        // The count and total are copied from jpk_fa, not computed from the invoice list, so the
        // caller must keep them consistent with getInvoices().
        Element FakturaCtrl = new Element("FakturaCtrl", tns);

        Element LiczbaFaktur = new Element("LiczbaFaktur", tns);
        // toString requires a non-null count; a null value throws here and stops create before
        // saving.
        LiczbaFaktur.addContent(jpk_fa.getLiczbaFaktur().toString());
        FakturaCtrl.addContent(LiczbaFaktur);

        Element WartoscFaktur = new Element("WartoscFaktur", tns);
        WartoscFaktur.addContent(FormatterJPK.doubleToString(jpk_fa.getWartoscFaktur()));
        FakturaCtrl.addContent(WartoscFaktur);

        return FakturaCtrl;
    }

    /**
     * Element `StawkiPodatku`
     * @return
     */
    private Element elStawkiPodatku() {
        // The rates object is taken as non-null. All five rates are always written, whatever rates
        // the invoices actually use.
        Rates rates = jpk_fa.getStawki();
        Element StawkiPodatku = new Element("StawkiPodatku", tns);

        Element Stawka1 = new Element("Stawka1", tns);
        Stawka1.addContent(FormatterJPK.doubleToString(rates.getStawka1()));

        Element Stawka2 = new Element("Stawka2", tns);
        Stawka2.addContent(FormatterJPK.doubleToString(rates.getStawka2()));

        Element Stawka3 = new Element("Stawka3", tns);
        Stawka3.addContent(FormatterJPK.doubleToString(rates.getStawka3()));

        Element Stawka4 = new Element("Stawka4", tns);
        Stawka4.addContent(FormatterJPK.doubleToString(rates.getStawka4()));

        Element Stawka5 = new Element("Stawka5", tns);
        Stawka5.addContent(FormatterJPK.doubleToString(rates.getStawka5()));

        // Children are attached only after all five are built, in the fixed order Stawka1 to
        // Stawka5.
        StawkiPodatku.addContent(Stawka1);
        StawkiPodatku.addContent(Stawka2);
        StawkiPodatku.addContent(Stawka3);
        StawkiPodatku.addContent(Stawka4);
        StawkiPodatku.addContent(Stawka5);

        return StawkiPodatku;
    }

    /**
     * Lista elementow `FakturaWiersz`
     * @return
     */
    private List<Element> elFakturaWierszList() {
        // Rows are flattened across invoices: first all rows of the first invoice, then those of
        // the next, and so on. For example, invoice A with rows A1, A2 and invoice B with row B1
        // yield A1, A2, B1. An invoice with no rows contributes nothing.
        List<Element> FakturaWierszList = new ArrayList<>();
        for (Invoice invoice : jpk_fa.getInvoices()) {
            for (InvoiceRow row : invoice.getInvoicesRow()) {
                FakturaWierszList.add(elFakturaWiuersz(row));
            }

        }
        return FakturaWierszList;
    }

    /**
     * Element `FakturaWiersz`
     * @return
     */
    private Element elFakturaWiuersz(InvoiceRow row) {
        // Every row carries the fixed attribute typ="G", regardless of the row data.
        Element elFakturaWiuersz = new Element("FakturaWiersz", tns);
        elFakturaWiuersz.setAttribute("typ", "G");
        Element P_2B = new Element("P_2B", tns);
        // P_2B is the only child written unconditionally; all later ones depend on their values.
        P_2B.addContent(row.getP_2B());
        elFakturaWiuersz.addContent(P_2B);

        // Text fields are skipped when blank, which means null, empty or whitespace only; with one
        // argument isNoneBlank behaves like isNotBlank. Numeric fields below are skipped only when
        // null, so a value of 0.0 is still written.
        String p7 = row.getP_7();
        if (StringUtils.isNoneBlank(p7)) {
            Element P_7 = new Element("P_7", tns);
            P_7.addContent(p7);
            elFakturaWiuersz.addContent(P_7);
        }

        String p8A = row.getP_8A();
        if (StringUtils.isNoneBlank(p8A)) {
            Element P_8A = new Element("P_8A", tns);
            P_8A.addContent(p8A);
            elFakturaWiuersz.addContent(P_8A);
        }

        Double p8B = row.getP_8B();
        if (p8B != null) {
            Element P_8B = new Element("P_8B", tns);
            // Amounts go through FormatterJPK.doubleToString, the same formatter used for every
            // Double elsewhere in this class, so all numbers share one textual format.
            P_8B.addContent(FormatterJPK.doubleToString(p8B));
            elFakturaWiuersz.addContent(P_8B);
        }

        Double p9A = row.getP_9A();
        if (p9A != null) {
            Element P_9A = new Element("P_9A", tns);
            P_9A.addContent(FormatterJPK.doubleToString(p9A));
            elFakturaWiuersz.addContent(P_9A);
        }

        Double p9B = row.getP_9B();
        if (p9B != null) {
            Element P_9B = new Element("P_9B", tns);
            P_9B.addContent(FormatterJPK.doubleToString(p9B));
            elFakturaWiuersz.addContent(P_9B);
        }

        Double p10 = row.getP_10();
        if (p10 != null) {
            Element P_10 = new Element("P_10", tns);
            P_10.addContent(FormatterJPK.doubleToString(p10));
            elFakturaWiuersz.addContent(P_10);
        }

        Double p11 = row.getP_11();
        if (p11 != null) {
            Element P_11 = new Element("P_11", tns);
            P_11.addContent(FormatterJPK.doubleToString(p11));
            elFakturaWiuersz.addContent(P_11);
        }

        Double p11A = row.getP_11A();
        if (p11A != null) {
            Element P_11A = new Element("P_11A", tns);
            P_11A.addContent(FormatterJPK.doubleToString(p11A));
            elFakturaWiuersz.addContent(P_11A);
        }

        // P_12 is the last child, after all numeric fields; the order of the blocks in this method
        // is the element order in the output.
        String p12 = row.getP_12();
        if (StringUtils.isNoneBlank(p12)) {
            Element P_12 = new Element("P_12", tns);
            P_12.addContent(p12);
            elFakturaWiuersz.addContent(P_12);
        }

        return elFakturaWiuersz;
    }

    /**
     * Element stopki `FakturaWierszCtrl`
     * @return
     */
    private Element elFakturaWierszCtrl() {
        // As with FakturaCtrl, the row count and row total come from jpk_fa and are not recounted
        // from the rows emitted above.
        Element FakturaWierszCtrl = new Element("FakturaWierszCtrl", tns);
        Element LiczbaWierszyFaktur = new Element("LiczbaWierszyFaktur", tns);
        // A null row count throws here, since toString is called directly.
        LiczbaWierszyFaktur.addContent(jpk_fa.getLiczbaWierszyFaktur().toString());

        Element WartoscWierszyFaktur = new Element("WartoscWierszyFaktur", tns);
        WartoscWierszyFaktur.addContent(FormatterJPK.doubleToString(jpk_fa.getWartoscWierszyFaktur()));

        FakturaWierszCtrl.addContent(LiczbaWierszyFaktur);
        FakturaWierszCtrl.addContent(WartoscWierszyFaktur);

        return FakturaWierszCtrl;
    }

    /**
     * Lista elementow `Faktura`
     * @return
     */
    private List<Element> elFakturaList() {
        // One Faktura per invoice in list order. An empty list adds no Faktura elements, but the
        // control and rate elements are still written.
        List<Element> FakturaList = new ArrayList<>();
        for (Invoice invoice : jpk_fa.getInvoices()) {
            FakturaList.add(elFaktura(invoice));
        }
        return FakturaList;
    }

    /**
     * Element `Faktura`
     * @return
     */
    private Element elFaktura(Invoice invoice) {
        Element Faktura = new Element("Faktura", tns);
        // Like the rows, every invoice carries the fixed attribute typ="G".
        Faktura.setAttribute("typ", "G");

        Element P1 = new Element("P_1", tns);
        // P_1 and P_2A are required: the date is passed straight to FormatterJPK.date without a
        // null check.
        P1.addContent(FormatterJPK.date(invoice.getP_1()));
        Faktura.addContent(P1);

        Element P2A = new Element("P_2A", tns);
        P2A.addContent(invoice.getP_2A());
        Faktura.addContent(P2A);

        // P_3A and P_3B are optional and checked independently, while P_3C and P_3D below are
        // always written.
        String p3A = invoice.getP_3A();
        if (StringUtils.isNoneBlank(p3A)) {
            Element P3A = new Element("P_3A", tns);
            P3A.addContent(p3A);
            Faktura.addContent(P3A);
        }

        String p3B = invoice.getP_3B();
        if (StringUtils.isNoneBlank(p3B)) {
            Element P3B = new Element("P_3B", tns);
            P3B.addContent(p3B);
            Faktura.addContent(P3B);
        }

        Element P3C = new Element("P_3C", tns);
        P3C.addContent(invoice.getP_3C());
        Faktura.addContent(P3C);

        Element P3D = new Element("P_3D", tns);
        P3D.addContent(invoice.getP_3D());
        Faktura.addContent(P3D);

        // The P_4 and P_5 pairs are each optional field by field, so one of a pair can appear
        // without the other.
        String p4A = invoice.getP_4A();
        if (StringUtils.isNoneBlank(p4A)) {
            Element P4A = new Element("P_4A", tns);
            P4A.addContent(p4A);
            Faktura.addContent(P4A);
        }

        String p4B = invoice.getP_4B();
        if (StringUtils.isNoneBlank(p4B)) {
            Element P4B = new Element("P_4B", tns);
            P4B.addContent(p4B);
            Faktura.addContent(P4B);
        }

        String p5A = invoice.getP_5A();
        if (StringUtils.isNoneBlank(p5A)) {
            Element P5A = new Element("P_5A", tns);
            P5A.addContent(p5A);
            Faktura.addContent(P5A);
        }
        String p5B = invoice.getP_5B();
        if (StringUtils.isNoneBlank(p5B)) {
            Element P5B = new Element("P_5B", tns);
            P5B.addContent(p5B);
            Faktura.addContent(P5B);
        }

        // P_6 is an optional date, written through the same date formatter as P_1 only when
        // present.
        LocalDate p6 = invoice.getP_6();
        if (p6 != null) {
            Element P6 = new Element("P_6", tns);
            P6.addContent(FormatterJPK.date(p6));
            Faktura.addContent(P6);
        }
        // Net and tax amounts are interleaved in pairs: P_13_1, P_14_1, P_13_2, P_14_2 and so on
        // up to 5. Each element is skipped on its own when null, so a P_13 value can appear
        // without its P_14 partner.
        Double p13_1 = invoice.getP13_1();
        if (p13_1 != null) {
            Element P13_1 = new Element("P_13_1", tns);
            P13_1.addContent(FormatterJPK.doubleToString(p13_1));
            Faktura.addContent(P13_1);
        }
        Double p14_1 = invoice.getP14_1();
        if (p14_1 != null) {
            Element P14_1 = new Element("P_14_1", tns);
            P14_1.addContent(FormatterJPK.doubleToString(p14_1));
            Faktura.addContent(P14_1);
        }

        Double p13_2 = invoice.getP13_2();
        if (p13_2 != null) {
            Element P_13_2 = new Element("P_13_2", tns);
            P_13_2.addContent(FormatterJPK.doubleToString(p13_2));
            Faktura.addContent(P_13_2);
        }

        Double p14_2 = invoice.getP14_2();
        if (p14_2 != null) {
            Element P_14_2 = new Element("P_14_2", tns);
            P_14_2.addContent(FormatterJPK.doubleToString(p14_2));
            Faktura.addContent(P_14_2);
        }

        Double p13_3 = invoice.getP13_3();
        if (p13_3 != null) {
            Element P_13_3 = new Element("P_13_3", tns);
            P_13_3.addContent(FormatterJPK.doubleToString(p13_3));
            Faktura.addContent(P_13_3);
        }

        Double p14_3 = invoice.getP14_3();
        if (p14_3 != null) {
            Element P_14_3 = new Element("P_14_3", tns);
            P_14_3.addContent(FormatterJPK.doubleToString(p14_3));
            Faktura.addContent(P_14_3);
        }

        Double p13_4 = invoice.getP13_4();
        if (p13_4 != null) {
            Element P_13_4 = new Element("P_13_4", tns);
            P_13_4.addContent(FormatterJPK.doubleToString(p13_4));
            Faktura.addContent(P_13_4);
        }

        Double p14_4 = invoice.getP14_4();
        if (p14_4 != null) {
            Element P_14_4 = new Element("P_14_4", tns);
            P_14_4.addContent(FormatterJPK.doubleToString(p14_4));
            Faktura.addContent(P_14_4);
        }

        Double p13_5 = invoice.getP13_5();
        if (p13_5 != null) {
            Element P_13_5 = new Element("P_13_5", tns);
            P_13_5.addContent(FormatterJPK.doubleToString(p13_5));
            Faktura.addContent(P_13_5);
        }

        Double p14_5 = invoice.getP14_5();
        if (p14_5 != null) {
            Element P_14_5 = new Element("P_14_5", tns);
            P_14_5.addContent(FormatterJPK.doubleToString(p14_5));
            Faktura.addContent(P_14_5);
        }
        // P_13_6 and P_13_7 have no P_14 counterpart and follow the five pairs.
        Double p13_6 = invoice.getP13_6();
        if (p13_6 != null) {
            Element P_13_6 = new Element("P_13_6", tns);
            P_13_6.addContent(FormatterJPK.doubleToString(p13_6));
            Faktura.addContent(P_13_6);
        }

        Double p13_7 = invoice.getP13_7();
        if (p13_7 != null) {
            Element P_13_7 = new Element("P_13_7", tns);
            P_13_7.addContent(FormatterJPK.doubleToString(p13_7));
            Faktura.addContent(P_13_7);
        }

        // P_15 to P_18 are always written. P_16 to P_18 use toString directly, so a null there
        // throws and aborts create.
        Element P_15 = new Element("P_15", tns);
        P_15.addContent(FormatterJPK.doubleToString(invoice.getP_15()));
        Faktura.addContent(P_15);
        Element P_16 = new Element("P_16", tns);
        P_16.addContent(invoice.getP16().toString());
        Faktura.addContent(P_16);
        Element P_17 = new Element("P_17", tns);
        P_17.addContent(invoice.getP17().toString());
        Faktura.addContent(P_17);
        Element P_18 = new Element("P_18", tns);
        P_18.addContent(invoice.getP18().toString());
        Faktura.addContent(P_18);

        Element P_19 = new Element("P_19", tns);
        // P_19 is unboxed in the condition below, so it must be non-null. When it is false, P_19A,
        // P_19B and P_19C are all left out even if the invoice holds values for them. When it is
        // true, each one is added only if it is not null.
        Boolean bP19 = invoice.getP19();
        P_19.addContent(bP19.toString());
        Faktura.addContent(P_19);

        if (bP19) {
            if (invoice.getP19A() != null) {
                Element P_19A = new Element("P_19A", tns);
                P_19A.addContent(invoice.getP19A());
                Faktura.addContent(P_19A);
            }
            if (invoice.getP19B() != null) {
                Element P_19B = new Element("P_19B", tns);
                P_19B.addContent(invoice.getP19B());
                Faktura.addContent(P_19B);
            }
            Element P_19C = new Element("P_19C", tns);
            if (invoice.getP19C() != null) {
                P_19C.addContent(invoice.getP19C());
                Faktura.addContent(P_19C);
            }
        }

        Element P_20 = new Element("P_20", tns);
        // P_20 follows the same flag pattern as P_19, covering only P_20A and P_20B.
        Boolean bP20 = invoice.getP20();
        P_20.addContent(bP20.toString());
        Faktura.addContent(P_20);

        if (bP20) {
            if (invoice.getP20A() != null) {
                Element P_20A = new Element("P_20A", tns);
                P_20A.addContent(invoice.getP20A());
                Faktura.addContent(P_20A);
            }
            if (invoice.getP20B() != null) {
                Element P_20B = new Element("P_20B", tns);
                P_20B.addContent(invoice.getP20B());
                Faktura.addContent(P_20B);
            }
        }

        Element P_21 = new Element("P_21", tns);
        // P_21 follows the same flag pattern, covering P_21A, P_21B and P_21C, each added only
        // when non-null and only when the flag is true.
        Boolean bP21 = invoice.getP21();
        P_21.addContent(bP21.toString());
        Faktura.addContent(P_21);
        if (bP21) {
            if (invoice.getP21A() != null) {
                Element P_21A = new Element("P_21A", tns);
                P_21A.addContent(invoice.getP21A());
                Faktura.addContent(P_21A);
            }
            if (invoice.getP21B() != null) {
                Element P_21B = new Element("P_21B", tns);
                P_21B.addContent(invoice.getP21B());
                Faktura.addContent(P_21B);
            }
            if (invoice.getP21C() != null) {
                Element P_21C = new Element("P_21C", tns);
                P_21C.addContent(invoice.getP21C());
                Faktura.addContent(P_21C);
            }
        }

        // P_22A is an optional date. P_22B and P_22C are optional text fields checked
        // independently of the date and of each other.
        LocalDate p22A = invoice.getP22A();
        if (p22A != null) {
            Element P_22A = new Element("P_22A", tns);
            P_22A.addContent(FormatterJPK.date(p22A));
            Faktura.addContent(P_22A);
        }

        String p22B = invoice.getP22B();
        if (StringUtils.isNoneBlank(p22B)) {
            Element P_22B = new Element("P_22B", tns);
            P_22B.addContent(p22B);
            Faktura.addContent(P_22B);
        }

        String p22C = invoice.getP22C();
        if (StringUtils.isNoneBlank(p22C)) {
            Element P_22C = new Element("P_22C", tns);
            P_22C.addContent(p22C);
            Faktura.addContent(P_22C);
        }

       
            // P_23 and P_106E_2 are always written from toString, so both must be non-null.
            Element P_23 = new Element("P_23", tns);
            P_23.addContent(invoice.getP23().toString());
            Faktura.addContent(P_23);
       
            Element P_106E_2 = new Element("P_106E_2", tns);
            P_106E_2.addContent(invoice.getP106E_2().toString());
            Faktura.addContent(P_106E_2);
            
        // P_106E_3 has three outcomes. Null omits both it and P_106E_3A. False writes only the
        // flag. True writes the flag and then P_106E_3A, whose value is not checked before being
        // added.
        Boolean p106E_3 = invoice.getP106E_3();
        if (p106E_3 != null) {
            Element P_106E_3 = new Element("P_106E_3", tns);
            P_106E_3.addContent(p106E_3.toString());
            Faktura.addContent(P_106E_3);

            if (p106E_3) {
                Element P_106E_3A = new Element("P_106E_3A", tns);
                P_106E_3A.addContent(invoice.getP106E_3A());
                Faktura.addContent(P_106E_3A);
            }
        }

        Element RodzajFaktury = new Element("RodzajFaktury", tns);
        // RodzajFaktury is written from the code of the invoice's type object, which must be
        // non-null.
        RodzajFaktury.addContent(invoice.getRodzajFaktury().getCode());
        Faktura.addContent(RodzajFaktury);

        // The correction fields are each optional and are not tied to RodzajFaktury here; any
        // non-blank value is written whatever the invoice type.
        String przyczynaKorekty = invoice.getPrzyczynaKorekty();
        if (StringUtils.isNoneBlank(przyczynaKorekty)) {
            Element PrzyczynaKorekty = new Element("PrzyczynaKorekty", tns);
            PrzyczynaKorekty.addContent(przyczynaKorekty);
            Faktura.addContent(PrzyczynaKorekty);
        }

        String nrFaKorygowanej = invoice.getNrFaKorygowanej();
        if (StringUtils.isNoneBlank(nrFaKorygowanej)) {
            Element NrFaKorygowanej = new Element("NrFaKorygowanej", tns);
            NrFaKorygowanej.addContent(nrFaKorygowanej);
            Faktura.addContent(NrFaKorygowanej);
        }

        String okresFaKorygowanej = invoice.getOkresFaKorygowanej();
        if (StringUtils.isNoneBlank(okresFaKorygowanej)) {
            Element OkresFaKorygowanej = new Element("OkresFaKorygowanej", tns);
            OkresFaKorygowanej.addContent(okresFaKorygowanej);
            Faktura.addContent(OkresFaKorygowanej);
        }

        // ZALZaplata and ZALPodatek are optional amounts, skipped only when null, so zero is still
        // written.
        Double zalZaplata = invoice.getZALZaplata();
        if (zalZaplata != null) {
            Element ZALZaplata = new Element("ZALZaplata", tns);
            ZALZaplata.addContent(FormatterJPK.doubleToString(zalZaplata));
            Faktura.addContent(ZALZaplata);
        }

        Double zalPodatek = invoice.getZALPodatek();
        if (zalPodatek != null) {
            Element ZALPodatek = new Element("ZALPodatek", tns);
            ZALPodatek.addContent(FormatterJPK.doubleToString(zalPodatek));
            Faktura.addContent(ZALPodatek);
        }

        return Faktura;
    }

    /**
     * Element `Podmiot1`
     * @return
     */
    private Element elPodmiot1() {
        // The subject is taken as non-null. Its identifier and address values go into
        // etd-namespaced elements inside tns-namespaced containers.
        Subject subject = jpk_fa.getPodmiot1();

        Element Podmiot1 = new Element("Podmiot1", tns);
        Element IdentyfikatorPodmiotu = new Element("IdentyfikatorPodmiotu", tns);

        // NIP and PelnaNazwa are always written; only REGON below is optional in the identifier
        // block.
        Element NIP = new Element("NIP", etd);
        NIP.addContent(subject.getNIP());
        Element PelnaNazwa = new Element("PelnaNazwa", etd);
        PelnaNazwa.addContent(subject.getPelnaNazwa());
        IdentyfikatorPodmiotu.addContent(NIP);
        IdentyfikatorPodmiotu.addContent(PelnaNazwa);

        String regon = subject.getREGON();
        // This method uses isNotBlank, so a REGON that is null, empty or only whitespace is left
        // out.
        if (StringUtils.isNotBlank(regon)) {
            Element REGON = new Element("REGON", etd);
            REGON.addContent(regon);
            IdentyfikatorPodmiotu.addContent(REGON);
        }

        // Address fields are added in a fixed order. Ulica and NrLokalu are optional, and all the
        // others are written unconditionally.
        Element AdresPodmiotu = new Element("AdresPodmiotu", tns);

        Element KodKraju = new Element("KodKraju", etd);
        KodKraju.addContent(subject.getKodKraju());
        AdresPodmiotu.addContent(KodKraju);

        Element Wojewodztwo = new Element("Wojewodztwo", etd);
        Wojewodztwo.addContent(subject.getWojewodztwo());
        AdresPodmiotu.addContent(Wojewodztwo);

        Element Powiat = new Element("Powiat", etd);
        Powiat.addContent(subject.getPowiat());
        AdresPodmiotu.addContent(Powiat);

        Element Gmina = new Element("Gmina", etd);
        Gmina.addContent(subject.getGmina());
        AdresPodmiotu.addContent(Gmina);

        String ulica = subject.getUlica();
        if (StringUtils.isNotBlank(ulica)) {
            Element Ulica = new Element("Ulica", etd);
            Ulica.addContent(ulica);
            AdresPodmiotu.addContent(Ulica);
        }

        Element NrDomu = new Element("NrDomu", etd);
        NrDomu.addContent(subject.getNrDomu());
        AdresPodmiotu.addContent(NrDomu);

        String nrLokalu = subject.getNrLokalu();
        if (StringUtils.isNotBlank(nrLokalu)) {
            Element NrLokalu = new Element("NrLokalu", etd);
            NrLokalu.addContent(nrLokalu);
            AdresPodmiotu.addContent(NrLokalu);
        }

        Element Miejscowosc = new Element("Miejscowosc", etd);
        Miejscowosc.addContent(subject.getMiejscowosc());
        AdresPodmiotu.addContent(Miejscowosc);

        Element KodPocztowy = new Element("KodPocztowy", etd);
        KodPocztowy.addContent(subject.getKodPocztowy());
        AdresPodmiotu.addContent(KodPocztowy);

        Element Poczta = new Element("Poczta", etd);
        Poczta.addContent(subject.getPoczta());
        AdresPodmiotu.addContent(Poczta);

        // The identifier block precedes the address block, matching the order in which they are
        // attached.
        Podmiot1.addContent(IdentyfikatorPodmiotu);
        Podmiot1.addContent(AdresPodmiotu);
        return Podmiot1;
    }

    /**
     * Element naglowka `Naglowek`
     * @return
     */
    private Element elNaglowek() {
        // The header is taken as non-null; WariantFormularza and CelZlozenia use toString, so they
        // must also be present.
        Header header = jpk_fa.getNaglowek();

        Element Naglowek = new Element("Naglowek", tns);

        Element KodFormularza = new Element("KodFormularza", tns);
        // Both attributes are fixed constants and do not come from the header; only the element
        // text comes from getKodFormularza.
        KodFormularza.setAttribute("kodSystemowy", "JPK_FA (1)");
        KodFormularza.setAttribute("wersjaSchemy","1-0");
        KodFormularza.addContent(header.getKodFormularza());

        Element WariantFormularza = new Element("WariantFormularza", tns);
        WariantFormularza.addContent(header.getWariantFormularza().toString());

        Element CelZlozenia = new Element("CelZlozenia", tns);
        CelZlozenia.addContent(header.getCelZlozenia().toString());

        Element DataWytworzeniaJPK = new Element("DataWytworzeniaJPK", tns);
        // The creation timestamp is the current time when the tree is built, not a header value,
        // so two runs over identical data differ in this element.
        DataWytworzeniaJPK.addContent(FormatterJPK.dateTime(DateTime.now()));

        Element DataOd = new Element("DataOd", tns);
        // DataOd and DataDo are passed to the date formatter as they are, with no check that the
        // start precedes the end.
        DataOd.addContent(FormatterJPK.date(header.getDataOd()));

        Element DataDo = new Element("DataDo", tns);
        DataDo.addContent(FormatterJPK.date(header.getDataDo()));

        Element DomyslnyKodWaluty = new Element("DomyslnyKodWaluty", tns);
        DomyslnyKodWaluty.addContent(header.getDomyslnyKodWaluty());

        Element KodUrzedu = new Element("KodUrzedu", tns);
        KodUrzedu.addContent(header.getKodUrzedu());

        // The header children are attached only after all of them are built, and the order of
        // these calls fixes their order in the output.
        Naglowek.addContent(KodFormularza);
        Naglowek.addContent(WariantFormularza);
        Naglowek.addContent(CelZlozenia);
        Naglowek.addContent(DataWytworzeniaJPK);
        Naglowek.addContent(DataOd);
        Naglowek.addContent(DataDo);
        Naglowek.addContent(DomyslnyKodWaluty);
        Naglowek.addContent(KodUrzedu);
        
        return Naglowek;
    }

    
}
