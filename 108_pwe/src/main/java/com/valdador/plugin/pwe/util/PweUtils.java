/*
 * Static helpers for the plugin: the current language, XPDL parsing, date formatting, class and
 * resource checks, and lookups on a stored package. The buildFormattedDate overloads pass
 * Timestamp and millisecond values down to the Date variant. A null LocalDateTime or Timestamp
 * gives an empty string. Errors while reading a resource or querying the database are logged and
 * give "" instead of propagating.
 */
package com.valdador.plugin.pwe.util;

import com.lutris.appserver.server.sql.DBTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

import javax.xml.transform.TransformerException;

import lombok.experimental.UtilityClass;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.dods.DODS;
import org.enhydra.shark.repositorypersistence.data.XPDLDO;
import org.enhydra.shark.repositorypersistence.data.XPDLQuery;
import org.enhydra.shark.xpdl.XMLInterface;
import org.enhydra.shark.xpdl.XMLInterfaceForJDK13;
import org.enhydra.shark.xpdl.elements.Package;
import org.enhydra.shark.xpdl.elements.RedefinableHeader;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.io.Resource;

@UtilityClass
public class PweUtils {
    public static Logger log = Logger.getLogger(PweUtils.class);
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Uses underscores in place of colons so the formatted value can be used in a file name.
     */
    public static final String FILE_NAME_DATE_TIME_FORMAT = "yyyy-MM-dd HH_mm_ss";

    /**
     * Language of the locale Spring binds to the current thread, for example "pl". When none is
     * bound, it is the system default.
     */
    public static String getLanguage() {
        Locale locale = LocaleContextHolder.getLocale();
        return locale.getLanguage();
    }

    /**
     * Decodes the bytes as UTF-8 before parsing, so input in another encoding would be misread.
     */
    public static Package getPackage(byte[] xpdlBytes, boolean initCaches) throws TransformerException, UnsupportedEncodingException {
        return getPackage(new String(xpdlBytes, "UTF-8"), initCaches);
    }

    public static Package getPackage(String xpdlText, boolean initCaches) throws TransformerException {
        ClassLoader prevContextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            // Switches the thread's context class loader to the one that loaded the XPDL library,
            // so lookups the parser makes through it find the library's classes. The finally block
            // restores the previous loader even when parsing throws.
            Thread.currentThread().setContextClassLoader(XMLInterfaceForJDK13.class.getClassLoader());

            XMLInterface xmlInterface = new XMLInterfaceForJDK13();
            Package pack = xmlInterface.parseDocument(xpdlText, false);

            // Marks the package read-only before any caches are built. Caches are built only when
            // initCaches is true.
            pack.setReadOnly(true);
            if (initCaches) {
                pack.initCaches();
            }

            return pack;
        } finally {
            Thread.currentThread().setContextClassLoader(prevContextClassLoader);
        }
    }

    /**
     * Compiles the pattern on each call. A null value returns "".
     */
    public static String buildFormattedDate(LocalDateTime localDateTime, String format) {
        if (localDateTime != null) {
            return localDateTime.format(DateTimeFormatter.ofPattern(format));
        } else {
            return "";
        }
    }

    public static String buildFormattedDate(Timestamp timestamp, String format) {
        if (timestamp != null) {
            return buildFormattedDate(timestamp.getTime(), format);
        } else {
            return "";
        }
    }

    /**
     * Treats the value as milliseconds since the epoch. The Date overload then formats it in the
     * JVM's default time zone.
     */
    public static String buildFormattedDate(long miliseconds, String format) {
        Date date = new Date(miliseconds);
        return buildFormattedDate(date, format);
    }

    public static String buildFormattedDate(Date date, String format) {
        // Creates a new SimpleDateFormat on each call because that class is not thread-safe. A
        // null date throws here, unlike the other overloads.
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static boolean doesClassExistInClasspath(String qualifiedName) {
        try {
            // Class.forName initializes the class it finds, so static initializers run. Only
            // ClassNotFoundException gives false; linkage errors still propagate.
            Class.forName(qualifiedName);
            return true;
        } catch(ClassNotFoundException exception) {
            return false;
        }
    }

    /**
     * Reads the whole stream into memory. On IOException the error is logged and "" is returned,
     * so an empty resource and a failed read look the same.
     */
    public static String readResourceAsString(Resource resource) {
        InputStream inputStream = null;
        try {
            inputStream = resource.getInputStream();
            byte[] bytes = IOUtils.toByteArray(inputStream);

            return new String(bytes, "UTF-8");
        } catch (IOException exception) {
            log.error(exception.getMessage(), exception);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        return "";
    }

    /**
     * Opens its own DODS transaction and queries by package id and internal version for one
     * record, then formats that record's upload time. On any exception it logs, rolls back and
     * returns "". Whenever a transaction was created, it is released in finally.
     */
    public static String getPackageUploadTime(Package pack) {
        String uploadTime = "";

        DBTransaction transaction = null;
        try {
            transaction = DODS.getDatabaseManager().createTransaction();
            XPDLQuery query = new XPDLQuery(transaction);
            query.setQueryXPDLId(pack.getId());
            query.setQueryXPDLVersion(pack.getInternalVersion());
            // Asks for exactly one matching row. A problem with the lookup ends up in the catch
            // below and leaves uploadTime as "".
            query.requireUniqueInstance();

            XPDLDO xpdlDO = query.getNextDO();
            if (xpdlDO != null) {
                uploadTime = buildFormattedDate(xpdlDO.getXPDLUploadTime(), DATE_TIME_FORMAT);
            }

            transaction.commit();
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
            try {
                if (transaction != null) {
                    transaction.rollback();
                }
            } catch (SQLException sqlException) {
                log.error(sqlException.getMessage(), sqlException);
            }
        } finally {
            if (transaction != null) {
                transaction.release();
            }
        }

        return uploadTime;
    }

    /**
     * A null header gives "", and so does a header whose author is null, because map drops null
     * results.
     */
    public static String getPackageAuthor(Package pack) {
        return Optional.ofNullable(pack.getRedefinableHeader())
                        .map(RedefinableHeader::getAuthor)
                        .orElse("");
    }

    /**
     * Turns backslashes into forward slashes, then puts a backslash before each square bracket.
     * For example, a\b[1] becomes a/b\[1\]. A null value returns null.
     */
    public static String buildSafePatternValue(String value) {
        String safeValue = StringUtils.replaceAll(value, "\\\\", "/");
        safeValue = StringUtils.replaceAll(safeValue, "\\[", "\\\\[");

        return StringUtils.replaceAll(safeValue, "\\]", "\\\\]");
    }
}
