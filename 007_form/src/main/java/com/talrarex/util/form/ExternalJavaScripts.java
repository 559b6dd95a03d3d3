package com.talrarex.util.form;

import com.valdador.pwfl.SystemVersion;
import com.valdador.pwfl.util.SpringContext;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.servlet.ServletContext;

import org.apache.commons.codec.binary.Base64;
import org.enhydra.shark.Shark;

public class ExternalJavaScripts {

    /**
     * Lokalizacja plików .js dla całego desktopu.
     */
    public static final String S_SCRIPTS_ROOT = "scripts/external/desktop";

    /**
     * Lokalizacja plików .js dla okien wewnętrznych
     */
    public static final String S_SCRIPTS_FORM = "scripts/external/desktop-form";
    
    /**
     * Lokalizacja plików .js dla okna historii pisma
     */
    public static final String S_SCRIPTS_HISTORY = "scripts/external/desktop-history";

    private static ServletContext servletContext = (ServletContext)SpringContext.getBean(ServletContext.class);

    /**
     * Read only once, when the class is loaded. A changed "ClientScripts.Caching" setting takes
     * effect only after a restart.
     */
    private static String cachingType = Shark.getInstance().getProperties().getProperty("ClientScripts.Caching", "VERSION");

    /**
     * Zwraca parametr generowany na podstawie ustawień sharka na potrzeby całkowitego cache'owania skryptów.
     */
    public static String getCachingParameter() {
        String parameter = "";

        if (cachingType.equalsIgnoreCase("TIMESTAMP")) {
            // A new value on every call, so the browser fetches the scripts again on each page
            // load.
            parameter = "?_dc=" + System.currentTimeMillis();
        } else if (cachingType.equalsIgnoreCase("VERSION")) {
            // Stays the same until the system version changes, so browsers keep the scripts cached
            // until an upgrade.
            parameter = "?_dc=" + Base64.encodeBase64String(SystemVersion.getVersionIdentifier().getBytes());
        } else if (!cachingType.equalsIgnoreCase("NONE")) {
            // Any value other than TIMESTAMP, VERSION or NONE is used as the parameter as it is.
            // NONE adds no parameter at all.
            parameter = "?_dc=" + cachingType;
        }

        return parameter;
    }

    /**
     * Pobiera wszystkie pliki z .js ,które znajdują się w katalogu dcelowym w ramach podanego parametru 'bRecursively' parametrze.
     * @param bRecursively Określa czy zdefiniować adres do pliku podrzędnego.
     * @return Elementy '<script type="text/javascript" src=".."></script>' zawierające adresy do znalezionych plików, splecione jako jeden
     * łańcuch znaków.
     * @throws URISyntaxException
     */
    public static String getScriptDeclarations(boolean bRecursively) throws URISyntaxException {
        return getScriptDeclarations(bRecursively, S_SCRIPTS_ROOT);
    }

    /**
     * Pobiera wszystkie pliki z .js ,które znajdują się w katalogu dcelowym w ramach podanego parametru 'bRecursively' parametrze.
     * @param bRecursively Określa czy zdefiniować adres do pliku podrzędnego.
     * @param path Określa scieżkę logiczną do folderu ze skryptami.
     * @return Elementy '<script type="text/javascript" src=".."></script>' zawierające adresy do znalezionych plików, splecione jako jeden
     * łańcuch znaków.
     * @throws URISyntaxException
     */
    public static String getScriptDeclarations(boolean bRecursively, String path) throws URISyntaxException {
        /*  Pobierz lokalizację katalogu z zewnętrznymi skryptami. */
        File scriptsDir = getScriptsDir(path);

        StringBuilder sbResult = new StringBuilder();
        sbResult.append("<!-- Dynamicznie wstawione skrypty JavaScript. Początek. -->\n");

        // Only here is the directory checked before it is listed.
        if(scriptsDir.isDirectory() && scriptsDir.canRead()) {
            String[] sScriptURIs = getScriptsURIs(scriptsDir.getAbsolutePath(), bRecursively);

            for(String sScriptURI : sScriptURIs) {
                sbResult.append("<script type=\"text/javascript\" src=\"");
                sbResult.append(sScriptURI);
                sbResult.append("\"></script>\n");
            }
        } else {
            // On failure, an alert is shown in the browser instead of the scripts. The message
            // always names scripts/external, whatever path was given.
            sbResult.append("<script type=\"text/javascript\"><!--");
            sbResult.append("alert('Nie udało się dodać skryptów JavaScript z katalogu scripts/external');");
            sbResult.append("//--></script>");
        }

        sbResult.append("<!-- Dynamicznie wstawione skrypty JavaScript. Koniec. -->\n");
        return sbResult.toString();
    }

