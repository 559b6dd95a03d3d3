/*
 * Enumerates session processing stages, each with a Polish description and three integer codes
 * kept as startStatus, successStatus and endStatus. The codes are fixed per constant and exposed
 * through plain getters.
 */
package com.valdador.plugin.plusksef.api.v1.enums;

public enum SessionStatus {
    /**
     * Success codes chain the stages: the 300 from PARTS_PROVIDED_CHECK is AUTHORISE's start code,
     * and so on through 340. GENERATE_UPO closes the chain with 200. End codes rise by 5 from 405
     * to 445, so no two stages share one.
     */
    PARTS_PROVIDED_CHECK("Weryfikacja poprawności dostarczonych elementów paczki",100,300,405),
    AUTHORISE("Autoryzacja procesu",300,310,410),
    SECURITY("Weryfikacja wyników podprocesu uwierzytelniania",310,315,415),
    DECRYPT_PARTS("Odszyfrowanie zaszyfrowanych części archiwum",315,320,420),
    MERGE_PARTS("Łączenie odszyfrowanych części w archiwum pierwotne",320,325,425),
    DECOMPRESS_PACKAGE("Dekompresja pierwotnego archiwum",325,330,430),
    EXPORT_AND_INIT_SP("Eksport danych oraz inicjalizacja podprocesów przetwarzania faktury",330,335,435),
    INVOICE("Weryfikacja wyników podprocesu przetwarzania faktury",335,340,440),
    GENERATE_UPO("Generowanie UPO",340,200,445);

    private final String description;
    private final int startStatus;
    private final int successStatus;
    private final int endStatus;

    SessionStatus(String description, int startStatus, int successStatus, int endStatus) {
        this.description = description;
        this.startStatus = startStatus;
        this.successStatus = successStatus;
        this.endStatus = endStatus;
    }

    public String getDescription() {
        return description;
    }

    public int getStartStatus() {
        return startStatus;
    }

    public int getSuccessStatus() {
        return successStatus;
    }

    public int getEndStatus() {
        return endStatus;
    }
}
