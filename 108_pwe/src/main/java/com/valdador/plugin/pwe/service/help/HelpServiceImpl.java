/*
 * Loads a language-specific PDF help file from the classpath and returns its bytes, or an empty
 * array when the path is rejected or reading fails. getHelpFileBytes builds the path with
 * buildHelpFilePath, opens it through the class loader, reads it fully and then closes the stream.
 */
package com.valdador.plugin.pwe.service.help;

import com.valdador.plugin.pwe.util.PweUtils;

import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.apache.poi.util.IOUtils;
import org.springframework.stereotype.Service;

@Service
public class HelpServiceImpl implements HelpService {

    public static Logger log = Logger.getLogger(HelpServiceImpl.class);

    private static final String HELP_FILES_BASE_PATH = "/help";
    
    @Override
    public byte[] getHelpFileBytes(String section) {
        String path = buildHelpFilePath(section);
        // A null path means normalization failed or left the help directory, so callers get an
        // empty array rather than null.
        if (path == null) {
            return new byte[0];
        }
        InputStream inputStream = getHelpFileInputStream(path);
        
        try {
            byte[] bytes = IOUtils.toByteArray(inputStream);
            return bytes;
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            return new byte[0];
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    private String buildHelpFilePath(String section) {
        StringBuilder location = new StringBuilder();
        location.append(HELP_FILES_BASE_PATH);
        location.append("/");
        location.append(PweUtils.getLanguage());
        // No separator is added before section; for example, language "en" and section "/intro"
        // give "/help/en/intro.pdf".
        location.append(section);
        location.append(".pdf");
        
        // Normalizing resolves ".." segments, so "/help/en/../../x.pdf" becomes "/x.pdf" and fails
        // the prefix check below.
        String path = FilenameUtils.normalize(location.toString(), true);
        if (path == null || !path.startsWith(HELP_FILES_BASE_PATH + "/")) {
            return null;
        }
        return path;
    }

    private InputStream getHelpFileInputStream(String path) {
        ClassLoader classLoader = getClass().getClassLoader();
        return classLoader.getResourceAsStream(path);
    }

}
