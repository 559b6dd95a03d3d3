package com.valdador.plugin.tools.until;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class FileTools {
    /**
     * Jeżeli fileName jest puste zwróc nazwę pliku bazową, czyli file + aktualny timestamp,
     * Jeżeli obiekt extended nie jest pusty i nie posiada kropki dodaj ją, sprawdzi czy fileName nie kończy się już tym rozszerzeniem
     * i zwróc nazwę pliku
     * @param fileName nazwa pliku do przetestowania
     * @param extended rozszerzenie pliku
     */
    public static String setFileName(String fileName, String extended) {
        String newName;
        String s;
        // Makes the extension start with a dot: "pdf" becomes ".pdf", and ".pdf" is kept.
        if(!StringUtils.isBlank(extended) && !extended.substring(0, 1).equalsIgnoreCase(".")) {
            s = "." + extended;
            extended = s;
        }

        // A blank name gives "file" plus the current epoch millis plus the extension, e.g.
        // "file<millis>.pdf".
        if(StringUtils.isBlank(fileName)) {
            newName = Long.toString((new DateTime()).now().getMillis());
            s = "file" + newName;
            s = s + extended;
            return s;
        } else {
            // The check ignores case: ("report.PDF", "pdf") returns "report.PDF" unchanged, while
            // ("report", "pdf") returns "report.pdf".
            if(!StringUtils.endsWithIgnoreCase(fileName, extended)) {
                newName = fileName + extended;
                return newName;
            }

            return fileName;
        }
    }


}
