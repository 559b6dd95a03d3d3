/*
 * Exercises the plugin's prompt endpoint and its Prompt, PromptRetrieve and PromptCancel
 * components end to end, plus the registration of the Prompt event action. Each test goes through
 * the PlusAi helpers, whose service() call starts the server and the local AI service once and
 * writes the CONFIGURATION file, so the requests here can name that configuration. The expected
 * answers are lines taken from the messages or the file each test sends. The single service and
 * its request log are shared by all tests, so a test that inspects requests takes only the slice
 * that follows a size it recorded before its own call.
 */
package com.valdador.plugin.plusai;

import static com.valdador.plugin.plusai.PlusAi.CONFIGURATION;
import static com.valdador.plugin.plusai.PlusAi.http;
import static com.valdador.plugin.plusai.PlusAi.json;
import static com.valdador.plugin.plusai.PlusAi.process;
import static com.valdador.plugin.plusai.PlusAi.run;
import static com.valdador.plugin.plusai.PlusAi.variable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The prompt jobs: POST /plus-ai/prompt/run, the Prompt, PromptRetrieve and PromptCancel tasks and the
 * Prompt event action, against the local AI service.
 */
class PromptJobsTest {

    /**
     * Wraps the one endpoint the run tests use. The body is raw JSON built by string
     * concatenation, so the caller must escape any quote, backslash or newline, as the \\n and
     * schema strings below do.
     */
    static HttpResponse<String> prompt(String body) throws Exception {
        return http("POST", "plus-ai/prompt/run", body);
    }

    @Test
    void promptRunAnswersFromTheMessagesWithTheResponseId() throws Exception {
        // The system message has two lines and the question asks for the order number, so the
        // expected answer is exactly the first line. Lower-case "text" is accepted here, as well
        // as the "TEXT" used by the other tests.
        HttpResponse<String> response = prompt("{\"configurationId\":\"" + CONFIGURATION + "\","
                + "\"systemMessage\":\"Order number: ZAM-7\\nCustomer: Nowak\",\"userMessage\":\"Which order number?\","
                + "\"responseFormat\":\"text\"}");
        assertEquals(200, response.statusCode(), response.body());
        assertEquals("Order number: ZAM-7", json(response).get("response").asText());
        // Response ids are expected to carry the "resp_" prefix. Later tests feed such an id back
        // as previousResponseId or responseId.
        assertTrue(json(response).get("responseId").asText().startsWith("resp_"), response.body());
    }

    @Test
    void promptRunFillsTheSchemaWithTypedValues() throws Exception {
        // The schema travels as a JSON string inside the JSON body, so its quotes are escaped
        // twice: \\\" in the source becomes \" in the request and " once the plugin reads
        // jsonSchema. It types amount as a number, paid as a boolean and note as a string.
        String schema = "{\\\"type\\\":\\\"object\\\",\\\"properties\\\":{\\\"amount\\\":{\\\"type\\\":\\\"number\\\"},"
                + "\\\"paid\\\":{\\\"type\\\":\\\"boolean\\\"},\\\"note\\\":{\\\"type\\\":\\\"string\\\"}}}";
        // "12,50" uses a decimal comma and "yes" is a word. The checks below show the values come
        // back typed: 12.5 as a number, true as a boolean, and note, which the message never
        // mentions, as JSON null rather than an empty string.
        HttpResponse<String> response = prompt("{\"configurationId\":\"" + CONFIGURATION + "\",\"userMessage\":\"amount: 12,50\\npaid: yes\","
                + "\"responseFormat\":\"JSON_SCHEMA\",\"jsonSchema\":\"" + schema + "\"}");
        assertEquals(200, response.statusCode(), response.body());
        // The response field holds JSON text, so it is parsed a second time.
        JsonNode answer = PlusAi.JSON.readTree(json(response).get("response").asText());
        assertEquals(12.5, answer.get("amount").asDouble());
        assertTrue(answer.get("paid").asBoolean());
        assertTrue(answer.get("note").isNull());
    }

