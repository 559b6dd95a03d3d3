/*
 * Lists six status and message field names; toString returns the stored mixed-case name, so
 * STATUS_SESJI gives StatusSesji, not the constant name.
 */
package com.valdador.plugin.gus.type;

public enum Status {
    STAN_DANYCH("StanDanych"),
    KOMUNIKAT_KOD("KomunikatKod"),
    KOMUNIKAT_TRESC("KomunikatTresc"),
    STATUS_SESJI("StatusSesji"),
    STATUS_USLUGI("StatusUslugi"),
    KOMUNIKAT_USLUGI("KomunikatUslugi");
    
    private String status;
    
    Status(String name){
        this.status = name;
    }
    
    @Override
    public String toString(){
        return status;
    }
    
}
