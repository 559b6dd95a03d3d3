package com.valdador.plugin.efaktura.util;

import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * Klasa posiadająca wartości filtrów na szablonach
 */
@Data
@Builder
public class TemplateFilter {

    /**
     * ID szablonu
     */
    private Long id;

    /**
     * Lista adresów email od których szablony mają być zwrócone
     */
    private List<String> emailsFrom;

    /**
     * Adres email do którego szablony mają być zwrócone
     */
    private String emailTo;

    /**
     * Fraza, której szablony powinny zawierać
     */
    private String phrase;

    /**
     * Lokalizacja tekstu, którego szablony powinny zawierać
     */
    private TemplatePhraseLocation phraseLocation;

    /**
     * Priorytet wybrany w wyszukiwarce
     */
    private Integer priority;

    /**
     * Kolumna, po której sortowane są rekordy
     */
    private String sortBy;

    /**
     * Kierunek sortowania
     */
    private com.valdador.pwfl.search.SortDirection sortDirection;

    /**
     * ID pliku
     */
    private Long fileId;
}
