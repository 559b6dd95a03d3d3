package com.valdador.plugin.plusworkflow_dti_connector.license;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.pwfl.standin.Http;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class LicenseControllerTest {

    @Test
    void validateLicenseAnswersTheConnectorsLicenseState() throws Exception {
        HttpResponse<String> response = Http.plugin("GET", "com.valdador.plugin-plusworkflow-dti-connector", "api/validate/license", null);
        assertEquals(200, response.statusCode());
        assertEquals("{\"valid\":true}", response.body());
    }
}
