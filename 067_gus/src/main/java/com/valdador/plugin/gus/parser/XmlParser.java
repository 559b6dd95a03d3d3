/*
 * Parses a registry search result string in the constructor, so getEconomicDatas only returns what
 * was already collected. Each direct child of the root whose upper-cased name maps to DANE is read
 * by economicData. That method copies known child elements into setters and returns null when it
 * meets an error field, and null results are dropped. Parse failures and bad enum values surface
 * as exceptions from the constructor.
 */
package com.valdador.plugin.gus.parser;

import com.valdador.plugin.gus.data.EconomicData;
import com.valdador.plugin.gus.type.SilosID;
import com.valdador.plugin.gus.type.UnitType;
import com.valdador.plugin.gus.type.XmlType;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the registry's search result (root/dane, one "dane" per unit found). A "dane" with an
 * ErrorCode (nothing found, bad criteria) gives no unit.
 */
public class XmlParser {

    private final List<EconomicData> economicDatas = new ArrayList<>();

    public XmlParser(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Rejecting DOCTYPE declarations makes any document that contains one fail to parse, which
        // also rules out external entities.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        NodeList units = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement().getChildNodes();
        for (int i = 0; i < units.getLength(); i++) {
            Node unit = units.item(i);
            // Text and comment nodes between units are not Elements and are skipped.
            if (unit instanceof Element && XmlType.getXmlType(unit.getNodeName().toUpperCase()) == XmlType.DANE) {
                EconomicData data = economicData((Element) unit);
                if (data != null) {
                    economicDatas.add(data);
                }
            }
        }
    }

    public List<EconomicData> getEconomicDatas() {
        // Returns the live list. It is empty when nothing was found or every unit carried an
        // error.
        return economicDatas;
    }

    private EconomicData economicData(Element unit) {
        EconomicData data = new EconomicData();
        NodeList fields = unit.getChildNodes();
        for (int i = 0; i < fields.getLength(); i++) {
            if (!(fields.item(i) instanceof Element)) {
                continue;
            }
            XmlType type = XmlType.getXmlType(fields.item(i).getNodeName().toUpperCase());
            // trimToNull makes blank content null, so setters receive null rather than an empty
            // string.
            String value = StringUtils.trimToNull(fields.item(i).getTextContent());
            // Tags that map to no XmlType are skipped without stopping the unit from being read.
            if (type == null) {
                continue;
            }
            switch (type) {
            // An error code or English error message anywhere in the unit discards the whole unit,
            // including fields already set.
            case ERRORCODE:
            case ERRORMESSAGEEN:
                return null;
            case REGON:
                data.setRegon(value);
                break;
            case NIP:
                data.setNip(value);
                break;
            case STATUSNIP:
                data.setStatusNip(value);
                break;
            case NAZWA:
                data.setName(value);
                break;
            case WOJEWODZTWO:
                data.setProvince(value);
                break;
            case POWIAT:
                data.setCounty(value);
                break;
            case GMINA:
                data.setCommunity(value);
                break;
            case MIEJSCOWOSC:
                data.setCity(value);
                break;
            case KODPOCZTOWY:
                data.setZipCode(value);
                break;
            case ULICA:
                data.setStreet(value);
                break;
            case NRNIERUCHOMOSCI:
                data.setNrRealEstate(value);
                break;
            case NRLOKALU:
                data.setNrPlace(value);
                break;
            case TYP:
                // The value must equal a UnitType constant name exactly; for example, "LP" gives
                // LP, while any other text throws IllegalArgumentException out of the constructor.
                data.setUnitType(value == null ? null : UnitType.valueOf(value));
                break;
            case SILOSID:
                // Constants carry an ID_ prefix, so a value of 1 looks up ID_1. A value with no
                // matching constant throws IllegalArgumentException.
                data.setSilosID(value == null ? null : SilosID.valueOf("ID_" + value));
                break;
            case DATAZAKONCZENIADZIALALNOSCI:
                data.setBusinessEndDate(value);
                break;
            case MIEJSCOWOSCPOCZTY:
                data.setPostOfficeCity(value);
                break;
            // XmlTypes with no case here, DANE included, are ignored.
            default:
                break;
            }
        }
        return data;
    }
}
