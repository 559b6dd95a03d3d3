/*
 * A scheduled task that packs an XML license file into a new zip archive and records that archive
 * as the module's only license. execute validates both paths and has LicenseService validate the
 * XML. It stops if the zip already exists or a license is already stored. Otherwise it zips the
 * file, stores a License with the zip path, the current time and a SHA-1 checksum, and then
 * deletes the source XML. Every failure is logged rather than thrown, and the run time is logged
 * at the end in all cases.
 */
package com.valdador.plugin.efaktura.scheduledtask;

import com.valdador.plugin.efaktura.model.license.License;
import com.valdador.plugin.efaktura.service.license.LicenseService;
import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.plugin.efaktura.util.exception.LicenseException;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class AddLicenseScheduledTask {

    public static Logger log = Logger.getLogger(AddLicenseScheduledTask.class);
    public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

    @Autowired
    private LicenseService licenseService;
    
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // The parameter ids "xmlFilePath" and "zipFilePath" are the same as the names of execute's
        // @Param arguments.
        builder.id("efaktura-add-license-scheduled-task")
                .name("efaktura.scheduled-task.add-license.name")
                .description("efaktura.scheduled-task.add-license.description")
                .parameter()
                .id("xmlFilePath")
                .name("efaktura.scheduled-task.add-license.parameters.xml-file-path.name")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("zipFilePath")
                .name("efaktura.scheduled-task.add-license.parameters.zip-file-path.name")
                .type(Types.STRING)
                .create();
    }

    public void execute(
            @Param String xmlFilePath,
            @Param String zipFilePath) {
        log.info("************ addLicense(xmlFilePath=" + xmlFilePath + ", zipFilePath="
                + zipFilePath + ") ************");

        //---------------------------Variables-------------------------
        long startTime = new Date().getTime();
        File inFile = null;
        File outFile = null;
        String xmlFileName = "";
        boolean licenseFound = false;
        License license = null;
        //---------------------------Variables-------------------------

        try {
            if (StringUtils.isBlank(xmlFilePath)
                    || StringUtils.isBlank(zipFilePath)) {
                throw new PlusEFakturaException("Wartosci zadania zaplanowanego maja niepoprawne wartosci - sa puste");
            }
            // The literal "ustaw parametr" in either path, in any letter case, is treated as a
            // parameter that has not been set.
            if (xmlFilePath.equalsIgnoreCase("ustaw parametr") || zipFilePath.equalsIgnoreCase("ustaw parametr")) {
                throw new PlusEFakturaException("Ustaw parametry zadania zaplanowanego");
            }

            // Backslashes become slashes before the File objects are built and before the
            // extension checks, so Windows paths are handled the same way.
            xmlFilePath = PlusEFakturaTools.convertBackslashesToSlashes(xmlFilePath);
            zipFilePath = PlusEFakturaTools.convertBackslashesToSlashes(zipFilePath);
            inFile = new File(xmlFilePath);
            if (inFile == null
                    || !inFile.exists()) {
                throw new PlusEFakturaException("Plik licencyjny modulu Plus E-faktura nie istnieje w lokalizacji " + xmlFilePath);
            }
            xmlFileName = inFile.getName();
            if (StringUtils.isBlank(xmlFileName)) {
                throw new PlusEFakturaException("Brak nazwy pliku XML w lokzalizacji " + xmlFilePath);
            }
            // The extension is the text after the last dot in the file name. For example,
            // "lic.v2.xml" gives "xml". A name with no dot gives -1 + 1 = 0, so the whole name is
            // compared, and it fails.
            int lastDotPos = inFile.getName().lastIndexOf(".");
            String ext = xmlFileName.substring(lastDotPos + 1, xmlFileName.length());
            if (ext == null
                    || !ext.equalsIgnoreCase("xml")) {
                throw new PlusEFakturaException("Plik licencyjny nie ma wymaganego rozszerzenia .xml");
            }
            // This extension is taken from the whole path string rather than the file name. For
            // example, "C:/lic/out.zip" gives "zip".
            lastDotPos = zipFilePath.lastIndexOf(".");
            ext = zipFilePath.substring(lastDotPos + 1, zipFilePath.length());
            if (ext == null
                    || !ext.equalsIgnoreCase("zip")) {
                throw new PlusEFakturaException("Plik docelowy nie posiada wymaganego rozszerzenia .zip");
            }

            // The XML is validated before anything is written, so a rejected license leaves no
            // archive behind.
            licenseService.validateWhenAdding(xmlFilePath);

            outFile = new File(zipFilePath);
            // An existing archive is never overwritten.
            if (outFile.exists()) {
                throw new PlusEFakturaException("Archiwum zip z plikiem licencyjnym istnieje juz w lokalizacji " + zipFilePath);
            }

            // Only one stored license is allowed. The check comes before zipping, so no archive is
            // created when a license is already present.
            licenseFound = licenseService.get().isPresent();
            if (licenseFound) {
                throw new PlusEFakturaException("Modul Plus E-faktura posiada juz wgrana licencje");
            }

            licenseService.zip(inFile, outFile);
            // The zip's existence is checked again after zipping, because the file is expected to
            // exist before a record that points to it is stored.
            if (!outFile.exists()) {
                throw new PlusEFakturaException("Archiwum zip z plikiem licencyjnym nie zostalo poprawnie utworzone w lokzalizacji " + zipFilePath);
            }
            log.info("Utworzono zaszyfrowany plik licencyjny w lokalizacji " + zipFilePath);

            license = new License();
            license.setPath(zipFilePath);
            license.setDateOfAddition(Calendar.getInstance().getTime());
            // The checksum is computed from the archive just written, so the stored value
            // describes the zip file, not the XML.
            license.setChecksum(PlusEFakturaTools.getSHA1Checksum(zipFilePath));
            licenseService.add(license);
            log.info("Dodano sciezke do licencji w bazie danych");

            // The XML is deleted only after the license record is stored. If deletion fails, a
            // warning is logged, but the license stays added and the zip is kept.
            if ((inFile != null)
                    && inFile.exists()) {
                boolean xmlDeleted = inFile.delete();
                if (!xmlDeleted) {
                    throw new PlusEFakturaException("Uwaga! Plik licencyjny xml z lokalizacji " + xmlFilePath + " nie zostal usuniety. Usun go recznie");
                }
                log.info("Plik licencyjny xml z lokalizacji " + xmlFilePath + " usuniety poprawnie");
            }

        } catch (PlusEFakturaException exception) {
            log.warn(exception.getMessage());
        } catch (LicenseException exception) {
            log.warn(exception.getMessage());
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
        }

        long stopTime = new Date().getTime();
        log.info("Czas trwania procesu ustawiania licencji modulu Plus E-faktura: " + PlusEFakturaTools.formatDuration(stopTime - startTime));
    }

}
