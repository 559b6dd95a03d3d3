package com.valdador.plugin.check_status_vat.schemas;

/**
 * A status row of a table: the status of one NIP and the row it stands in.
 */
public class StatusNIPTabDto extends StatusNIPDto {

    private int row;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
