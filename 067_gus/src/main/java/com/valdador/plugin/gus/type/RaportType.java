/*
 * Names one report kind whose toString returns its stored string instead of the enum constant
 * name.
 */
package com.valdador.plugin.gus.type;

public enum RaportType {
    PUBL_DANE_RAPORT_PRAWNA("PublDaneRaportPrawna");
    
    private String typeName;
    
    RaportType(String name){
        this.typeName = name;
    }
    
    @Override
    public String toString(){
        return typeName;
    }
}
