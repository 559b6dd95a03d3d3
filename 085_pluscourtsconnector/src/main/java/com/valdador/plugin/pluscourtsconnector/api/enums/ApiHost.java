/*
 * Lists the portal hosts the connector can reach, each with a base API URL and a display name.
 * getUrl lets a system property replace the built-in URL per constant. For example, setting
 * pluscourtsconnector.url.PORTAL_WAW_SA_GOV_PL changes only that constant's URL.
 */
package com.valdador.plugin.pluscourtsconnector.api.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum ApiHost {
    PORTAL_BIALYSTOK_SA_GOV_PL("https://portal.bialystok.sa.gov.pl/api", "Białystok"),
    PORTAL_GDANSK_SA_GOV_PL("https://portal.gdansk.sa.gov.pl/api", "Gdańsk"),
    PORTAL_KATOWICE_SA_GOV_PL("https://portal.katowice.sa.gov.pl/api", "Katowice"),
    PORTAL_KRAKOW_SA_GOV_PL("https://portal.krakow.sa.gov.pl/api", "Kraków"),
    PORTAL_LUBLIN_SA_GOV_PL("https://portal.lublin.sa.gov.pl/api", "Lublin"),
    PORTAL_LODZ_SA_GOV_PL("https://portal.lodz.sa.gov.pl/api", "Łódź"),
    PORTAL_POZNAN_SA_GOV_PL("https://portal.poznan.sa.gov.pl/api", "Poznań"),
    PORTAL_RZESZOW_SA_GOV_PL("https://portal.rzeszow.sa.gov.pl/api", "Rzeszów"),
    PORTAL_SZCZECIN_SA_GOV_PL("https://portal.szczecin.sa.gov.pl/api", "Szczecin"),
    PORTAL_WAW_SA_GOV_PL("https://portal.waw.sa.gov.pl/api", "Warszawa"),
    PORTAL_WROCLAW_SA_GOV_PL("https://portal.wroclaw.sa.gov.pl/api", "Wrocław"),
    CENTRAL_TESTAPI_WROCLAW_SA_GOV_PL("https://central-testapi.wroclaw.sa.gov.pl/api", "TESTv2");

    /**
     * Has no Lombok getter, since getUrl below applies the override and falls back to this value.
     */
    private final String url;
    @Getter
    private final String displayName;

    /**
     * The system property pluscourtsconnector.url.<constant name> points the portal elsewhere
     * (a local portal of tests).
     */
    public String getUrl() {
        return System.getProperty("pluscourtsconnector.url." + name(), url);
    }
}
