// Stand-in for the workflow server's component API: the date-time type (values are Joda LocalDateTime).
package com.valdador.pwfl.core.type;

import org.joda.time.LocalDateTime;

public class DateTimeType extends Type<LocalDateTime> {

    DateTimeType() {
        super("DATETIME", LocalDateTime.class, null, java.time.LocalDateTime.class, java.util.Date.class);
    }
}
