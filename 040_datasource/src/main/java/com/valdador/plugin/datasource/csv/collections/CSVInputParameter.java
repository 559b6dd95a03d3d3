/*
 * Holds one configured input column header together with its role, either a primary key column or
 * an ordinary one, as read from plugin parameters.
 */
package com.valdador.plugin.datasource.csv.collections;

import com.valdador.plugin.datasource.csv.common.CsvInputType;

import org.apache.commons.lang3.StringUtils;

public class CSVInputParameter {

    private String header;
    private CsvInputType type;

    public CSVInputParameter(String header, String type) {
        this.header = header;
        // A blank or null type string defaults to COMMON, while any other value must match a
        // CsvInputType constant exactly or valueOf throws IllegalArgumentException.
        this.type = StringUtils.isBlank(type) ? CsvInputType.COMMON : CsvInputType.valueOf(type);
    }

    public void setHeader(final String header) {
        this.header = header;
    }

    public void setType(final CsvInputType type) {
        this.type = type;
    }

    public String getHeader() {
        return this.header;
    }

    public CsvInputType getType() {
        return this.type;
    }
}
