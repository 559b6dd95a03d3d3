/*
 * Holds one entity's registry data. Lombok's @Data generates the getters, setters, equals and
 * hashCode. Lombok skips its own toString because an explicit one is declared here. Two
 * hand-written getters turn the enum fields into text and so add unitTypeDesc and silosIDDesc as
 * extra properties.
 */
package com.valdador.plugin.gus.data;

import com.valdador.plugin.gus.type.SilosID;
import com.valdador.plugin.gus.type.UnitType;

import lombok.Data;

/**
 * Klasa pozwalająca przechowywać dane o podmiocie gospodarczym pobrane ze strony GUS
 */
@Data
public class EconomicData {
    private String nip;
    private String statusNip;
    private String regon;
    private String name;
    private String province;
    private String county;
    private String community;
    private String city;
    private String zipCode;
    private String street;
    private String nrRealEstate;
    private String nrPlace;
    private String postOfficeCity;
    /**
     * Both enum fields may be null; the two desc getters below handle that case.
     */
    private UnitType unitType;
    private SilosID silosID;
    private String businessEndDate;

    /**
     * Returns "" rather than null when no unit type is set, so callers always get a string.
     */
    public String getUnitTypeDesc() {
        if (unitType == null)
            return "";
        return unitType.getName();
    }

    public String getSilosIDDesc() {
        if (silosID == null)
            return "";
        return silosID.getName();
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields, one per line. A null field prints as "null" through
        // string concatenation. A null unitType prints "null - " followed by the empty
        // description.
        return "EconomicData [\n" +
                        "\tNIP=\t" +
                            nip +
                        "\n\tregon=\t" +
                            regon +
                        "\n\tname=\t" +
                            name +
                        "\n\tprovince=\t" +
                            province +
                        "\n\tcounty=\t\t" +
                            county +
                        "\n\tcommunity=\t" +
                            community +
                        "\n\tcity=\t" +
                            city +
                        "\n\tzipCode=\t" +
                            zipCode +
                        "\n\tstreet=\t" +
                            street +
                        "\n\tunitTyp=\t" +
                            unitType + " - " + getUnitTypeDesc() +
                        "\n\tsilosID=\t" +
                            silosID + " - " + getSilosIDDesc() +
                "\n]";
    }
}
