/*
 * Static helpers that turn plugin parameters and parcel settings into generated service types.
 * getAdresType copies named string parameters into an address. getEpoType picks the extended or
 * simple EPO variant. getPrintTypesForParcel maps a parcel type's print types onto PrintKindEnum
 * by matching constant names through filterEnumValues.
 */
package com.valdador.plugin.plusenadawca.enadawca.utils;

import com.valdador.plugin.plusenadawca.enadawca.enums.ParcelType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AdresType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EPOExtendedType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EPOSimpleType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EPOType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintKindEnum;
import com.valdador.pwfl.component.Parameters;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

public class Utils {

    private Utils() {
    }

    /**
     * Each address field reads the parameter under the key of the same name as a String; what an
     * absent key yields is decided by Parameters.get.
     */
    public static AdresType getAdresType(Parameters parameters) {
        AdresType adresType = new AdresType();
        adresType.setNazwa(parameters.get("nazwa", String.class));
        adresType.setNazwa2(parameters.get("nazwa2", String.class));
        adresType.setUlica(parameters.get("ulica", String.class));
        adresType.setNumerDomu(parameters.get("numerDomu", String.class));
        adresType.setNumerLokalu(parameters.get("numerLokalu", String.class));
        adresType.setMiejscowosc(parameters.get("miejscowosc", String.class));
        adresType.setKodPocztowy(parameters.get("kodPocztowy", String.class));
        adresType.setTelefon(parameters.get("telefon", String.class));
        adresType.setEmail(parameters.get("email", String.class));
        adresType.setMobile(parameters.get("mobile", String.class));
        adresType.setOsobaKontaktowa(parameters.get("osobaKontaktowa", String.class));
        return adresType;
    }

    public static EPOType getEpoType(Boolean extended) {
        // Boolean.TRUE.equals treats null as false, so a null flag gives the simple type without
        // an unboxing failure.
        return Boolean.TRUE.equals(extended) ? new EPOExtendedType() : new EPOSimpleType();
    }

    private static <T extends Enum<T>> List<T> filterEnumValues(Class<T> clazz, List<String> filters) {
        // Results follow the enum's declaration order, not the order of filters. Names with no
        // matching constant are dropped, and repeated names yield each constant once.
        EnumSet<T> values = EnumSet.allOf(clazz);
        return values.stream().filter(t -> filters.contains(t.name())).collect(Collectors.toList());
    }

    public static List<PrintKindEnum> getPrintTypesForParcel(ParcelType parcelType) {
        // Names are compared as text, so a print type named X maps only to a PrintKindEnum
        // constant also named X.
        List<String> filters = Arrays.stream(parcelType.getPrintTypes())
                .map(Enum::name)
                .collect(Collectors.toList());
        return filterEnumValues(PrintKindEnum.class, filters);
    }
}
