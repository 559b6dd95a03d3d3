/*
 * Pairs a label's raw bytes with the guid it belongs to, and can be built empty or from both
 * values.
 */
package com.valdador.plugin.plusenadawca.enadawca.dtos;

public class Label {

    private String guid;
    private byte[] data;

    public String getGuid() {
        return guid;
    }

    /**
     * Returns the stored array itself, so changes made by a caller also appear in this label.
     */
    public byte[] getData() {
        return data;
    }


    public void setGuid(final String guid) {
        this.guid = guid;
    }

    /**
     * Keeps the given array reference without copying it.
     */
    public void setData(final byte[] data) {
        this.data = data;
    }

    public Label(){}
    public Label(final String guid,
            final byte[] data) {
        this.guid = guid;
        this.data = data;
    }
}
