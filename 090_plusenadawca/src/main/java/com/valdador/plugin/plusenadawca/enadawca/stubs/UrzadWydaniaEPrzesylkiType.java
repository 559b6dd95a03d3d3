package com.valdador.plugin.plusenadawca.enadawca.stubs;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for urzadWydaniaEPrzesylkiType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="urzadWydaniaEPrzesylkiType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://sposobwp.poczta-polska.pl/}placowkaPocztowaType">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "urzadWydaniaEPrzesylkiType")
public class UrzadWydaniaEPrzesylkiType extends PlacowkaPocztowaType {}
