/*
 * Runs the SOAP datasource against a ProductCatalogServer started once with three products, plus
 * two authorizations, one basic and one WSSE. getProducts builds parameters for a GetProducts
 * request whose {category} placeholder is filled from @in.category. addProducts starts from those
 * parameters and swaps in an AddProducts request with array inputs. The tests read results with
 * rows and check what the server stored through catalog.getProducts. They also manage
 * authorizations over the plugin's HTTP API and fetch operations and request templates from the
 * service's WSDL. The server and the authorizations are shared by every test, and the server is
 * closed after the class.
 */
package com.valdador.plugin.datasource.soap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.soap.ProductCatalogServer;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SOAP datasource against a local product catalogue service (user "catalog", password "s3cret").
 */
class SoapDatasourceTest {

    static final String KEY = "com.valdador.plugin-soap-datasources";
    /**
     * SOAP 1.1 envelope whose %s is filled with the body element by String.format.
     */
    static final String ENVELOPE = "<s11:Envelope xmlns:s11=\"http://schemas.xmlsoap.org/soap/envelope/\"><s11:Header/><s11:Body>%s</s11:Body></s11:Envelope>";

    /**
     * Started in setup and closed in stop; its URL is the endpoint of every request.
     */
    static ProductCatalogServer catalog;

    @BeforeAll
    static void catalog() throws Exception {
        StandIn.server();
        catalog = ProductCatalogServer.start("catalog", "s3cret");
        catalog.addProduct("A1", "Apple", "1.50", "fruit");
        catalog.addProduct("P1", "Pear", "2.25", "fruit");
        catalog.addProduct("C1", "Carrot", "0.80", "vegetable");
        // authorizationConfig is a JSON string inside the JSON body, so its quotes are escaped
        // twice in the Java source: each \\\" becomes \" in the posted text.
        authorization("catalog-basic", "BASIC_AUTH", "{\\\"basic_auth_username\\\":\\\"catalog\\\",\\\"basic_auth_password\\\":\\\"s3cret\\\"}");
        authorization("catalog-wsse", "WSSE", "{\\\"wsse_username\\\":\\\"catalog\\\",\\\"wsse_password\\\":\\\"s3cret\\\"}");
    }

    @AfterAll
    static void stop() {
        catalog.close();
    }

    /**
     * Returns the raw response so callers can check the message as well as the side effect.
     */
    static HttpResponse<String> authorization(String id, String type, String config) throws Exception {
        return Http.plugin("POST", KEY, "authorizations", "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"description\":null,"
                + "\"authorizationType\":\"" + type + "\",\"authorizationConfig\":\"" + config + "\"}");
    }

