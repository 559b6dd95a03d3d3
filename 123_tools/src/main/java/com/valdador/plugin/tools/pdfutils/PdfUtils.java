/*
 * Spring component that stamps an image or text watermark onto a document stream. It delegates to
 * the library class of the same simple name, which is why that class is written fully qualified.
 * Each call first creates a temporary file in the configured working directory for the library to
 * use.
 */
package com.valdador.plugin.tools.pdfutils;

import com.valdador.pdfutils.support.TemporaryFile;
import com.valdador.pdfutils.watermark.WatermarkImage;
import com.valdador.pdfutils.watermark.WatermarkText;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.FileService;

import java.io.InputStream;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PdfUtils  {

    @Autowired
    FileService fileService;

    public InputStream addBarcode(String filename, InputStream inputStream, WatermarkImage watermark) throws Exception {
        // The name combines a fixed prefix, the current time in milliseconds and the caller's file
        // name, e.g. temp_<millis>_scan.pdf. The text variant uses a .temp suffix instead.
        String temporaryFileName =  "temp_" + DateTime.now().getMillis()+"_"+filename;
        TemporaryFile temporaryFile = new TemporaryFile(SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY), temporaryFileName);
        // The watermark image, the input stream and the temporary file go to the library, and the
        // library's stream is returned as is.
        return com.valdador.pdfutils.PdfUtils.addWatermarkAsImage(inputStream, watermark, temporaryFile);
    }

    public InputStream addText(InputStream is, WatermarkText watermarkText) throws Exception {
        String temporaryFileName =  "temp_" + DateTime.now().getMillis()+".temp";
        TemporaryFile temporaryFile = new TemporaryFile(SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY), temporaryFileName);
        return com.valdador.pdfutils.PdfUtils.addWatermarkAsText(is, watermarkText, temporaryFile);
    }
}
