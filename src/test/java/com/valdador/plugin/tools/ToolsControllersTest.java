package com.valdador.plugin.tools;

import static com.valdador.plugin.tools.ToolsFixtures.KEY;
import static com.valdador.plugin.tools.ToolsFixtures.activity;
import static com.valdador.plugin.tools.ToolsFixtures.document;
import static com.valdador.plugin.tools.ToolsFixtures.documentClass;
import static com.valdador.plugin.tools.ToolsFixtures.process;
import static com.valdador.plugin.tools.ToolsFixtures.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdador.cuf.currency.ExchangeService;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.email.configuration.EmailConfigurationService;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.StructureService;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ToolsControllersTest {

    /**
     * One Gson instance, shared by all tests, parses bodies and turns expected values into JSON
     * elements for comparison.
     */
    private static final Gson GSON = new Gson();

    /**
     * Sends a bodiless GET under the plugin key and fails, showing the path and body, on any
     * status other than 200.
     */
    private static String get(String path) throws Exception {
        HttpResponse<String> response = Http.plugin("GET", KEY, path, null);
        assertEquals(200, response.statusCode(), path + ": " + response.body());
        return response.body();
    }

    /**
     * Same check as get, for the endpoints that are reached by POST.
     */
    private static String post(String path) throws Exception {
        HttpResponse<String> response = Http.plugin("POST", KEY, path, null);
        assertEquals(200, response.statusCode(), path + ": " + response.body());
        return response.body();
    }

    @Test
    void documentClassesAreListedByNameIdAndIndexes() throws Exception {
        DocumentClass contracts = documentClass("Contracts", "number", "partner");
        String id = contracts.getId().toString();

        // toJsonTree turns the expected name or id into the same kind of JSON element the array
        // holds, so contains compares like with like.
        assertTrue(GSON.fromJson(get("docs/classNames"), JsonArray.class).contains(GSON.toJsonTree(contracts.getName())));
        assertTrue(GSON.fromJson(get("docs/classIds"), JsonArray.class).contains(GSON.toJsonTree(contracts.getId())));
        // classIdsAndNames maps each class id, as a string key, to its name.
        assertEquals(contracts.getName(), GSON.fromJson(get("docs/classIdsAndNames"), JsonObject.class).get(id).getAsString());
        // The two index names given at creation must give exactly two entries.
        assertEquals(2, GSON.fromJson(get("docs/classIndexesIdsAndNames/" + id), JsonObject.class).size());
        // Only checks that at least one quoted name is returned.
        assertTrue(get("docs/classSourceNames").contains("\""));
        // docClassList filters by query and pages with start and limit; the name is encoded
        // because it is sent as a query value.
        JsonObject list = GSON.fromJson(get("docs/docClassList?query=" + URLEncoder.encode(contracts.getName(), StandardCharsets.UTF_8)
                + "&start=0&limit=10"), JsonObject.class);
        assertEquals(1, list.get("total").getAsInt());
        assertEquals(id, list.getAsJsonArray("data").get(0).getAsJsonObject().get("docClassId").getAsString());
    }

    @Test
    void indexesOfAClassAreListedOrTheErrorIsAnswered() throws Exception {
        DocumentClass orders = documentClass("Orders", "number", "customer");
        // URLEncoder encodes spaces as plus signs, which a path segment doesn't read as spaces, so
        // they are replaced with %20.
        String name = URLEncoder.encode(orders.getName(), StandardCharsets.UTF_8).replace("+", "%20");

        // query=cust filters the index names, which leaves customer as the first entry.
        JsonObject indexes = GSON.fromJson(get("docs/documentClassIndexList/" + name + "?query=cust&start=0&limit=10"), JsonObject.class);
        assertEquals("customer", indexes.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
        // An unknown class still answers 200, with a single data entry of type Server error
        // instead of an HTTP error.
        JsonObject unknown = GSON.fromJson(get("docs/documentClassIndexList/nosuchclass?query=&start=0&limit=10"), JsonObject.class);
        assertEquals("Server error", unknown.getAsJsonArray("data").get(0).getAsJsonObject().get("type").getAsString());

        // The dpwe variant lists all indexes for an empty query, and without a class segment it
        // returns one placeholder entry.
        JsonObject dpwe = GSON.fromJson(get("dpwe/docClassIndexList/" + name + "?query=&start=0&limit=10"), JsonObject.class);
        assertEquals(2, dpwe.get("total").getAsInt());
        JsonObject none = GSON.fromJson(get("dpwe/docClassIndexList?query=&start=0&limit=10"), JsonObject.class);
        assertEquals("No selected Documents Class", none.getAsJsonArray("data").get(0).getAsJsonObject().get("docClassIndexDesc").getAsString());
    }

    @Test
    void classesOfTheActivityDocumentsAndTheirVersionsAreListed() throws Exception {
        DocumentClass reports = documentClass("Reports");
        String processId = process(Map.of());
        WfDocument report = document(reports, "report.txt", "v1".getBytes(StandardCharsets.UTF_8), processId);

        // The document was attached in the process's current activity, so the class listing for
        // that activity must start with its class.
        JsonObject classes = GSON.fromJson(post("docs/info/class?processId=" + processId + "&activityId=" + activity(processId)), JsonObject.class);
        assertEquals(reports.getName(), classes.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());

        // The version path takes the class id, then the document id; a single upload gives one
        // version.
        JsonObject versions = GSON.fromJson(get("docs/version/" + reports.getId() + "/" + report.getId() + "/info"), JsonObject.class);
        assertEquals(1, versions.get("total").getAsInt());
        // The same single version must be found through the class id together with the process and
        // activity.
        JsonObject fromActivity = GSON.fromJson(post("docs/version/info?documentclassnames=" + reports.getId() + "&processid=" + processId
                + "&activityid=" + activity(processId)), JsonObject.class);
        assertEquals(1, fromActivity.get("total").getAsInt());
    }

    @Test
    void amountIsTranslatedAndCurrenciesArePaged() throws Exception {
        // The translation comes back URL-encoded and is decoded before it is compared.
        assertEquals("Dwana\u015bcie z\u0142otych pi\u0119\u0107dziesi\u0105t groszy",
                URLDecoder.decode(get("money/translate?money=12.50&currencyISOCode=PLN"), StandardCharsets.UTF_8));
        // an unknown currency gets the error text (not URL-encoded)
        assertTrue(get("money/translate?money=12.50&currencyISOCode=XYZ").endsWith("umaczenia"));
        // query=e filters the currency codes and limit 2 caps data at two entries, while total
        // still counts every match.
        JsonObject codes = GSON.fromJson(get("money/currencyISOCodes?query=e&start=0&limit=2"), JsonObject.class);
        assertEquals(2, codes.getAsJsonArray("data").size());
        assertTrue(codes.get("total").getAsInt() > 2);
        // The currency symbol is sent percent-encoded as UTF-8, and the returned words are decoded
        // before the prefix check.
        assertTrue(URLDecoder.decode(get("moneyConverter/result?numberToConvert=12&language=polish&currencySymbol=z%C5%82"),
                StandardCharsets.UTF_8).startsWith("Dwana\u015bcie"));
    }

    @Test
    void exchangeRateOfThePreviousTableIsAnswered() throws Exception {
        // Rates are stored for two consecutive days. Asking for the later day must answer the
        // earlier day's mid rate and table number, which is the previous table.
        ServiceFactory.lookup(ExchangeService.class).addRate("CHF", LocalDate.of(2031, 2, 3), "023/A/NBP/2031", 4.55);
        ServiceFactory.lookup(ExchangeService.class).addRate("CHF", LocalDate.of(2031, 2, 4), "024/A/NBP/2031", 4.57);

        JsonObject rate = GSON.fromJson(get("exchangerate/pln?currency=CHF&date=2031/02/04"), JsonObject.class);
        assertEquals(4.55, rate.get("mid").getAsDouble());
        assertEquals("023/A/NBP/2031", rate.get("no").getAsString());
        // PLN answers mid 1.0 although no PLN rate was stored.
        assertEquals(1.0, GSON.fromJson(get("exchangerate/pln?currency=PLN&date=2031/02/04"), JsonObject.class).get("mid").getAsDouble());
        // A day with no earlier rate is answered with status 500, so this call bypasses get, which
        // would fail the test.
        assertEquals(500, Http.plugin("GET", KEY, "exchangerate/pln?currency=CHF&date=2000/01/01", null).statusCode());
    }

    @Test
    void organizationalUnitsBarcodeFormatsAndEmailConfigurationsAreListed() throws Exception {
        String name = unique("Logistics ");
        ServiceFactory.lookup(StructureService.class).createOrganizationalUnit(new OrganizationalUnit(name, unique("LOG")));
        // init/jo answers an object whose name field is URL-encoded and, once decoded, holds the
        // new unit's name.
        assertTrue(URLDecoder.decode(GSON.fromJson(get("init/jo"), JsonObject.class).get("name").getAsString(), StandardCharsets.UTF_8).contains(name));

        // Filtering barcode formats by qr puts QR_CODE first.
        JsonObject formats = GSON.fromJson(get("pdf/barcodeFormats?query=qr&start=0&limit=10"), JsonObject.class);
        assertEquals("QR_CODE", formats.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());

        EmailConfiguration configuration = new EmailConfiguration();
        configuration.setName(unique("office"));
        ServiceFactory.lookup(EmailConfigurationService.class).save(configuration);
        // The saved configuration must appear by name in the raw JSON body of email/configs.
        assertTrue(get("email/configs").contains("\"name\":\"" + configuration.getName() + "\""));
    }

    @Test
    void lastExecutorIsAnsweredAndResourcesAreProxied() throws Exception {
        String processId = process(Map.of());
        // Accepting the first activity as admin makes admin its last executor.
        ServiceFactory.getActivityService().acceptActivity(new AcceptationDefinition(processId, activity(processId), "admin", "next"));
        String definitionId = ServiceFactory.getProcessService().getProcess(processId).getProcessDefinition().getProcessDefinitionId();
        // Processes from process() use a definition whose id starts with tools_proc, which is the
        // definition the executor lookup reads.
        assertTrue(definitionId.startsWith("tools_proc"));
        // varParamJson is an empty JSON object in percent-encoded form.
        assertEquals("admin", get("executor/getlogin?task=task&varParamJson=%7B%7D&processId=" + processId));

        Path resource = Files.createTempFile("proxied", ".txt");
        Files.writeString(resource, "proxied content");
        // The proxy is given the temp file's URI as an encoded query value and must answer with
        // the file's content.
        assertEquals("proxied content", get("proxy?path=" + URLEncoder.encode(resource.toUri().toString(), StandardCharsets.UTF_8)));
    }
}
