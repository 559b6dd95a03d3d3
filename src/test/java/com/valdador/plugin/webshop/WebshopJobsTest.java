/*
 * Tests the webshop plugin's REST API on a running server. catalogue() seeds the data once: a
 * category, an active and an inactive supplier, five products through Hibernate, and an image
 * document class with three images of P-1. Each seeding step runs only when its marker (ws-tools
 * or ws-images) is missing, so repeated runs against the same database do not duplicate rows. The
 * expected counts follow from that seed: which products the listing hides, and how many images per
 * size it returns. call() sends the requests, checks for status 200 and parses the body.
 */
package com.valdador.plugin.webshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.webshop.category.entities.Category;
import com.valdador.plugin.webshop.product.entities.Product;
import com.valdador.plugin.webshop.product.entities.ProductStatus;
import com.valdador.plugin.webshop.supplier.entities.Supplier;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WebshopJobsTest {

    /**
     * Plugin key for the HTTP paths and for the configuration manager's initConfiguration call.
     */
    static final String KEY = "com.valdador.plugin-plus-webshop";
    static final ObjectMapper JSON = new ObjectMapper();

    static DocumentClass images;

    @BeforeAll
    static void catalogue() throws Exception {
        StandIn.server();
        try (Session session = HostDatabase.sessionFactory(Product.class).openSession()) {
            // The ws-tools category is the marker for the whole seed; when it exists, no row is
            // added again.
            if (session.createQuery("from Category where categoryId = 'ws-tools'").list().isEmpty()) {
                // Category, suppliers and products are persisted in one transaction and committed
                // together at the end.
                Transaction transaction = session.beginTransaction();
                Category tools = new Category();
                tools.setCategoryId("ws-tools");
                tools.setName("Tools");
                tools.setCategoryParentId("ws-root");
                tools.setCategoryFields("ean,color");
                tools.setDepartment("Maintenance");
                session.persist(tools);
                Supplier active = supplier("S-1", "Hammer & Co", true);
                Supplier closed = supplier("S-2", "Gone Ltd", false);
                session.persist(active);
                session.persist(closed);
                // P-3 is discontinued, P-4 belongs to the inactive supplier, and P-5 is restricted
                // to the group ws-blocked-buyers. The listing test expects only P-1, P-2 and P-5.
                session.persist(product("P-1", "Hammer", tools, active, ProductStatus.AVAILABLE, 12.5, "7001", null));
                session.persist(product("P-2", "Saw", tools, active, ProductStatus.AVAILABLE, 30.0, "7002", null));
                session.persist(product("P-3", "Drill", tools, active, ProductStatus.DISCONTINUED, 99.0, "7003", null));
                session.persist(product("P-4", "Chisel", tools, closed, ProductStatus.AVAILABLE, 5.0, "7004", null));
                session.persist(product("P-5", "Secret saw", tools, active, ProductStatus.AVAILABLE, 50.0, "7005", "ws-blocked-buyers"));
                transaction.commit();
            }
        }
        DocumentClassService classes = ServiceFactory.lookup(DocumentClassService.class);
        images = classes.getDocumentClass("ws-images");
        // Images are added only when the class is created here, so P-1 keeps exactly three images
        // across runs.
        if (images == null) {
            images = new DocumentClass();
            images.setName("ws-images");
            images.addIndex(new DocumentClassIndex(null, "productId", IndexType.STRING));
            images.addIndex(new DocumentClassIndex(null, "imageSize", IndexType.STRING));
            images.addIndex(new DocumentClassIndex(null, "imageOrder", IndexType.LONG));
            classes.createDocumentClass(images);
            // Two LARGE images, with orders 2 and 1, and one SMALL image, so the product view is
            // expected to show two large images and no medium ones.
            image("P-1", "LARGE", 2L);
            image("P-1", "LARGE", 1L);
            image("P-1", "SMALL", 1L);
        }
    }

    static Supplier supplier(String sapNo, String name, boolean active) {
        Supplier supplier = new Supplier();
        supplier.setSupplierSapNo(sapNo);
        supplier.setName(name);
        supplier.setNip("5250000000");
        supplier.setActive(active);
        return supplier;
    }

    /**
     * The Polish name repeats the name, and every product is sold in a unit of 1 pcs priced in
     * PLN.
     */
    static Product product(String id, String name, Category category, Supplier supplier, ProductStatus status, double price, String ean,
            String restrictedGroups) {
        Product product = new Product();
        product.setProductId(id);
        product.setName(name);
        product.setPolishProductName(name);
        product.setUnitSize(1L);
        product.setUnitName("pcs");
        product.setCategory(category);
        product.setSupplier(supplier);
        product.setStatus(status);
        product.setNettoPurchasePrice(price);
        product.setCurrency("PLN");
        product.setEan(ean);
        product.setRelatedCompany(false);
        product.setRestrictedGroups(restrictedGroups);
        return product;
    }

    /**
     * Fills each index of the class by its name and returns the new file's id. For example,
     * image("P-1", "LARGE", 2) stores the file P-1-LARGE-2.jpg.
     */
    static long image(String productId, String size, long order) {
        Map<Long, Object> indexes = new HashMap<>();
        for (DocumentClassIndex index : images.getIndexes()) {
            // Any index that is neither productId nor imageSize gets the order; in ws-images that
            // is only imageOrder.
            indexes.put(index.getId(), "productId".equals(index.getName()) ? productId : "imageSize".equals(index.getName()) ? size : order);
        }
        DocumentDefinition definition = new DocumentDefinition();
        definition.setDocumentClassId(images.getId());
        definition.setFileName(productId + "-" + size + "-" + order + ".jpg");
        definition.setUserName("admin");
        // The content is three bytes, not a real image; the tests only check the download links.
        definition.setInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
        definition.setIndexes(indexes);
        return ServiceFactory.getDocumentService().addDocument(definition).getFile().getId();
    }

    static JsonNode call(String method, String path, String json) throws Exception {
        HttpResponse<String> response = Http.plugin(method, KEY, path, json);
        assertEquals(200, response.statusCode(), response::body);
        // An empty body with status 200 gives null, which is how an unknown category is answered.
        return response.body().isEmpty() ? null : JSON.readTree(response.body());
    }

    @Test
    void openWebshopActionIsRegisteredWithItsDefinition() throws Exception {
        // The action must be registered under its class name with its script and seven parameters.
        ComponentDefinition action = StandIn.component(ComponentKind.ACTION, "webshop.actions.OpenWebshopAction").getDefinition();
        assertEquals("webshop.actions.OpenWebshopAction.name", action.getName());
        assertEquals("dist/open-webshop-action.js", action.getAttribute("ActionsScript"));
        assertEquals(7, action.getParameters().size());
    }

    @Test
    void categoriesAndSuppliersAreListedAndFoundByTheirBusinessKeys() throws Exception {
        JsonNode tools = call("GET", "api/categories/ws-tools", null);
        assertEquals("Tools", tools.get("name").asText());
        assertEquals("ws-root", tools.get("parentId").asText());
        // The comma-separated categoryFields string "ean,color" comes back as a JSON array.
        assertEquals("[\"ean\",\"color\"]", tools.get("categoryFields").toString());
        assertTrue(call("GET", "api/categories", null).toString().contains("\"id\":\"ws-tools\""));
        assertEquals(null, call("GET", "api/categories/no-such", null));

        assertEquals("Gone Ltd", call("GET", "api/suppliers/S-2", null).get("name").asText());
        assertEquals(false, call("GET", "api/suppliers/S-2", null).get("active").asBoolean());
        // The check is a minimum because suppliers from other runs or data may also exist.
        assertTrue(call("GET", "api/suppliers", null).size() >= 2);
    }

    @Test
    void productsOfActiveSuppliersAreFilteredPagedAndShowTheirImages() throws Exception {
        JsonNode all = call("POST", "api/products", "{\"docClassName\":\"ws-images\",\"filters\":[],\"page\":1,\"limit\":10}");
        // neither discontinued products nor those of inactive suppliers; restricted ones only hidden from the groups named
        assertEquals(3, all.get("totalProducts").asInt());
        assertEquals("P-1,P-2,P-5", all.get("products").get(0).get("id").asText() + "," + all.get("products").get(1).get("id").asText()
                + "," + all.get("products").get(2).get("id").asText());

        // The price range 10 to 20 together with the mixed-case query hAmM leaves only Hammer
        // (12.5). Saw (30) and Secret saw (50) fall outside the range.
        JsonNode cheap = call("POST", "api/products", "{\"docClassName\":\"ws-images\",\"filters\":[{\"name\":\"nettoPurchasePrice\","
                + "\"type\":\"RANGE\",\"dataType\":\"DOUBLE\",\"values\":[\"10\",\"20\"]}],\"searchQuery\":\"hAmM\"}");
        assertEquals(1, cheap.get("totalProducts").asInt());

        JsonNode hammer = call("POST", "api/products/P-1", "{\"docClassName\":\"ws-images\",\"filters\":[]}");
        assertEquals("Hammer", hammer.get("name").asText());
        assertEquals("Hammer & Co", hammer.get("supplier").get("name").asText());
        assertEquals("AVAILABLE", hammer.get("status").get("name").asText());
        // Both LARGE images of P-1 appear as download links; no MEDIUM image was added, so that
        // list is empty.
        assertEquals(2, hammer.get("images").get("large").size());
        assertTrue(hammer.get("images").get("large").get(0).asText().startsWith("api/documents/download/"));
        assertEquals(0, hammer.get("images").get("medium").size());
    }

    @Test
    void favouritesAreKeptPerUser() throws Exception {
        // Each POST answers with the user's whole favourites list, so after P-1 and P-2 it holds
        // two ids. This assumes the list starts empty.
        call("POST", "api/favourites", "{\"productId\":\"P-1\"}");
        JsonNode both = call("POST", "api/favourites", "{\"productId\":\"P-2\"}");
        assertEquals(2, both.size());
        // DELETE answers with the remaining list, and a later GET confirms that the removal
        // persisted.
        JsonNode left = call("DELETE", "api/favourites/P-1", null);
        assertEquals("[\"P-2\"]", left.toString());
        assertEquals("[\"P-2\"]", call("GET", "api/favourites", null).toString());
    }

    @Test
    void documentClassesAndConfigurationsAreListed() throws Exception {
        // Each class is listed by name only.
        assertTrue(call("GET", "api/documents/classes", null).toString().contains("{\"name\":\"ws-images\"}"));

        // the administrator loads the plugin's initial configuration through the configuration manager
        Http.plugin("POST", "com.valdador.plugin-plugin-configuration-manager", "configuration/file/" + KEY + "/initConfiguration", null);
        // The query CONF matches the configuration named config regardless of case; its content
        // after initConfiguration is the empty object.
        JsonNode configurations = call("GET", "api/configurations?query=CONF&start=0&limit=10", null);
        assertEquals(1, configurations.get("total").asInt());
        assertEquals("config", configurations.get("data").get(0).get("name").asText());
        assertEquals("{}", call("GET", "api/configurations/config", null).toString());
    }
}
