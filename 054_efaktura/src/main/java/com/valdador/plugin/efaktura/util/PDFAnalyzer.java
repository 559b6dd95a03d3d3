/*
 * Extracts plain text from a PDF file with PDFBox and falls back to iText when PDFBox throws. Both
 * paths send their text through one post-processing step. That step decodes the text, swaps fixed
 * marker sequences for Polish letters, trims it and strips a trailing Constants.ENTER. Errors are
 * logged instead of thrown, so a failed read gives an empty string, or the raw pages joined before
 * an iText error.
 */
package com.valdador.plugin.efaktura.util;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;

import java.io.File;
import java.io.FileInputStream;

import org.apache.log4j.Logger;
import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.io.RandomAccessRead;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class PDFAnalyzer {

    public static Logger log = Logger.getLogger(PDFAnalyzer.class);

    /**
     * Metoda ekstrahujaca tekst z pliku PDF i zwracajaca to w postaci Stringa.<br/>
     * W razie bledu parsowania tekst odczytywany jest przez iText.
     *
     * @param file
     * @return zwraca tekst z pliku
     */
    public static String readPDFWithPdfBox_1_7_1(File file) {
        log.trace("********** readPDFWithPdfBox_1_7_1(File file) **********");
        PDFParser parser = null;
        String parsedText = "";
        PDFTextStripper pdfStripper = null;
        PDDocument pdDoc = null;
        COSDocument cosDoc = null;
        RandomAccessRead read = null;

        try {
            // A null or missing file has its own catch branch. It is logged as a warning, returns
            // an empty string and does not trigger the iText fallback.
            if (file == null || !file.exists()) {
                throw new PlusEFakturaException("Plik poddawany analizie nie istnieje");
            }

            read = new RandomAccessReadBufferedFile(file);
            parser = new PDFParser(read);
            cosDoc = parser.parse().getDocument();
            pdDoc = new PDDocument(cosDoc);
            pdDoc.setAllSecurityToBeRemoved(true);
            pdfStripper = new PDFTextStripper();
            parsedText = pdfStripper.getText(pdDoc);
            parsedText = conversions(parsedText);
        } catch (PlusEFakturaException e) {
            log.warn(e.getMessage());
        } catch (Throwable e) {
            // Any other failure throws away the PDFBox result and rereads the file with iText.
            // This includes a failure inside conversions.
            parsedText = readPDFWithIText(file);
        } finally {
            // The resources are closed in finally, so those opened before a failure are still
            // released. A close error is only logged, and the text already extracted is still
            // returned.
            try {
                if (cosDoc != null) {
                    cosDoc.close();
                }
                if (pdDoc != null) {
                    pdDoc.close();
                }
                if (read != null) {
                    read.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        return parsedText;
    }

    /**
     * Metoda ekstrahujaca tekst z pliku PDF i zwracajaca to w postaci Stringa.<br/>
     * Odczyt za pomoca biblioteki iText.
     *
     * @param file
     * @return zwraca tekst z pliku
     */
    public static String readPDFWithIText(File file) {
        log.trace("********** readPDFWithIText(File file) **********");
        String parsedText = "";
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            PdfReader reader = new PdfReader(fis);
            int ret = reader.getNumberOfPages();
            PdfTextExtractor extractor = new PdfTextExtractor(reader);
            // iText numbers pages from 1, so the loop runs from 1 to the page count inclusive.
            for (int i = 1; i <= ret; i++) {
                String pageText = extractor.getTextFromPage(i);
                if (pageText != null) {
                    // Line breaks are normalised to Constants.ENTER. With "\n", carriage returns
                    // are removed. With "\r\n", every "\n" becomes "\r\n" and then "\r\r"
                    // collapses, so "a\r\nb" goes to "a\r\r\nb" and back to "a\r\nb".
                    if (Constants.ENTER.compareToIgnoreCase("\n") == 0) {
                        pageText = pageText.replaceAll("\r", "");
                    } else if (Constants.ENTER.compareToIgnoreCase("\r\n") == 0) {
                        pageText = pageText.replaceAll("\n", Constants.ENTER);
                        pageText = pageText.replaceAll("\r\r", "\r");
                    }

                    parsedText = parsedText.concat(pageText);

                    // Pages are joined with one separator, with none after the last page. A page
                    // whose text is null adds neither text nor a separator.
                    if (i != ret) {
                        parsedText = parsedText.concat(Constants.ENTER);
                    }
                }
            }
            parsedText = conversions(parsedText);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        return parsedText;
    }

    /**
     * Shared post-processing may throw, and each caller catches the exception. If decodeText
     * returns null, that null is returned as is.
     */
    private static String conversions(String parsedText) throws Exception {
        parsedText = PlusEFakturaTools.decodeText(parsedText, false, false);
        if (parsedText != null) {
            // Each pattern contains only letters and digits, so replaceAll matches it as a literal
            // marker and replaces every occurrence with its Polish letter.
            parsedText = parsedText.replaceAll("FL017Ch", "ż");
            parsedText = parsedText.replaceAll("FL0142h", "ł");
            parsedText = parsedText.replaceAll("FL0141h", "Ł");
            parsedText = parsedText.replaceAll("FL015Bh", "ś");
            parsedText = parsedText.replaceAll("FL0107h", "ć");
            parsedText = parsedText.replaceAll("FL0143h", "Ń");
            parsedText = parsedText.replaceAll("FL0105h", "ą");
            parsedText = parsedText.replaceAll("FL0119h", "ę");
            // trim removes leading and trailing characters up to the space character, including
            // "\r" and "\n".
            parsedText = parsedText.trim();
            if (parsedText.endsWith(Constants.ENTER)) {
                parsedText = parsedText.substring(0, parsedText.length() - Constants.ENTER.length());
            }
        }
        return parsedText;
    }

}