    /** GetProducts of a category: code, name and price (a float) of each product. */
    static Map<String, String> getProducts(String authorizationId, String category) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("authorizationId", authorizationId);
        values.put("endpointUrl", catalog.getUrl());
        values.put("soapAction", ProductCatalogServer.NAMESPACE + "/GetProducts");
        values.put("requestMessage", String.format(ENVELOPE,
                "<c:GetProducts xmlns:c=\"http://standin.local/catalog\"><c:category>{category}</c:category></c:GetProducts>"));
        values.put("targetNamespace", ProductCatalogServer.NAMESPACE);
        values.put("inputParametersId", "category");
        values.put("inputParametersName", "Category");
        values.put("inputArrayTagName", "[\"\"]");
        values.put("outputParametersId", "code,name,price");
        values.put("outputParametersName", "Code,Name,Price");
        // price is typed float, so the catalogue's 1.50 comes back as 1.5 and 0.80 as 0.8.
        values.put("outputParametersType", "string,string,float");
        values.put("outputParametersXpath", "//ns:product,//ns:product/ns:name,//ns:product/ns:price");
        // code is taken from the c:code child of each ns:product node, while name and price have
        // XPaths straight to their own nodes and so leave the child name empty.
        values.put("outputParametersChildNodeName", "c:code,,");
        values.put("@in.category", category);
        return values;
    }

    /** AddProducts with one product element per ';'-separated value, answering the number added. */
    static Map<String, String> addProducts(String codes, String names) {
        // Starts from the GetProducts parameters with the WSSE authorization, then drops the
        // category input because every input is redefined below.
        Map<String, String> values = getProducts("catalog-wsse", null);
        values.remove("@in.category");
        values.put("soapAction", ProductCatalogServer.NAMESPACE + "/AddProducts");
        values.put("requestMessage", String.format(ENVELOPE, "<c:AddProducts xmlns:c=\"http://standin.local/catalog\"><c:product>"
                + "<c:code>{code}</c:code><c:name>{name}</c:name><c:price>{price}</c:price><c:category>{category}</c:category></c:product></c:AddProducts>"));
        values.put("inputParametersId", "code,name,price,category");
        values.put("inputParametersName", "Code,Name,Price,Category");
        // code and name are tagged c:product, so each of their ';'-separated values repeats the
        // product element. price and category have no tag and go into every repeated element as
        // single values, as the stored "S2 Cumin 9.99 spice" shows.
        values.put("inputArrayTagName", "c:product,c:product,,");
        values.put("outputParametersId", "added");
        values.put("outputParametersName", "Added");
        values.put("outputParametersType", "integer");
        values.put("outputParametersXpath", "//ns:added");
        values.put("outputParametersChildNodeName", "[\"\"]");
        values.put("@operation", "INSERT");
        values.put("@in.code", codes);
        values.put("@in.name", names);
        values.put("@in.price", "9.99");
        values.put("@in.category", "spice");
        return values;
    }

    static String rows(InvocationResult result) {
        assertTrue(result.isSuccessful(), result::toString);
        return ((CountedResult<?>) result.getReturned()).getData().toString();
    }

    @Test
    void soapDatasourceCallsTheServiceAndReadsTheResponse() throws Exception {
        // Basic authorization with category fruit returns A1 and P1 in the order the server holds
        // them.
        assertEquals("[{code=A1, price=1.5, name=Apple}, {code=P1, price=2.25, name=Pear}]",
                rows(StandIn.run("soapDatasource", getProducts("catalog-basic", "fruit"))));

        // An empty category lists all three products, and every name contains "a". Sorted by name
        // descending this gives Pear, Carrot, Apple. Start 0 and limit 2 keep the first two, while
        // getTotal still reports all 3 matching rows.
        Map<String, String> page = getProducts("catalog-basic", "");
        page.putAll(Map.of("@filter.name", "a", "@sort", "name", "@dir", "DESC", "@start", "0", "@limit", "2"));
        InvocationResult result = StandIn.run("soapDatasource", page);
        assertEquals("[{code=P1, price=2.25, name=Pear}, {code=C1, price=0.8, name=Carrot}]", rows(result));
        assertEquals(3, ((CountedResult<?>) result.getReturned()).getTotal());
    }

    @Test
    void arrayValuesRepeatTheirElementAndValuesAreEscaped() throws Exception {
        // The '&' and angle brackets in the name are escaped when placed in the XML, so the server
        // stores the text unchanged, and the response reports 2 added.
        assertEquals("[{added=2}]", rows(StandIn.run("soapDatasource", addProducts("S1;S2", "Salt & <Pepper>;Cumin"))));
        // The last two stored products are the ones just added, in input order.
        List<String[]> products = catalog.getProducts();
        assertEquals("S2 Cumin 9.99 spice", String.join(" ", products.get(products.size() - 1)));
        assertEquals("Salt & <Pepper>", products.get(products.size() - 2)[1]);

        // Two codes but one name under the same tag c:product gives arrays of unequal length, and
        // the call fails with this message.
        assertEquals("Array variables for xml tag: c:product has different length",
                StandIn.run("soapDatasource", addProducts("S3;S4", "Nutmeg")).getError().getMessage());
    }

    @Test
    void xmlResponseIsTheWholeResponseAndCallsWithoutCredentialsAreRefused() throws Exception {
        Map<String, String> raw = getProducts("catalog-basic", "vegetable");
        // The output id xmlResponse with XPath "/" returns the whole response document as one
        // string.
        raw.putAll(Map.of("outputParametersId", "xmlResponse", "outputParametersName", "Response", "outputParametersType", "string",
                "outputParametersXpath", "/", "outputParametersChildNodeName", "[\"\"]"));
        assertTrue(rows(StandIn.run("soapDatasource", raw)).contains("<c:name>Carrot</c:name>"));

        // An empty authorization id sends no credentials, and the server's 401 shows in the error;
        // a wrong password below gives the same.
        assertTrue(StandIn.run("soapDatasource", getProducts("", "fruit")).getError().getMessage().contains("401"));
        authorization("catalog-wrong", "BASIC_AUTH", "{\\\"basic_auth_username\\\":\\\"catalog\\\",\\\"basic_auth_password\\\":\\\"guess\\\"}");
        assertTrue(StandIn.run("soapDatasource", getProducts("catalog-wrong", "fruit")).getError().getMessage().contains("401"));
    }

    @Test
    void authorizationsAreManagedOverHttp() throws Exception {
        // Same double escaping as in setup, since the config is a string inside JSON.
        String bearer = "{\\\"bearer_token_value\\\":\\\"t0k\\\"}";
        assertEquals("{\"success\":true,\"message\":\"Authorization created.\"}", authorization("crm", "BEARER_TOKEN", bearer).body());
        assertEquals("{\"success\":false,\"message\":\"Authorization crm already exists.\"}", authorization("crm", "BEARER_TOKEN", bearer).body());
        // Modifying replaces name, description and token in one request.
        assertEquals("{\"success\":true,\"message\":\"Authorization modified.\"}", Http.plugin("POST", KEY, "authorizations/crm",
                "{\"id\":\"crm\",\"name\":\"CRM\",\"description\":\"CRM token\",\"authorizationType\":\"BEARER_TOKEN\","
                        + "\"authorizationConfig\":\"" + bearer.replace("t0k", "t1k") + "\"}").body());
        String listed = Http.plugin("GET", KEY, "authorizations?query=CR&start=0&limit=10", null).body();
        // The query CR matches the new name. The listed config shows the token under the key
        // "token", not under the posted key.
        assertTrue(listed.startsWith("{\"total\":1,") && listed.contains("\\\"token\\\":\\\"t1k\\\"") && listed.contains("\"name\":\"CRM\""), listed);
        assertEquals("{\"success\":true,\"message\":\"Authorization deleted.\"}", Http.plugin("DELETE", KEY, "authorizations/crm", null).body());
        assertTrue(Http.plugin("GET", KEY, "authorizations?query=crm", null).body().startsWith("{\"total\":0,"));
    }

    @Test
    void wsdlGivesOperationsAndRequestTemplates() throws Exception {
        String wsdlUrl = catalog.getUrl() + "?wsdl";
        String operations = Http.plugin("POST", KEY, "wsdl/operations-from-url?wsdlUrl=" + encode(wsdlUrl), null).body();
        // Both operations come back in WSDL order, each with its binding, port type and SOAP
        // action.
        assertEquals("{\"wsdlUri\":\"" + wsdlUrl + "\",\"operations\":[{\"bindingName\":\"ProductCatalogBinding\",\"operationName\":\"GetProducts\","
                + "\"portTypeName\":\"ProductCatalogPortType\",\"soapAction\":\"http://standin.local/catalog/GetProducts\"},"
                + "{\"bindingName\":\"ProductCatalogBinding\",\"operationName\":\"AddProducts\",\"portTypeName\":\"ProductCatalogPortType\","
                + "\"soapAction\":\"http://standin.local/catalog/AddProducts\"}]}", operations);

        // The template fills each AddProducts field with a {field} placeholder and lists those
        // field names as inputParameters, matching the placeholders getProducts and addProducts
        // use.
        String request = Http.plugin("POST", KEY, "wsdl/request?wsdlUri=" + encode(wsdlUrl)
                + "&portType=ProductCatalogPortType&operation=AddProducts&binding=ProductCatalogBinding", null).body();
        assertTrue(request.startsWith("{\"endpointUrl\":\"" + catalog.getUrl() + "\",\"targetNamespace\":\"http://standin.local/catalog\""), request);
        assertTrue(request.contains("<ns1:code>{code}</ns1:code>") && request.endsWith("\"inputParameters\":[\"code\",\"name\",\"price\",\"category\"]}"), request);

        // an uploaded WSDL is kept to generate requests from
        String wsdl = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(wsdlUrl)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        // Uploading the WSDL's XML answers a file: URI, which can then be passed to wsdl/request
        // just like a URL.
        String uploaded = upload("wsdl/operations-from-xml", "wsdlXml", "catalog.wsdl", wsdl).body();
        // The URI is cut out between the fixed opening of the response and the start of the
        // operations field.
        String uri = uploaded.substring("{\"wsdlUri\":\"".length(), uploaded.indexOf("\",\"operations\""));
        assertTrue(uri.startsWith("file:") && uploaded.contains("\"operationName\":\"GetProducts\""), uploaded);
        assertTrue(Http.plugin("POST", KEY, "wsdl/request?wsdlUri=" + encode(uri) + "&portType=ProductCatalogPortType&operation=GetProducts"
                + "&binding=ProductCatalogBinding", null).body().endsWith("\"inputParameters\":[\"category\"]}"));

        // An empty wsdlUrl answers an errorMessage instead of operations.
        assertTrue(Http.plugin("POST", KEY, "wsdl/operations-from-url?wsdlUrl=", null).body()
                .startsWith("{\"errorMessage\":\"No parameters specified!\","));
    }

    static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Sends a single-part multipart/form-data POST directly, with the given field and file name,
     * closed by the boundary followed by "--". It authenticates with Basic of Http.ADMIN and an
     * empty password.
     */
    static HttpResponse<String> upload(String path, String field, String fileName, String content) throws Exception {
        String boundary = "----soap-test";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: text/xml\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + "/plugin/"
                + KEY + "/" + path)).POST(HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString((Http.ADMIN + ":").getBytes(StandardCharsets.UTF_8)))
                .build(), HttpResponse.BodyHandlers.ofString());
    }
}
