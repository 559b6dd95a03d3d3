/*
 * Static null-aware conversions between JAXB-side values such as Byte, BigInteger, BigDecimal and
 * XMLGregorianCalendar and plain or Joda values. The Type-driven overloads cast the input to the
 * Java class each Types constant is expected to hold. Most methods return null for null input, but
 * the Byte and BigInteger toString overloads return an empty string and toBigInteger and
 * toBigDecimal return zero.
 */
package com.valdador.plugin.plusksef.invoice.util.converter;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.SneakyThrows;

import org.apache.commons.validator.GenericValidator;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TypeConverter {

    private static final Logger log = LoggerFactory.getLogger(TypeConverter.class);

    /**
     * Used for strict string validation and parsing in toXmlGregorianCalendar; the datetime
     * pattern below also formats DATETIME values in toString.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat
        .forPattern(DATE_FORMAT);

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat
        .forPattern(DATE_TIME_FORMAT);


    private TypeConverter() {}

    public static Integer toInteger(Byte val) {
        return val != null ? val.intValue() : null;
    }

    public static Integer toInteger(BigInteger val) {
        // intValue keeps only the low 32 bits, so a value of 2^32 + 5 becomes 5.
        return val != null ? val.intValue() : null;
    }

    public static Double toFloat(BigDecimal val) {
        return val != null ? val.doubleValue() : null;
    }

    public static Double toFloat(String val) {
        return val != null ? Double.parseDouble(val) : null;
    }

    public static LocalDateTime toLocalDateTime(XMLGregorianCalendar val) {
        // The Joda value is built from the instant in the default time zone, so the calendar's own
        // offset is not kept.
        return val != null ? new LocalDateTime(val.toGregorianCalendar().getTime()) : null;
    }

    public static LocalDate toDate(XMLGregorianCalendar val) {
        return val != null ? new LocalDate(val.toGregorianCalendar().getTime()) : null;
    }

    public static String toString(Byte val) {
        if (val == null) {
            return "";
        }
        return val.toString();
    }

    public static String toString(BigInteger val) {
        if (val == null) {
            return "";
        }
        return val.toString();
    }

    public static String toString(Type<?> type, Object obj) {
        if (obj == null) {
            return null;
        }
        // DATETIME values must be Joda LocalDateTime and are formatted with the datetime pattern;
        // every other type uses plain toString.
        if (type == Types.DATETIME) {
            return ((LocalDateTime) obj).toString(DATE_TIME_FORMATTER);
        }
        return obj.toString();
    }

    public static Byte toByte(Type<?> type, Object obj) {
        if (obj == null || obj.toString().isEmpty()) {
            return null;
        }
        if (type == Types.INTEGER) {
            // INTEGER values are expected as Long; byteValue keeps the low 8 bits, so 300 becomes
            // 44.
            return ((Long) obj).byteValue();
        } else if (type == Types.BOOLEAN) {
            return (byte) ((Boolean) obj ? 1 : 0);
        } else if (type == Types.FLOAT) {
            // The fraction is cut off, so 2.7 becomes 2.
            return ((Double) obj).byteValue();
        }

        // Text outside -128 to 127, such as "200", makes parseByte throw NumberFormatException.
        return Byte.parseByte(obj.toString());
    }

    @SneakyThrows
    public static XMLGregorianCalendar toXmlGregorianCalendar(Type<?> type, Object obj) {

        if (obj == null) { return null; }

        if (type == Types.DATE) {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(((LocalDate) obj).toDate());
            XMLGregorianCalendar xmlGregorianCalendar = DatatypeFactory.newInstance()
                    .newXMLGregorianCalendar(gc);
            // Clearing the timezone leaves the date value without an offset.
            xmlGregorianCalendar
            .setTimezone(javax.xml.datatype.DatatypeConstants.FIELD_UNDEFINED);
            return xmlGregorianCalendar;
        } else if (type == Types.DATETIME) {
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(((LocalDateTime) obj).toDate());
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);
        } else if (type == Types.STRING) {
            // Strict validation requires the text length to match the pattern, so a date-only
            // string takes the DATE branch and a full date-time string the DATETIME branch.
            if (GenericValidator.isDate(obj.toString(), DATE_FORMAT, true)) {
                return toXmlGregorianCalendar((Type) Types.DATE,
                    DATE_FORMATTER.parseLocalDateTime(obj.toString()).toLocalDate());
            } else if (GenericValidator.isDate(obj.toString(), DATE_TIME_FORMAT, true)) {
                return toXmlGregorianCalendar((Type) Types.DATETIME,
                    DATE_TIME_FORMATTER.parseLocalDateTime(obj.toString()));
            }
        }

        // Other types, and strings matching neither pattern, go to the lexical XML parser, which
        // throws IllegalArgumentException on invalid text; @SneakyThrows passes on the checked
        // factory exception undeclared.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(obj.toString());
    }

    public static BigInteger toBigInteger(Type<?> type, Object obj) {

        if (obj == null) {
            return BigInteger.ZERO;
        } else if (type == Types.BOOLEAN) {
            return BigInteger.valueOf(Boolean.TRUE.equals(obj) ? 1 : 0);
        } else if (type == Types.INTEGER) {
            return BigInteger.valueOf(((Long) obj));
        } else if (type == Types.FLOAT) {
            // The fraction is cut off toward zero, so 2.9 becomes 2.
            return BigInteger.valueOf(((Double) obj).longValue());
        }

        // Text with a fraction, such as "1.5", makes parseLong throw NumberFormatException.
        return BigInteger.valueOf(Long.parseLong(obj.toString()));
    }

    public static BigDecimal toBigDecimal(Type<?> type, Object obj) {

        if (obj == null) {
            return BigDecimal.valueOf(0);
        } else if (type == Types.BOOLEAN) {
            return BigDecimal.valueOf(Boolean.TRUE.equals(obj) ? 1 : 0);
        } else if (type == Types.INTEGER) {
            return BigDecimal.valueOf(((Long) obj).longValue());
        }

        // FLOAT and all other types go through their text and parseDouble; BigDecimal.valueOf then
        // uses the double's shortest string form, so 0.1 stays 0.1.
        return BigDecimal.valueOf(Double.parseDouble(obj.toString()));
    }


}
