/*
 * A scheduled task that extracts the text of a PDF (or a path ending in "sig") through PDFAnalyzer
 * and writes it as bytes to a .txt file with the same base name in the same directory. It
 * validates the path, derives the directory and name, and refuses to overwrite an existing txt
 * file. If an unexpected error occurs after the output stream is opened, it closes the stream and
 * deletes the txt file. The finally block closes the stream only if that cleanup has not already
 * done so.
 */
package com.valdador.plugin.efaktura.scheduledtask;

import com.valdador.plugin.efaktura.util.PDFAnalyzer;
import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@ScheduledTask
public class ConvertInvoiceTask {

    public static Logger log = Logger.getLogger(ConvertInvoiceTask.class);

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("efaktura-convert-invoice-scheduled-task")
                .name("efaktura.scheduled-task.convert-invoice.name")
                .description("efaktura.scheduled-task.convert-invoice.description")
                .parameter()
                .id("pdfFilePath")
                .name("efaktura.scheduled-task.convert-invoice.parameters.pdf-file-path.name")
                .type(Types.STRING)
                .create();
    }

    public void execute(
            @Param String pdfFilePath) {
        log.info("**************** convertInvoice(pdfFilePath=" + pdfFilePath + ") *****************");

        //---------------------------Variables-------------------------
        long startTime = new Date().getTime();
        String sTxtName = "";
        String sPdfName = "";
        String sPdfNameWithpoutExt = "";
        String sTxtPath = "";
        String sParsedText = null;
        String sPathWithoutName = "";
        File pdfFile = null;
        File txtFile = null;
        FileOutputStream fos = null;
        boolean fosClosed = false;
        //---------------------------Variables-------------------------

        try {
            if (StringUtils.isBlank(pdfFilePath)) {
                throw new PlusEFakturaException("Brak podanej sciezko do pliku pdf");
            }
            // This is a suffix test on the raw path string, not an extension test. For example,
            // "a.pdf", "A.SIG" and "x.docpdf" all pass.
            if (!pdfFilePath.toLowerCase().endsWith("pdf")
                    && !pdfFilePath.toLowerCase().endsWith("sig")) {
                throw new PlusEFakturaException("Sciezka nie odnosi sie do pliku pdf");
            }
            // The conversion must come before the search for "/" below, otherwise Windows
            // separators would not be found.
            pdfFilePath = PlusEFakturaTools.convertBackslashesToSlashes(pdfFilePath);
            pdfFile = new File(pdfFilePath);
            if (!pdfFile.exists()) {
                throw new PlusEFakturaException("Nie istnieje plik o lokalizacji " + pdfFilePath);
            }
            sPdfName = pdfFile.getName();
            if (StringUtils.isBlank(sPdfName)) {
                throw new PlusEFakturaException("Brak nazwy pliku pdf");
            }
            // The directory keeps its trailing slash. For example, "C:/inv/f1.pdf" has its last
            // slash at index 6, which gives "C:/inv/". A path with no slash gives index -1, an
            // empty prefix, and the exception below.
            int lastSlashPos = pdfFilePath.lastIndexOf("/");
            sPathWithoutName = pdfFilePath.substring(0, (lastSlashPos + 1));
            if (StringUtils.isBlank(sPathWithoutName)) {
                throw new PlusEFakturaException("Nie udalo sie poprawnie uzyskac sciezki dla pliku txt");
            }
            if (!sPathWithoutName.endsWith("/")) {
                sPathWithoutName += "/";
            }

            sParsedText = PDFAnalyzer.readPDFWithPdfBox_1_7_1(pdfFile);
            // Empty or whitespace-only text ends the task before any txt file is created.
            if (StringUtils.isBlank(sParsedText)
                    || sParsedText.equalsIgnoreCase("\n")
                    || sParsedText.equalsIgnoreCase("\r\n")
                    || sParsedText.equalsIgnoreCase(" ")) {
                throw new PlusEFakturaException("Nie udalo sie uzyskac zawartosci pliku pdf. Plik txt nie bedzie tworzony");
            }
            log.info("Poprawnie pobrano zawartosc tekstowa pliku pdf z lokalizacji " + pdfFilePath);

            // The base name is everything before the last dot. For example, "f1.pdf" becomes
            // "f1.txt" and "a.b.sig" becomes "a.b.txt".
            int lastDotPos = sPdfName.lastIndexOf(".");
            sPdfNameWithpoutExt = sPdfName.substring(0, lastDotPos);
            sTxtName = sPdfNameWithpoutExt + ".txt";
            sTxtPath = sPathWithoutName + sTxtName;
            txtFile = new File(sTxtPath);
            // createNewFile returns false when the file already exists, so an existing txt file is
            // reported as a warning and left untouched.
            boolean txtFileCreated = txtFile.createNewFile();
            if (!txtFileCreated
                    || !(txtFile.exists())) {
                throw new PlusEFakturaException("Nie udalo sie utworzyc pliku txt w lokalizacji " + sTxtPath + ". Sprawdz, czy plik juz istnieje");
            }
            log.info("Udalo sie utworzyc plik txt w lokalizacji " + sTxtPath);

            fos = new FileOutputStream(sTxtPath);

            // getBytes uses the platform default charset, so the txt file's encoding depends on
            // the JVM it runs in.
            fos.write(sParsedText.getBytes());
            log.info("Plik pdf z lokalizacji " + pdfFilePath + " przekonwertowany do pliku txt w lokalizacji " + sTxtPath);
            
        } catch (PlusEFakturaException e) {
            log.warn(e.getMessage());

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            try {
                // Cleanup runs only once the stream exists. It closes the stream first, marks it
                // closed so finally does not close it again, and then deletes the txt file.
                if ((fos != null)
                        && (txtFile != null)) {
                    fos.close();
                    fosClosed = true;
                    txtFile.delete();
                    log.info("Usunieto niepoprawnie utworzony plik txt z lokalizaci " + sTxtPath);
                }
            } catch (Exception e2) {
                log.error(e2.getMessage(), e2);
            }

        } finally {
            try {
                // This closes the stream after a successful write, or after a domain warning, when
                // cleanup did not already close it.
                if ((fos != null)
                        && !fosClosed) {
                    fos.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        long stopTime = new Date().getTime();
        log.info("Czas konwertowania faktury z pdf do txt: " + PlusEFakturaTools.formatDuration(stopTime - startTime));
    }
}
