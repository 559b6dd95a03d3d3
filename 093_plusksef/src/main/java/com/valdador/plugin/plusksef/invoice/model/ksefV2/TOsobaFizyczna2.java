/*
 * JAXB-bound pair of required elements written in propOrder sequence, OsobaFizyczna then
 * AdresZamieszkania, where the address is a static nested TAdres subclass adding a required
 * rodzajAdresu attribute.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TOsobaFizyczna2", propOrder = {
        "osobaFizyczna",
        "adresZamieszkania"
})
public class TOsobaFizyczna2 {

    // Both fields start null and nothing in this class fills them, so both setters must be called
    // before marshalling.
    @XmlElement(name = "OsobaFizyczna", required = true)
    protected TIdentyfikatorOsobyFizycznej2 osobaFizyczna;
    @XmlElement(name = "AdresZamieszkania", required = true)
    protected TOsobaFizyczna2.AdresZamieszkania adresZamieszkania;

    public TIdentyfikatorOsobyFizycznej2 getOsobaFizyczna() {
        return osobaFizyczna;
    }

    public void setOsobaFizyczna(TIdentyfikatorOsobyFizycznej2 value) {
        this.osobaFizyczna = value;
    }

    public TOsobaFizyczna2.AdresZamieszkania getAdresZamieszkania() {
        return adresZamieszkania;
    }

    public void setAdresZamieszkania(TOsobaFizyczna2.AdresZamieszkania value) {
        this.adresZamieszkania = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AdresZamieszkania
            extends TAdres {

        @XmlAttribute(name = "rodzajAdresu", required = true)
        protected String rodzajAdresu;

        /**
         * With FIELD access JAXB reads the field rather than this getter, so the "RAD" fallback is
         * seen only by Java callers; while the field is null the attribute is not written.
         */
        public String getRodzajAdresu() {
            if (rodzajAdresu == null) {
                return "RAD";
            } else {
                return rodzajAdresu;
            }
        }

        public void setRodzajAdresu(String value) {
            this.rodzajAdresu = value;
        }

    }

}