    @Test
    void promptRunAnswersMistakesWithBadRequestAndServiceFailuresWithBadGateway() throws Exception {
        // A JSON_SCHEMA format without jsonSchema and an unknown configuration id are caller
        // mistakes. Each is expected to give 400 with the message in the error field.
        HttpResponse<String> noSchema = prompt("{\"configurationId\":\"" + CONFIGURATION + "\",\"userMessage\":\"x\",\"responseFormat\":\"JSON_SCHEMA\"}");
        assertEquals(400, noSchema.statusCode());
        assertEquals("JSON schema is required for selected response format!", json(noSchema).get("error").asText());
        HttpResponse<String> unknown = prompt("{\"configurationId\":\"missing\",\"userMessage\":\"x\",\"responseFormat\":\"TEXT\"}");
        assertEquals(400, unknown.statusCode());
        assertEquals("Config \"missing\" does not exist", json(unknown).get("error").asText());

        // A fresh file name keeps this configuration apart from any other. It points at the same
        // service but with a key the service rejects with 401, which the plugin is expected to
        // report as 502 with the upstream code in its message.
        String wrongKey = PlusAi.unique("plusai-wrong-key");
        PlusAi.configure(wrongKey, PlusAi.service().getUrl(), "not-the-key");
        HttpResponse<String> refused = prompt("{\"configurationId\":\"" + wrongKey + "\",\"userMessage\":\"x\",\"responseFormat\":\"TEXT\"}");
        assertEquals(502, refused.statusCode());
        assertTrue(json(refused).get("error").asText().startsWith("Response failed! Code: 401."), refused.body());
    }

    @Test
    void promptRunStartsOverWhenThePreviousResponseIsGone() throws Exception {
        // The request log is shared by every test, so this count marks where this test's requests
        // begin.
        int before = PlusAi.service().getRequests().size();
        HttpResponse<String> response = prompt("{\"configurationId\":\"" + CONFIGURATION + "\",\"systemMessage\":\"Status: paid\","
                + "\"userMessage\":\"What status?\",\"responseFormat\":\"TEXT\",\"previousResponseId\":\"resp_gone\"}");
        assertEquals(200, response.statusCode(), response.body());
        assertEquals("Status: paid", json(response).get("response").asText());
        List<String> requests = PlusAi.service().getRequests().subList(before, PlusAi.service().getRequests().size());
        // Exactly two requests are expected. The first carries the unknown previous_response_id
        // "resp_gone", the retry carries no previous id, and the answer still comes from the
        // system message.
        assertEquals(2, requests.size(), requests.toString());
        assertTrue(requests.get(0).contains("\"previous_response_id\":\"resp_gone\""));
        assertFalse(requests.get(1).contains("previous_response_id"));
    }

    @Test
    void promptRunContinuesAPreviousResponseAndKeepsToTheTokenLimit() throws Exception {
        // The first call states the address. The second asks for it without stating it and links
        // the first response by its responseId, so the answer can only come from the earlier
        // exchange.
        HttpResponse<String> first = prompt("{\"configurationId\":\"" + CONFIGURATION + "\",\"userMessage\":\"The delivery address is Long Street 5 in Gdansk\","
                + "\"responseFormat\":\"TEXT\"}");
        HttpResponse<String> second = prompt("{\"configurationId\":\"" + CONFIGURATION + "\",\"userMessage\":\"Which delivery address?\","
                + "\"responseFormat\":\"TEXT\",\"maxOutputTokens\":4,\"previousResponseId\":\"" + json(first).get("responseId").asText() + "\"}");
        // maxOutputTokens 4 cuts the stored nine-word sentence to its first four words.
        assertEquals("The delivery address is", json(second).get("response").asText());
    }

    @Test
    void promptRunSendsTheAttachedFiles() throws Exception {
        // The PDF is archived through PlusAi.pdfFile, and the prompt passes only its id in the
        // fileId array. The expected answer is the PDF's second text line, so the file's text must
        // reach the service.
        long fileId = PlusAi.pdfFile("offer.pdf", "Offer valid until 2025-03-31", "Discount: 15 percent");
        HttpResponse<String> response = prompt("{\"configurationId\":\"" + CONFIGURATION + "\",\"userMessage\":\"What discount?\","
                + "\"responseFormat\":\"TEXT\",\"fileId\":[" + fileId + "]}");
        assertEquals(200, response.statusCode(), response.body());
        assertEquals("Discount: 15 percent", json(response).get("response").asText());
    }

