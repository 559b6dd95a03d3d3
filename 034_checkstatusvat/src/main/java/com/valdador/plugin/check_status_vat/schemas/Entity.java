package com.valdador.plugin.check_status_vat.schemas;

/**
 * One subject of the register; of its data only the VAT status is read.
 */
public class Entity {
    private String statusVat;    // Czynny, Zwolniony or Niezarejestrowany

    public String getStatusVat() { return statusVat; }

    public void setStatusVat(String statusVat) { this.statusVat = statusVat; }
}