    /**
     * Metoda pobiera bezwzględne ścieżki plików .js (z parametrem cache'owania) znajdujących się w podanej lokalizacji.
     * Parametr bRecursively pozwala określić czy metoda ma także uwzględnić pliki podrzędne, gdzie zostanie wywołanie
     * rekurencyjne algorytmu do pobrania ścieżek do plików, w danym podfolderze znajdującym się w ramach parametru sScriptsDirPath.
     */
    public static List<String> getScriptsPaths(String sScriptsDirPath, boolean bRecursively) {
        File fScriptsDir = new File(sScriptsDirPath);
        // The path must be an existing directory. File.list gives no fixed order, so the order of
        // the script tags is not defined.
        String[] sScriptFilePaths = fScriptsDir.list();
        List<String> lScriptFilePaths = new ArrayList<String>(sScriptFilePaths.length);
        
        // Computed once per directory level, so all files in one folder share the same parameter.
        String parameter = getCachingParameter();

        for(String sScriptFilePath : sScriptFilePaths) {
            StringBuilder sbScriptFilePath = new StringBuilder(sScriptsDirPath);

            // Prevents a doubled separator when the given path already ends with one.
            if(sbScriptFilePath.charAt(sbScriptFilePath.length() - 1) != File.separatorChar) {
                sbScriptFilePath.append(File.separatorChar);
            }

            sbScriptFilePath.append(sScriptFilePath);
            File fScript = new File(sbScriptFilePath.toString());

            if(fScript.isDirectory() && bRecursively) {
                lScriptFilePaths.addAll(getScriptsPaths(fScript.getAbsolutePath(), bRecursively));
            } else {
                String sFileName = fScript.getName();

                if(sFileName.endsWith(".js")) {
                    lScriptFilePaths.add(fScript.getAbsolutePath() + parameter);
                }
            }
        }

        return lScriptFilePaths;
    }

    /**
     * Zwraca katalog z zewnętrznymi skryptami.
     */
    private static File getScriptsDir(String path) {
        String realPath = servletContext.getRealPath(path);
        // Turns the container's "/" separators into the platform separator before the path is
        // split and rebuilt.
        return new File(realPath.replaceAll(Matcher.quoteReplacement("/"), Matcher.quoteReplacement(File.separator)));
    }

    /**
     * Metoda pobiera adresy(w formie URI) do plików znajdujących się
     * w podanym katalogu. Parametr bRecursively pozwala określić czy metoda ma
     * przechodzić także po podfolderach i tam też szukać plików z rozszerzeniem *.js.
     * @param sScriptsDirPath bezwzględna ścieżka katalogu ze skryptami
     * @return ścieżki URI do plików w relacji do domenowego użytkownika
     *         tzn. part ścieżki URI po zdefiniowaniu domeny.
     * 
     * Przykład gdzie /ProcessWorkflowPlus/ jest domeną w ścieżce webapps.
     * Przekazywany katalog: /ProcessWorkflowPlus/scripts/external/desktop/*.js
     * Generowane/Zwracane ścieżki URI:
     * 		{	"scripts/external/desktop/file1.js", "scripts/external/desktop/file2.js", ... }
     */
    public static String[] getScriptsURIs(String sScriptsDirPath, boolean bRecursively) {
        List<String> lScriptFilePaths = getScriptsPaths(sScriptsDirPath, bRecursively);
        String[] sScriptURIs = new String[lScriptFilePaths.size()];

        for(int i=0; i < lScriptFilePaths.size(); i++) {
            String sScriptFilePath = lScriptFilePaths.get(i);
            // quoteReplacement escapes a backslash separator, so as a regex it matches one literal
            // backslash. On Windows this turns "\" into "/". On Unix "/" is replaced by itself.
            sScriptFilePath = sScriptFilePath.replaceAll(Matcher.quoteReplacement(File.separator), "/");
            // The URI starts where S_SCRIPTS_ROOT first appears in the path. This also serves
            // S_SCRIPTS_FORM and S_SCRIPTS_HISTORY, because both begin with the text of
            // S_SCRIPTS_ROOT: ".../webapp/scripts/external/desktop-form/a.js" gives
            // "scripts/external/desktop-form/a.js".
            sScriptURIs[i] = sScriptFilePath.substring(sScriptFilePath.indexOf(S_SCRIPTS_ROOT));
        }

        return sScriptURIs;
    }
}
