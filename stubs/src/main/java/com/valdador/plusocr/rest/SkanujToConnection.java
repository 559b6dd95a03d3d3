// Stands in for the PlusOCR plugin's client of the skanuj.to REST API (sign-in, OCR data of a document, removal of a document).
package com.valdador.plusocr.rest;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plusocr.invoicedata.OcrResult;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

public class SkanujToConnection {

    private static final ObjectMapper JSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final HttpClient client = HttpClient.newHttpClient();
    private final String apiUrl;
    private String token;

    public SkanujToConnection(String apiUrl) {
        this.apiUrl = apiUrl.endsWith("/") ? apiUrl : apiUrl + "/";
    }

    /** Signs in with the account's e-mail and password; true when the service gave a token. */
    public boolean authorizeUser(String email, String password) throws IOException, InterruptedException {
        String form = "email=" + URLEncoder.encode(email == null ? "" : email, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password == null ? "" : password, StandardCharsets.UTF_8);
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(apiUrl + "auth"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            return false;
        }
        JsonNode answer = JSON.readTree(response.body());
        token = answer.hasNonNull("token") ? answer.get("token").asText() : null;
        return token != null && !token.isEmpty();
    }

    /** The OCR data of the document (of the client, if one is given), or null when the service has no such document for the user. */
    public OcrResult getOCRData(String clientId, String docId) throws IOException, InterruptedException {
        String query = clientId == null || clientId.isEmpty() ? "" : "?clientId=" + URLEncoder.encode(clientId, StandardCharsets.UTF_8);
        HttpResponse<String> response = client.send(request("documents/" + URLEncoder.encode(docId, StandardCharsets.UTF_8) + "/ocr" + query).GET().build(),
                HttpResponse.BodyHandlers.ofString());
        return response.statusCode() == 200 ? JSON.readValue(response.body(), OcrResult.class) : null;
    }

    /** Removes the document; false when the service has no such document for the user. */
    public boolean deleteDocument(String docId) throws IOException, InterruptedException {
        HttpResponse<String> response = client.send(request("documents/" + URLEncoder.encode(docId, StandardCharsets.UTF_8)).DELETE().build(),
                HttpResponse.BodyHandlers.ofString());
        return response.statusCode() == 200;
    }

    private HttpRequest.Builder request(String path) {
        return HttpRequest.newBuilder(URI.create(apiUrl + path)).header("Authorization", "Bearer " + token);
    }
}
