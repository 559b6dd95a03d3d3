/*
 * Builds one documents4j local converter on first use and caches it in a static field. Its work
 * folder is a documents4j folder under the plusworkflow.home system property, which is emptied and
 * recreated at each build. A forced reload kills the cached converter and builds a new one.
 */
package com.talrarex.CUF.util.extension.DocTemplates2Pdf;

import com.documents4j.api.IConverter;
import com.documents4j.job.LocalConverter;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PdfOfficeConverter {

    private static final Logger log = LoggerFactory.getLogger(PdfOfficeConverter.class);

    private static IConverter converter;

    
    public static IConverter getConverter() {
        if(converter == null) {
            converter = LocalConverter.builder().baseFolder(getBaseFolder()).build();
        }
        return converter;
    }

    /**
     * Call only after getConverter has built a converter, since kill is invoked on the cached
     * field.
     */
    public static IConverter forceReloadConverter(){
        converter.kill();
        converter = null;
        return getConverter();
    }
    

    private static File getBaseFolder() {
        String path = System.getProperty("plusworkflow.home") +
                "/documents4j";
        File dir = new File(path);
        // Contents left by an earlier converter are removed first. A failed delete is only logged,
        // and the old folder is reused.
        if(dir.exists()){
            try {
                FileUtils.deleteDirectory(dir);
            } catch (IOException ex) {
                log.warn("Cannot delete documents4j directory " + path, ex);
            }
        }
        dir.mkdirs();
        return dir;
    }
}