    @Test
    void promptWritesTheAnswerToTheVariable() throws Exception {
        // The process starts with answer set to an empty string. The response parameter names that
        // variable, and the component is expected to overwrite it with the answer.
        String processId = process("plusai_prompt", Map.of("answer", ""));
        // Parameters go as name/value pairs: "@process" binds the run to the process, and fileId
        // "[]" is an empty JSON array of files.
        InvocationResult result = run("APPLICATION:plusai.dual.Prompt", "@process", processId, "configurationId", CONFIGURATION,
                "systemMessage", "Contract number: UM/3/2024\nSigned: 2024-05-01", "userMessage", "Give the contract number",
                "responseFormat", "text", "fileId", "[]", "response", "answer");
        assertTrue(result.isSuccessful(), String.valueOf(result));
        assertEquals("Contract number: UM/3/2024", variable(processId, "answer"));

        // The same component, run under the VARIABLE_SETTER kind with responseFormat "xml", must
        // fail.
        InvocationResult unknownFormat = run("VARIABLE_SETTER:plusai.dual.Prompt", "@process", processId, "configurationId", CONFIGURATION,
                "systemMessage", "", "userMessage", "x", "responseFormat", "xml", "fileId", "[]", "response", "answer");
        assertFalse(unknownFormat.isSuccessful());
    }

    @Test
    void promptRetrieveWritesTheStoredResponse() throws Exception {
        // This run through the endpoint creates the stored response whose id PromptRetrieve then
        // fetches into the variable stored.
        HttpResponse<String> run = prompt("{\"configurationId\":\"" + CONFIGURATION + "\",\"systemMessage\":\"Due date: 2024-06-30\","
                + "\"userMessage\":\"When is it due?\",\"responseFormat\":\"TEXT\"}");
        String processId = process("plusai_retrieve", Map.of("stored", ""));
        InvocationResult result = run("APPLICATION:plusai.dual.PromptRetrieve", "@process", processId, "configurationId", CONFIGURATION,
                "responseId", json(run).get("responseId").asText(), "response", "stored");
        assertTrue(result.isSuccessful(), String.valueOf(result));
        assertEquals("Due date: 2024-06-30", variable(processId, "stored"));
    }

    @Test
    void promptCancelCancelsAResponseStillQueued() throws Exception {
        // The response is created directly on the local service with background true, so it is
        // still queued and can be cancelled. The header carries the key the service was started
        // with.
        HttpResponse<String> started = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(PlusAi.service().getUrl() + "/v1/openai/responses"))
                .header("Ocp-Apim-Subscription-Key", PlusAi.SERVICE_KEY)
                .POST(HttpRequest.BodyPublishers.ofString("{\"background\":true,\"input\":[{\"role\":\"user\",\"content\":\"Summarize\"}]}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        String responseId = json(started).get("id").asText();
        String processId = process("plusai_cancel", Map.of("status", ""));
        // The last pair maps the status parameter to the process variable also named status, which
        // is expected to read "cancelled".
        InvocationResult cancelled = run("APPLICATION:plusai.dual.PromptCancel", "@process", processId, "configurationId", CONFIGURATION,
                "responseId", responseId, "status", "status");
        assertTrue(cancelled.isSuccessful(), String.valueOf(cancelled));
        assertEquals("cancelled", variable(processId, "status"));

        // This run has no "@process". A second cancel of the same id must fail with the service's
        // status message, and a blank id is rejected with the component's own message.
        InvocationResult again = run("APPLICATION:plusai.dual.PromptCancel", "configurationId", CONFIGURATION, "responseId", responseId);
        assertTrue(again.getError().getMessage().contains("Cannot cancel a response with status 'cancelled'"), String.valueOf(again));
        InvocationResult blank = run("APPLICATION:plusai.dual.PromptCancel", "configurationId", CONFIGURATION, "responseId", " ");
        assertEquals("Response ID is required.", blank.getError().getMessage());
    }

    @Test
    void promptEventActionIsRegisteredWithItsEvents() throws Exception {
        // Starts the server only; the event action is read from the component registry, never run.
        PlusAi.service();
        ComponentDefinition definition = StandIn.component(ComponentKind.EVENT_ACTION, "plusai.eventaction.Prompt").getDefinition();
        // The parameter ids must appear in exactly this order.
        assertEquals(List.of("configurationId", "systemMessage", "userMessage", "responseFormat", "jsonSchema", "fileId"),
                definition.getParameters().stream().map(parameter -> parameter.getId()).collect(Collectors.toList()));
        // getAttribute is untyped, so this cast relies on the registered events attribute being a
        // list of Event; success must come before failure.
        @SuppressWarnings("unchecked")
        List<EventActionDefinitionBuilder.Event> events = (List<EventActionDefinitionBuilder.Event>) definition.getAttribute("events");
        assertEquals(List.of("success", "failure"), events.stream().map(EventActionDefinitionBuilder.Event::getId).collect(Collectors.toList()));
    }
}
