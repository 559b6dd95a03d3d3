/*
 * Static helpers shared by the pickup point chooser. They turn a post office object into a chooser
 * row, test a row against the search text, and read the officeType parameter into an optional type
 * filter. Rows are string-keyed maps whose keys are the column ids that chooser declares.
 */
package com.valdador.plugin.plusenadawca.enadawca.datachoosers;

import com.valdador.plugin.plusenadawca.enadawca.stubs.PlacowkaPocztowaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.TypPlacowkiPocztowejEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class PlacowkaPocztowaDataRows {

    private PlacowkaPocztowaDataRows() {
    }

    /**
     * type holds the enum's value(), or null when the office has no type. The other fields are
     * copied as returned, so any of them may be null.
     */
    static Map<String, Object> toDataRow(PlacowkaPocztowaType placowka) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", placowka.getId());
        item.put("name", resolveName(placowka));
        item.put("description", resolveDescription(placowka));
        item.put("type", placowka.getTyp() != null ? placowka.getTyp().value() : null);
        item.put("postalCode", placowka.getKodPocztowy());
        item.put("city", placowka.getMiejscowosc());

        return item;
    }

    /**
     * A null or blank query accepts every row. Otherwise id is not searched, null values are
     * skipped, and each remaining value is tested case-insensitively as a substring. For example,
     * query "12-3" matches postalCode "12-345".
     */
    static boolean matchesQuery(Map<String, Object> item, String query) {
        if (query == null || query.isBlank()) {
            return true;
        }

        String lowerCaseQuery = query.toLowerCase();

        return Stream.of("name", "description", "type", "postalCode", "city")
                .map(item::get)
                .filter(Objects::nonNull)
                .map(Object::toString)
                .map(String::toLowerCase)
                .anyMatch(value -> value.contains(lowerCaseQuery));
    }

    /**
     * Returns null, meaning no filter, for null, blank, or ALL in any case with surrounding
     * spaces; for example " all " becomes "ALL". Any other text is trimmed, upper-cased and passed
     * to fromValue.
     */
    static TypPlacowkiPocztowejEnum parseOfficeType(String officeType) {
        if (officeType == null || officeType.isBlank()) {
            return null;
        }

        String normalizedOfficeType = officeType.trim().toUpperCase();

        if ("ALL".equals(normalizedOfficeType)) {
            return null;
        }

        return TypPlacowkiPocztowejEnum.fromValue(normalizedOfficeType);
    }

    /**
     * Uses nazwaWydruk when it has non-blank text and otherwise falls back to nazwa, which is
     * returned even if null.
     */
    private static String resolveName(PlacowkaPocztowaType placowka) {
        if (placowka.getNazwaWydruk() != null && !placowka.getNazwaWydruk().isBlank()) {
            return placowka.getNazwaWydruk();
        }

        return placowka.getNazwa();
    }

    /**
     * opis wins when it is non-blank. Otherwise the parts are joined, skipping null and blank
     * ones. Example: street "S", house "5" and a blank flat give address "S 5"; with postal code
     * "12-345" and city "C" the result is "12-345, C, S 5". If every part is empty, the result is
     * an empty string.
     */
    private static String resolveDescription(PlacowkaPocztowaType placowka) {
        String address = Stream.of(placowka.getUlica(), placowka.getNumerDomu(), placowka.getNumerLokalu())
                .filter(Objects::nonNull)
                .filter(value -> !value.isBlank())
                .collect(Collectors.joining(" "));

        if (placowka.getOpis() != null && !placowka.getOpis().isBlank()) {
            return placowka.getOpis();
        }

        return Stream.of(placowka.getKodPocztowy(), placowka.getMiejscowosc(), address)
                .filter(Objects::nonNull)
                .filter(value -> !value.isBlank())
                .collect(Collectors.joining(", "));
    }

}
