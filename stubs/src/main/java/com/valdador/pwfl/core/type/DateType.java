// Stand-in for the workflow server's component API: the date type (values are Joda LocalDate).
package com.valdador.pwfl.core.type;

import org.joda.time.LocalDate;

public class DateType extends Type<LocalDate> {

    DateType() {
        super("DATE", LocalDate.class, null, java.time.LocalDate.class, java.sql.Date.class);
    }
}
