package com.valdador.plugin.plusenadawca.enadawca.utils;

import com.valdador.plugin.plusenadawca.enadawca.enums.FormatPocztex2021Type;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AdresType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.DeklaracaCelnaRodzajEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.DeklaracjaCelna2Type;
import com.valdador.plugin.plusenadawca.enadawca.stubs.DokumentTowarzyszacyRodzajEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.DokumentyTowarzyszaceType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EPOExtendedType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EPOSimpleType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EPOType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ESposobPowiadomieniaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ErrorType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PlacowkaPocztowaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PobranieType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.Pocztex2021Type;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PotwierdzenieEDoreczeniaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PotwierdzenieOdbioruPocztex2021Type;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaNieRejestrowanaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaRejestrowanaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SposobDoreczeniaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SposobPobraniaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SposobZwrotuType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SzczegolyZawartosciPrzesylkiZagranicznejType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.UbezpieczenieType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZasadySpecjalneEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZawartoscPocztex2021Type;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZawartoscPrzesylkiZagranicznejEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZawartoscSpecjalnaEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZwrotDokumentowPocztex2021Enum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZwrotType;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.SneakyThrows;
import org.joda.time.LocalDate;

/**
 * Utility class for shared parcel-related functions.
 */
@SuppressWarnings("unchecked")
public class ParcelCommons {

    /**
     * The class only holds static helpers, so it is not meant to be instantiated.
     */
    private ParcelCommons() {

    }

    /**
     * Gets AdresType object with values from parameters.
     *
     * @param parameters Uses "nazwa", "nazwa2", "ulica", "numerDomu", "numerLokalu", "miejscowosc", "kodPocztowy", "telefon", "email", "mobile", "osobaKontaktowa" parameters.
     *
     * @return AdresType instance.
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

    /**
     * Returns the EPOExtendedType or EPOSimpleType class instance.
     *
     * @return The EPOExtendedType instance for extended EPO or EPOSimpleType instance for not extended EPO.
     */
    public static EPOType getEpoType(Boolean extended) {
        // A null flag is treated as false and yields the simple EPO.
        return Boolean.TRUE.equals(extended) ? new EPOExtendedType() : new EPOSimpleType();
    }

    /**
     * Processes shipment response items and sets corresponding process variables.
     *
     * @param shipmentResponseItem         AddShipmentResponseItemType.
     * @param resultShipmentNumberVariable Process variable to set the shipment number.
     * @param resultGuidNumberVariable     Process variable to set the GUID number.
     * @throws AcceptanceException If the response contains any errors.
     */
    public static void processShipment(AddShipmentResponseItemType shipmentResponseItem, Variable resultShipmentNumberVariable, Variable resultGuidNumberVariable) throws AcceptanceException {
        // Any error aborts before the variables are set, so on failure neither the shipment number
        // nor the GUID is written. The exception message lists every error on its own line.
        if (!shipmentResponseItem.getError().isEmpty()) {
            throw new AcceptanceException(shipmentResponseItem.getError().stream()
                    .map(ParcelCommons::errorTypeToString).collect(Collectors.joining("\n")));
        }

        resultShipmentNumberVariable.setValue(shipmentResponseItem.getNumerNadania());
        resultGuidNumberVariable.setValue(shipmentResponseItem.getGuid());
    }

    /**
     * Fills an AdresType object using data from parameters or methods.
     * Available parameters: "nazwa", "nazwa2", "ulica", "numerDomu", "numerLokalu", "miejscowosc",
     * "kodPocztowy", "kraj", "telefon", "email", "mobile", "osobaKontaktowa", "nip".
     * If a parameter is null then its field will not be set in the AdresType object.
     *
     * @param valueParams    Map of parameters as Variables.
     * @param functionParams Map of parameters as FunctionCalls.
     * @param parameterIdPrefix  Prefix for parameter keys.
     * @return Optional containing a filled AdresType, or empty if no values are set.
     */
    public static Optional<AdresType> fillAddressType(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams, String parameterIdPrefix) {
        boolean shouldSet = false;
        AdresType adresType = new AdresType();

        // The |= operator does not short-circuit, so every field is read and set even after an
        // earlier one already made shouldSet true. Keys are the prefix plus a dot and the field
        // name, for example "returnAddress.nazwa".
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".nazwa", valueParams, functionParams), adresType::setNazwa);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".nazwa2", valueParams, functionParams), adresType::setNazwa2);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".ulica", valueParams, functionParams), adresType::setUlica);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".numerDomu", valueParams, functionParams), adresType::setNumerDomu);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".numerLokalu", valueParams, functionParams), adresType::setNumerLokalu);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".miejscowosc", valueParams, functionParams), adresType::setMiejscowosc);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".kodPocztowy", valueParams, functionParams), adresType::setKodPocztowy);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".kraj", valueParams, functionParams), adresType::setKraj);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".telefon", valueParams, functionParams), adresType::setTelefon);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".email", valueParams, functionParams), adresType::setEmail);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".mobile", valueParams, functionParams), adresType::setMobile);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".osobaKontaktowa", valueParams, functionParams), adresType::setOsobaKontaktowa);
        shouldSet |= setIfNotNull(() -> extractValue(parameterIdPrefix + ".nip", valueParams, functionParams), adresType::setNip);

        // An address is returned only if at least one key yielded a non-null value. When all are
        // null, the caller gets an empty Optional and leaves its own field unset.
        if (shouldSet) {
            return Optional.of(adresType);
        }

        return Optional.empty();
    }

    /**
     * Converts a GregorianCalendar date to a LocalDate date.
     *
     * @param gregorianDate XMLGregorianCalendar date to be converted.
     * @return LocalDate date
     */
    public static LocalDate getLocalDate(XMLGregorianCalendar gregorianDate) {
        // Joda interprets the instant in the JVM default time zone. A calendar carrying a
        // different offset near midnight can therefore map to the neighbouring day.
        return new LocalDate(gregorianDate.toGregorianCalendar().getTime());
    }


    /**
     * Converts a LocalDate date to a GregorianCalendar date.
     *
     * @param date LocalDate date to be converted.
     * @return GregorianCalendar object for the given date.
     */
    @SneakyThrows
    public static XMLGregorianCalendar getGregorianCalendarDate(LocalDate date) {
        // LocalDate.toString gives the ISO yyyy-MM-dd form, so the result has date fields only,
        // with no time or time zone. The checked DatatypeConfigurationException is rethrown
        // unchecked by @SneakyThrows. A null date throws NullPointerException.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(date.toString());
    }

    /**
     * Converts an array of LocalDate dates to an array of GregorianCalendar dates.
     *
     * @param dates Array of LocalDate dates to be converted.
     * @return Array of GregorianCalendar objects for the given dates.
     */
    public static XMLGregorianCalendar[] getGregorianCalendarDate(LocalDate[] dates) {
        // The output keeps the input order and length. A null array or a null element throws
        // NullPointerException.
        XMLGregorianCalendar[] gregorianCalendarDates = new XMLGregorianCalendar[dates.length];
        for (int index = 0; index < gregorianCalendarDates.length; index++) {
            gregorianCalendarDates[index] = getGregorianCalendarDate(dates[index]);
        }
        return gregorianCalendarDates;
    }

    /**
     * Checks if there is any null or empty array in the provided list of arrays.
     *
     * @param arrays Arrays to check for emptiness.
     * @return true if any array is null or empty. Otherwise, false.
     */
    public static boolean checkForEmptyArray(Object[]... arrays) {
        // This returns false when called with no arrays at all. A null array counts as empty.
        return Stream.of(arrays).anyMatch(array -> array == null || array.length == 0);
    }

    /**
     * Checks every provided Variable is an Array.
     *
     * @param arrays Variables to check if any of them is not an Array.
     * @return false if any of the variables is not an Array, otherwise returns true.
     */
    public static boolean checkArrayType(Variable... arrays) {
        // This is true when called with no variables.
        return Stream.of(arrays).allMatch(Variable::isArray);
    }

    /**
     * Checks arrays of provided variables by its equality between each other array lengths.
     *
     * @param arrays Arrays to analyze.
     * @return "false" when any array is not equal length to others. Otherwise, "true".
     */
    public static boolean checkEqualArrayLength(Object[]... arrays) {
        if (arrays.length == 0) {
            return true;
        }

        // Every array is compared against the first one's length. A null array anywhere in the
        // list throws NullPointerException.
        int targetSize = arrays[0].length;

        for (int index = 1; index < arrays.length; index++) {
            if (arrays[index].length != targetSize) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts an ErrorType object to a formatted error message string.
     *
     * @param error The ErrorType object to convert.
     * @return A formatted error message string containing the error number and description.
     */
    public static String errorTypeToString(ErrorType error) {
        // Produces one line per error, for example "Error! 12: description", using the error
        // number and description.
        return String.format("Error! %d: %s", error.getErrorNumber(), error.getErrorDesc());
    }

    /**
     * Fills the given PrzesylkaType object with main shipment parameters
     * extracted from the provided value and function call maps.
     *
     * Available parameters: "mpk", "pakietGuid", "opakowanieGuid",
     * "opis", "planowanaDataNadania".
     *
     * @param parcel         The PrzesylkaType object to fill.
     * @param valueParams    Map of parameters as Variables.
     * @param functionParams Map of parameters as FunctionCalls.
     */
    public static void fillMainShipmentParameters(PrzesylkaType parcel, Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        // A fresh random GUID is assigned on every call, overwriting any GUID already on the
        // parcel. Calling this twice on one parcel gives it two different GUIDs in turn.
        parcel.setGuid(UUID.randomUUID().toString());
        setIfNotNull(() -> extractValue("mainShipment.mpk", valueParams, functionParams), parcel::setMpk);
        setIfNotNull(() -> extractValue("mainShipment.pakietGuid", valueParams, functionParams), parcel::setPakietGuid);
        setIfNotNull(() -> extractValue("mainShipment.opakowanieGuid", valueParams, functionParams), parcel::setOpakowanieGuid);
        setIfNotNull(() -> extractValue("mainShipment.opis", valueParams, functionParams), parcel::setOpis);
        setIfNotNull(() -> extractValue("mainShipment.planowanaDataNadania", valueParams, functionParams, LocalDate.class), ParcelCommons::getGregorianCalendarDate, parcel::setPlanowanaDataNadania);
    }

    /**
     * Fills registered shipment parameters.
     * Available parameters: "receiverAddress", "numerNadania", "sygnatura",
     * "terminSprawy", "rodzaj", its main shipment parameters.
     *
     * @param parcel         PrzesylkaRejestrowanaType.
     * @param valueParams    Map of parameters as Variables.
     * @param functionParams Map of parameters as FunctionCalls.
     */
    public static void fillRegisteredShipmentParameters(PrzesylkaRejestrowanaType parcel, Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        // The receiver address is read from keys with the "receiverAddress" prefix. It is set only
        // when at least one of those keys is non-null.
        Optional<AdresType> senderAddress = fillAddressType(valueParams, functionParams, "receiverAddress");
        senderAddress.ifPresent(parcel::setAdres);
        setIfNotNull(() -> extractValue("registeredShipment.numerNadania", valueParams, functionParams), parcel::setNumerNadania);
        setIfNotNull(() -> extractValue("registeredShipment.sygnatura", valueParams, functionParams), parcel::setSygnatura);
        setIfNotNull(() -> extractValue("registeredShipment.terminSprawy", valueParams, functionParams), parcel::setTerminSprawy);
        setIfNotNull(() -> extractValue("registeredShipment.rodzaj", valueParams, functionParams), parcel::setRodzaj);
        // Main shipment fields and the GUID are filled after the registered-shipment fields.
        fillMainShipmentParameters(parcel, valueParams, functionParams);
    }

    /**
     * Fills non-registered shipment parameters.
     * Available parameters: "ilosc" its main shipment parameters.
     *
     * @param parcel         PrzesylkaNieRejestrowanaType.
     * @param valueParams    Map of parameters as Variables.
     * @param functionParams Map of parameters as FunctionCalls.
     */
    public static void fillNonRegisteredShipmentParameters(PrzesylkaNieRejestrowanaType parcel, Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        // ilosc accepts any Number and truncates it to Integer, so 3.0 becomes 3.
        setIfNotNull(() -> extractValue("nonRegisteredShipment.ilosc", valueParams, functionParams, Integer.class),
                parcel::setIlosc);
        fillMainShipmentParameters(parcel, valueParams, functionParams);
    }

    /**
     * Extracts a value from parameter sources by ID.
     * Value parameters have priority.
     *
     * @param valueParams    Map of parameters as Variables.
     * @param functionParams Map of parameters as FunctionCalls.
     * @param key            Parameter key.
     * @return Parameter value, or null if not found.
     */
    public static <T> T extractValue(String key, Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        // A key present in valueParams wins even when its variable holds null. In that case the
        // FunctionCall under the same key is never called and null is returned. The cast is
        // unchecked, so a wrong type only fails where the caller uses the value.
        if (valueParams.containsKey(key)) {
            return (T) valueParams.get(key).getValue();
        } else if (functionParams.containsKey(key)) {
            return (T) functionParams.get(key).call();
        }
        return null;
    }

    /**
     * Fills Pocztex2021Type object.
     *
     * @param parcel Pocztex2021Type object to be filled.
     * @param valueParams Object that stores data for Pocztex2021Type.
     * @param functionParams Object that stores data for Pocztex2021Type.
     */
    public static void fillPocztex2021Parameters(Pocztex2021Type parcel, Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        // Each optional block is attached only when at least one of its own keys produced a value.
        Optional<PobranieType> pobranieType = fillCashOnDeliveryType(valueParams, functionParams);
        pobranieType.ifPresent(parcel::setPobranie);

        Optional<PotwierdzenieEDoreczeniaType> potwierdzenieEDoreczeniaType = fillDeliveryConfirmationType(valueParams, functionParams);
        potwierdzenieEDoreczeniaType.ifPresent(parcel::setPotwierdzenieDoreczenia);

        Optional<PotwierdzenieOdbioruPocztex2021Type> potwierdzenieOdbioruPocztex2021Type = fillReceivingConfirmationType(valueParams, functionParams);
        potwierdzenieOdbioruPocztex2021Type.ifPresent(parcel::setPotwierdzenieOdbioru);

        Optional<UbezpieczenieType> ubezpieczenieType = fillInsuranceType(valueParams, functionParams);
        ubezpieczenieType.ifPresent(parcel::setUbezpieczenie);

        // Any Number is truncated to Integer, so 1.8 becomes 1. A String value throws
        // ClassCastException instead of being parsed.
        setIfNotNull(() -> extractValue("pocztex2021.masa", valueParams, functionParams, Integer.class), parcel::setMasa);

        setIfNotNull(() -> extractValue("pocztex2021.wartosc", valueParams, functionParams, Integer.class), parcel::setWartosc);

        setIfNotNull(() -> extractValue("pocztex2021.ostroznie", valueParams, functionParams), parcel::setOstroznie);

        setIfNotNull(() -> extractValue("pocztex2021.ponadGabaryt", valueParams, functionParams), parcel::setPonadgabaryt);

        // The raw format value is passed through FormatPocztex2021Type::getValueString. If that
        // conversion throws or returns null, the format is left unset.
        setIfNotNull(() -> extractValue("pocztex2021.format", valueParams, functionParams), FormatPocztex2021Type::getValueString, parcel::setFormat);

        setIfNotNull(() -> extractValue("pocztex2021.numerPrzesylkiKlienta", valueParams, functionParams), parcel::setNumerPrzesylkiKlienta);

        // The name must match a ZwrotDokumentowPocztex2021Enum constant exactly. Otherwise
        // zwrotDokumentow stays unset without an error.
        setIfNotNull(() -> extractValue("pocztex2021.zwrotDokumentow", valueParams, functionParams, String.class), ZwrotDokumentowPocztex2021Enum::valueOf, parcel::setZwrotDokumentow);

        setIfNotNull(() -> extractValue("pocztex2021.idDokumentyZwrotneAdresy", valueParams, functionParams, Integer.class), parcel::setIdDokumentyZwrotneAdresy);

        // Only Boolean.TRUE counts, so a string "true" is ignored. When both flags are true, the
        // simple EPO wins because it is checked first.
        if (Boolean.TRUE.equals(extractValue("epo.podstawowe", valueParams, functionParams))) {
            parcel.setEpo(new EPOSimpleType());
        } else if (Boolean.TRUE.equals(extractValue("epo.rozszerzone", valueParams, functionParams))) {
            parcel.setEpo(new EPOExtendedType());
        }

        // The return address uses the "returnAddress" key prefix. It is attached only when at
        // least one of those keys is set.
        Optional<AdresType> adresType = fillAddressType(valueParams, functionParams, "returnAddress");
        adresType.ifPresent(parcel::setAdresDlaZwrotu);

        Optional<ZawartoscPocztex2021Type> zawartoscPocztex2021Type = fillPocztex2021ContentType(valueParams, functionParams);
        zawartoscPocztex2021Type.ifPresent(parcel::setZawartosc);

        // The name must match a ZasadySpecjalneEnum constant exactly. Otherwise zasadySpecjalne
        // stays unset without an error.
        setIfNotNull(() -> extractValue("pocztex2021.zasadySpecjalne", valueParams, functionParams, String.class), ZasadySpecjalneEnum::valueOf, parcel::setZasadySpecjalne);

        setIfNotNull(() -> extractValue("pocztex2021.odbiorWSobote", valueParams, functionParams), parcel::setOdbiorWSobote);

        setIfNotNull(() -> extractValue("pocztex2021.sprawdzenieZawartosciPrzesylkiPrzezOdbiorce", valueParams, functionParams), parcel::setSprawdzenieZawartosciPrzesylkiPrzezOdbiorce);

        setIfNotNull(() -> extractValue("pocztex2021.doreczenieDoRakWlasnych", valueParams, functionParams), parcel::setDoreczenieDoRakWlasnych);

        // This runs last, and it ends in fillMainShipmentParameters, so the parcel's GUID is
        // generated here. It also reads the "receiverAddress" prefix, separate from the
        // "returnAddress" one used above.
        fillRegisteredShipmentParameters(parcel, valueParams, functionParams);

    }

    /**
     * Fills ZawartoscPocztex2021Type object.
     *
     * @param valueParams Object that stores data for ZawartoscPocztex2021Type.
     * @param functionParams Object that stores data for ZawartoscPocztex2021Type.
     * @return Filled ZawartoscPocztex2021Type object.
     */
    public static Optional<ZawartoscPocztex2021Type> fillPocztex2021ContentType(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        boolean shouldSet = false;
        ZawartoscPocztex2021Type zawartoscPocztex2021Type = new ZawartoscPocztex2021Type();

        // The content block exists only if zawartoscSpecjalna converts to a valid constant or
        // zawartoscInna is non-null.
        shouldSet |= setIfNotNull(() -> extractValue("pocztex2021.zawartoscSpecjalna", valueParams, functionParams, String.class), ZawartoscSpecjalnaEnum::valueOf, zawartoscPocztex2021Type::setZawartoscSpecjalna);
        shouldSet |= setIfNotNull(() -> extractValue("pocztex2021.zawartoscInna", valueParams, functionParams), zawartoscPocztex2021Type::setZawartoscInna);

        if (shouldSet) {
            return Optional.of(zawartoscPocztex2021Type);
        }

        return Optional.empty();
    }

    /**
     * Fills UbezpieczenieType object.
     *
     * @param valueParams Object that stores data for UbezpieczenieType.
     * @param functionParams Object that stores data for UbezpieczenieType.
     * @return Filled UbezpieczenieType object.
     */
    public static Optional<UbezpieczenieType> fillInsuranceType(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        boolean shouldSet = false;
        UbezpieczenieType ubezpieczenieType = new UbezpieczenieType();

        shouldSet |= setIfNotNull(() -> extractValue("insurance.rodzaj", valueParams, functionParams), ubezpieczenieType::setRodzaj);
        // The Float is widened to double before BigDecimal.valueOf, so the amount keeps the
        // float's binary value. An amount of 12.5 stays 12.5, while 0.1 arrives as
        // 0.10000000149011612.
        shouldSet |= setIfNotNull(() -> extractValue("insurance.kwota", valueParams, functionParams, Float.class), BigDecimal::valueOf, ubezpieczenieType::setKwota);

        if (shouldSet) {
            return Optional.of(ubezpieczenieType);
        }

        return Optional.empty();
    }

    /**
     * Fills PobranieType object.
     *
     * @param valueParams Object that stores data for PobranieType.
     * @param functionParams Object that stores data for PobranieType.
     * @return Filled PobranieType object.
     */
    public static Optional<PobranieType> fillCashOnDeliveryType(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        boolean shouldSet = false;
        PobranieType pobranieType = new PobranieType();

        // An unknown sposobPobrania name does not count toward shouldSet. The cash-on-delivery
        // block can still be returned if amount, account or title is present.
        shouldSet |= setIfNotNull(() -> extractValue("cashOnDelivery.sposobPobrania", valueParams, functionParams, String.class), SposobPobraniaType::valueOf, pobranieType::setSposobPobrania);
        shouldSet |= setIfNotNull(() -> extractValue("cashOnDelivery.kwotaPobrania", valueParams, functionParams, Integer.class), pobranieType::setKwotaPobrania);
        shouldSet |= setIfNotNull(() -> extractValue("cashOnDelivery.nrb", valueParams, functionParams), pobranieType::setNrb);
        shouldSet |= setIfNotNull(() -> extractValue("cashOnDelivery.tytulem", valueParams, functionParams), pobranieType::setTytulem);

        if (shouldSet) {
            return Optional.of(pobranieType);
        }

        return Optional.empty();
    }

    /**
     * Fills ZwrotType object.
     *
     * @param valueParams Object that stores data for ZwrotType.
     * @param functionParams Object that stores data for ZwrotType.
     * @return Filled ZwrotType object.
     */
    public static Optional<ZwrotType> fillReturnType(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        boolean shouldSet = false;
        ZwrotType zwrotType = new ZwrotType();

        // An unknown sposobZwrotu name is skipped and does not count toward shouldSet.
        shouldSet |= setIfNotNull(() -> extractValue("return.sposobZwrotu", valueParams, functionParams, String.class), SposobZwrotuType::valueOf, zwrotType::setSposobZwrotu);
        shouldSet |= setIfNotNull(() -> extractValue("return.zwrotPoLiczbieDni", valueParams, functionParams, Integer.class), zwrotType::setZwrotPoLiczbieDni);
        shouldSet |= setIfNotNull(() -> extractValue("return.traktowacJakPorzucona", valueParams, functionParams), zwrotType::setTraktowacJakPorzucona);

        if (shouldSet) {
            return Optional.of(zwrotType);
        }

        return Optional.empty();
    }

    /**
     * Fills SposobDoreczeniaType object.
     *
     * @param valueParams Object that stores data for SposobDoreczeniaType.
     * @param functionParams Object that stores data for SposobDoreczeniaType.
     * @return Filled SposobDoreczeniaType object.
     */
    public static Optional<SposobDoreczeniaType> fillDeliveryModeType(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        boolean shouldSet = false;
        SposobDoreczeniaType sposobDoreczeniaType = new SposobDoreczeniaType();

        // The delivery mode is returned when either the code or the pickup point identifier is
        // present.
        shouldSet |= setIfNotNull(() -> extractValue("deliveryMode.sposobDoreczeniaKod", valueParams, functionParams), sposobDoreczeniaType::setKod);
        shouldSet |= setIfNotNull(() -> extractValue("deliveryMode.identyfikatorPunktuOdbioru", valueParams, functionParams), sposobDoreczeniaType::setIdentyfikatorPunktuOdbioru);

        if (shouldSet) {
            return Optional.of(sposobDoreczeniaType);
        }

        return Optional.empty();
    }

    /**
     * Fills DeklaracjaCelna2Type object.
     *
     * @param valueParams Object that stores data for DeklaracjaCelna2Type.
     * @param functionParams Object that stores data for DeklaracjaCelna2Type.
     * @return Filled DeklaracjaCelna2Type object.
     */
    public static Optional<DeklaracjaCelna2Type> fillCustomsDeclarationType(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        boolean shouldSet = false;
        DeklaracjaCelna2Type deklaracjaCelna2Type = new DeklaracjaCelna2Type();

        shouldSet |= setIfNotNull(() -> extractValue("customsDeclaration.deklaracjaCelnaRodzaj", valueParams, functionParams, String.class), DeklaracaCelnaRodzajEnum::valueOf, deklaracjaCelna2Type::setRodzaj);
        shouldSet |= setIfNotNull(() -> extractValue("customsDeclaration.zawartoscPrzesylki", valueParams, functionParams, String.class), ZawartoscPrzesylkiZagranicznejEnum::valueOf, deklaracjaCelna2Type::setZawartoscPrzesylki);

        List<DokumentyTowarzyszaceType> dokumentyTowarzyszaceTypes = new ArrayList<>();
        // The untyped extractValue leaves the cast to this assignment. A value that is not
        // actually a String[], such as an Object[], throws ClassCastException here, while the
        // typed calls below convert element by element.
        String[] dokumentyTowarzyszaceNumer = extractValue("customsDeclaration.dokumentyTowarzyszaceNumer", valueParams, functionParams);
        String[] dokumentyTowarzyszaceRodzaj = extractValue("customsDeclaration.dokumentyTowarzyszaceRodzaj", valueParams, functionParams);

        // These arrays mark the declaration as filled only when both of them are non-null and
        // non-empty.
        shouldSet |= !checkForEmptyArray(dokumentyTowarzyszaceNumer, dokumentyTowarzyszaceRodzaj);

        if (dokumentyTowarzyszaceNumer != null) {
            // The number of documents follows the length of the numer array. Extra rodzaj entries
            // are ignored, and missing ones leave rodzaj unset through getValueAt.
            IntStream.range(0, dokumentyTowarzyszaceNumer.length).forEach(indeks -> {
                DokumentyTowarzyszaceType dokumentyTowarzyszaceType = new DokumentyTowarzyszaceType();

                setIfNotNull(() -> getValueAt(dokumentyTowarzyszaceNumer, indeks), dokumentyTowarzyszaceType::setNumer);
                // An unknown document kind name leaves rodzaj unset for that document without
                // failing, because the converter's exception is swallowed.
                setIfNotNull(() -> getValueAt(dokumentyTowarzyszaceRodzaj, indeks), DokumentTowarzyszacyRodzajEnum::valueOf, dokumentyTowarzyszaceType::setRodzaj);

                dokumentyTowarzyszaceTypes.add(dokumentyTowarzyszaceType);
            });

            deklaracjaCelna2Type.getDokumentyTowarzyszace().addAll(dokumentyTowarzyszaceTypes);
        }

        shouldSet |= setIfNotNull(() -> extractValue("customsDeclaration.wyjasnienie", valueParams, functionParams), deklaracjaCelna2Type::setWyjasnienie);

        shouldSet |= setIfNotNull(() -> extractValue("customsDeclaration.oplatyPocztowe", valueParams, functionParams), deklaracjaCelna2Type::setOplatyPocztowe);

        shouldSet |= setIfNotNull(() -> extractValue("customsDeclaration.uwagi", valueParams, functionParams), deklaracjaCelna2Type::setUwagi);

        shouldSet |= setIfNotNull(() -> extractValue("customsDeclaration.numerReferencyjnyImportera", valueParams, functionParams), deklaracjaCelna2Type::setNumerReferencyjnyImportera);

        shouldSet |= setIfNotNull(() -> extractValue("customsDeclaration.numerTelefonuImportera", valueParams, functionParams), deklaracjaCelna2Type::setNumerTelefonuImportera);

        shouldSet |= setIfNotNull(() -> extractValue("customsDeclaration.walutaKodISO", valueParams, functionParams), deklaracjaCelna2Type::setWalutaKodISO);



        List<SzczegolyZawartosciPrzesylkiZagranicznejType> szczegolyZawartosciPrzesylkiZagranicznejTypes = new ArrayList<>();
        String[] okreslenieZawartosci = extractValue("customsDeclaration.okreslenieZawartosci", valueParams, functionParams);
        Integer[] szczegolyZawartosciIlosc = extractValue("customsDeclaration.szczegolyZawartosciIlosc", valueParams, functionParams, Integer[].class);
        Integer[] masaNetto = extractValue("customsDeclaration.masaNetto", valueParams, functionParams, Integer[].class);
        Float[] szczegolyZawartosciWartosc = extractValue("customsDeclaration.szczegolyZawartosciWartosc", valueParams, functionParams, Float[].class);
        String[] numerTaryfyHs = extractValue("customsDeclaration.numerTaryfyHs", valueParams, functionParams);
        String[] krajPochodzeniaKodAlfa2 = extractValue("customsDeclaration.krajPochodzeniaKodAlfa2", valueParams, functionParams);

        // All six arrays must be non-null and non-empty for them to mark the declaration as
        // filled.
        shouldSet |= !checkForEmptyArray(okreslenieZawartosci, szczegolyZawartosciIlosc, masaNetto, szczegolyZawartosciWartosc, numerTaryfyHs, krajPochodzeniaKodAlfa2);

        if (okreslenieZawartosci != null) {
            // The item count comes from okreslenieZawartosci. Any shorter parallel array leaves
            // the matching fields null on the later items. For example, 3 descriptions and 2
            // quantities leave the third item's quantity unset.
            IntStream.range(0, okreslenieZawartosci.length).forEach(indeks -> {
                SzczegolyZawartosciPrzesylkiZagranicznejType szczegolyZawartosciPrzesylkiZagranicznejType = new SzczegolyZawartosciPrzesylkiZagranicznejType();

                setIfNotNull(() -> getValueAt(okreslenieZawartosci, indeks), szczegolyZawartosciPrzesylkiZagranicznejType::setOkreslenieZawartosci);
                setIfNotNull(() -> getValueAt(szczegolyZawartosciIlosc, indeks), szczegolyZawartosciPrzesylkiZagranicznejType::setIlosc);
                setIfNotNull(() -> getValueAt(masaNetto, indeks), szczegolyZawartosciPrzesylkiZagranicznejType::setMasaNetto);
                setIfNotNull(() -> getValueAt(szczegolyZawartosciWartosc, indeks), szczegolyZawartosciPrzesylkiZagranicznejType::setWartosc);
                setIfNotNull(() -> getValueAt(numerTaryfyHs, indeks), szczegolyZawartosciPrzesylkiZagranicznejType::setNumerTaryfyHs);
                setIfNotNull(() -> getValueAt(krajPochodzeniaKodAlfa2, indeks), szczegolyZawartosciPrzesylkiZagranicznejType::setKrajPochodzeniaKodAlfa2);

                szczegolyZawartosciPrzesylkiZagranicznejTypes.add(szczegolyZawartosciPrzesylkiZagranicznejType);
            });

            deklaracjaCelna2Type.getSzczegolyZawartosciPrzesylki().addAll(szczegolyZawartosciPrzesylkiZagranicznejTypes);
        }

        shouldSet |= setIfNotNull(() -> extractValue("customsDeclaration.numerReferencyjnyCelny", valueParams, functionParams), deklaracjaCelna2Type::setNumerReferencyjnyCelny);

        if (shouldSet) {
            return Optional.of(deklaracjaCelna2Type);
        }

        return Optional.empty();
    }

    /**
     * Fills PotwierdzenieEDoreczeniaType object.
     *
     * @param valueParams Object that stores data for PotwierdzenieEDoreczeniaType.
     * @param functionParams Object that stores data for PotwierdzenieEDoreczeniaType.
     * @return Filled PotwierdzenieEDoreczeniaType object.
     */
    public static Optional<PotwierdzenieEDoreczeniaType> fillDeliveryConfirmationType(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        boolean shouldSet = false;
        PotwierdzenieEDoreczeniaType potwierdzenieEDoreczeniaType = new PotwierdzenieEDoreczeniaType();

        // An unknown notification method name is skipped. The block then exists only if a contact
        // is given.
        shouldSet |= setIfNotNull(() -> extractValue("deliveryConfirmation.potwierdzenieDoreczeniaSposob", valueParams, functionParams, String.class), ESposobPowiadomieniaType::valueOf, potwierdzenieEDoreczeniaType::setSposob);
        shouldSet |= setIfNotNull(() -> extractValue("deliveryConfirmation.potwierdzenieDoreczeniaKontakt", valueParams, functionParams), potwierdzenieEDoreczeniaType::setKontakt);

        if (shouldSet) {
            return Optional.of(potwierdzenieEDoreczeniaType);
        }

        return Optional.empty();
    }

    /**
     * Fills PotwierdzenieOdbioruPocztex2021Type object.
     *
     * @param valueParams Object that stores data for PotwierdzenieOdbioruPocztex2021Type.
     * @param functionParams Object that stores data for PotwierdzenieOdbioruPocztex2021Type.
     * @return Filled PotwierdzenieOdbioruPocztex2021Type object.
     */
    public static Optional<PotwierdzenieOdbioruPocztex2021Type> fillReceivingConfirmationType(Map<String, Variable> valueParams, Map<String, FunctionCall> functionParams) {
        boolean shouldSet = false;
        PotwierdzenieOdbioruPocztex2021Type potwierdzenieOdbioruPocztex2021Type = new PotwierdzenieOdbioruPocztex2021Type();

        // ilosc is truncated to Integer from any Number, so 2.6 becomes 2.
        shouldSet |= setIfNotNull(() -> extractValue("receivingConfirmation.potwierdzenieOdbioruIlosc", valueParams, functionParams, Integer.class), potwierdzenieOdbioruPocztex2021Type::setIlosc);
        shouldSet |= setIfNotNull(() -> extractValue("receivingConfirmation.potwierdzenieOdbioruSposob", valueParams, functionParams, String.class), SposobPrzekazaniaPotwierdzeniaOdbioruPocztex2021Enum::valueOf, potwierdzenieOdbioruPocztex2021Type::setSposobPotwierdzeniaOdbioru);

        if (shouldSet) {
            return Optional.of(potwierdzenieOdbioruPocztex2021Type);
        }

        return Optional.empty();
    }

    /**
     * Casts the PlacowkaPocztowaType object to the new type by copying its fields.
     *
     * @param source Object to cast to new type.
     * @param targetClass The class of the type to return.
     * @return The object casted to the new type.
     */
    public static <T extends PlacowkaPocztowaType> T castPostOfficeType(PlacowkaPocztowaType source, Class<T> targetClass) {
        // Only fields declared directly on PlacowkaPocztowaType are copied. Fields of its
        // superclasses and of the target subclass keep their constructor defaults. The copy is
        // shallow, so nested objects and lists are shared with source. targetClass needs an
        // accessible no-argument constructor.
        try {
            T target = targetClass.getDeclaredConstructor().newInstance();

            for (Field field : PlacowkaPocztowaType.class.getDeclaredFields()) {
                field.setAccessible(true);
                field.set(target, field.get(source));
            }

            return target;
        } catch (Exception e) {
            throw new RuntimeException("Post Office casting failed", e);
        }
    }

    /**
     * Calls the method that returns the value ("getter").
     * If the value is non-null, it passes it to the given method ("setter").
     *
     * @param supplier Method that receives a value (e.g. localPhone::getValue)
     * @param setter Method that sets up a value (e.g. adresType::setKodPocztowy)
     *
     * @return "true", if Value was accepted by "setter". Otherwise, return "false".
     */
    public static <V> boolean setIfNotNull(Supplier<V> supplier, Consumer<V> setter) {
        // This overload catches nothing. A value of the wrong runtime type for the setter fails
        // with ClassCastException during this call instead of being skipped.
        V value = supplier.get();
        if (value != null) {
            setter.accept(value);
            return true;
        }
        return false;
    }

    /**
     * Calls the method that returns the value ("getter").
     * If the value is non-null, it passes it to the given method ("setter").
     *
     * @param supplier Method that receives a value (e.g. localPhone::getValue)
     * @param converter Method that converts the value from the "supplier" to the type acceptable for the "setter"
     * @param setter Method that sets up a value (e.g. adresType::setKodPocztowy)
     *
     * @return "true", if Value was accepted by "converter" and "setter". Otherwise, return "false".
     */
    public static <V, R> boolean setIfNotNull(Supplier<V> supplier, Function<V, R> converter, Consumer<R> setter) {
        // Only the supplier call sits outside the try, so a ClassCastException from extractValue
        // still propagates. Any exception from the converter or the setter is swallowed and
        // reported as false. For example, an enum valueOf given a name that is not a constant, or
        // given different letter case, leaves the field unset without an error, and the caller's
        // shouldSet flag stays unchanged.
        V rawValue = supplier.get();
        if (rawValue == null) {
            return false;
        }
        try {
            R value = converter.apply(rawValue);
            if (value == null) {
                return false;
            }
            setter.accept(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> T extractValue(String key,
                                     Map<String, Variable> valueParams,
                                     Map<String, FunctionCall> functionParams,
                                     Class<T> type) {
        Object value = null;

        // Same precedence as the untyped overload: a value variable that is present but null hides
        // the function, and the method returns null.
        if (valueParams.containsKey(key)) {
            value = valueParams.get(key).getValue();
        } else if (functionParams.containsKey(key)) {
            value = functionParams.get(key).call();
        }

        if (value == null) return null;

        // Arrays are rebuilt element by element into a new array of the requested component type.
        // For example, a Double[] of {2.0, 3.7} requested as Integer[] becomes {2, 3}. If an array
        // type is requested but the value is not an array, the value falls through to convertValue
        // and the cast there throws.
        if (type.isArray()) {
            Class<?> componentType = type.getComponentType();
            if (value.getClass().isArray()) {
                int length = Array.getLength(value);
                Object convertedArray = Array.newInstance(componentType, length);
                for (int i = 0; i < length; i++) {
                    Object element = Array.get(value, i);
                    Object converted = convertValue(element, componentType);
                    Array.set(convertedArray, i, converted);
                }
                return (T) convertedArray;
            }
        }

        return (T) convertValue(value, type);
    }

    /**
     * Converts a non-null value to type. Numbers are converted only for the boxed Integer, Long,
     * Float and Double targets. Any other target, including primitive classes and BigDecimal, must
     * already match or the cast throws ClassCastException.
     */
    private static <T> Object convertValue(Object value, Class<T> type) {
        if (value == null) return null;

        // intValue and longValue truncate toward zero, and floatValue may round. For example, 2.9
        // becomes 2 for Integer, and -2.9 becomes -2.
        if (Number.class.isAssignableFrom(type) && value instanceof Number number) {
            if (type == Integer.class) return number.intValue();
            if (type == Long.class) return number.longValue();
            if (type == Float.class) return number.floatValue();
            if (type == Double.class) return number.doubleValue();
        }

        if (type.isInstance(value)) {
            return value;
        }

        // This is reached only when value is not an instance of type, so the cast always throws
        // ClassCastException here.
        return type.cast(value);
    }

    /**
     * An out-of-range index or a null array gives null instead of throwing. This lets parallel
     * arrays of unequal length leave fields unset instead of failing.
     */
    public static <T> T getValueAt(T[] array, int index) {
        if (array != null && index >= 0 && index < array.length) {
            return array[index];
        }
        return null;
    }
}
