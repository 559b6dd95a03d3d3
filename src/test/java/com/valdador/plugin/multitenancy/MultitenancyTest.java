/*
 * Drives the multitenancy plugin's REST endpoints over real HTTP on the local server, with a
 * MultitenancyServer started once for the class as the outside party. connect() starts both,
 * offers one XPDL package and saves the working connection settings in the plugin. Most tests then
 * call an endpoint and read what the outside server recorded through last(kind). Requests pass
 * through request(), json() and success() in turn: the first adds an admin Basic header, the
 * second checks for status 200 and parses JSON, and the third reads the success flag. All tests
 * share one saved connection, so the one test that changes it restores it in a finally block.
 */
package com.valdador.plugin.multitenancy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrarex.database.authorization.Right;
import com.valdador.plugin.multitenancy.synchronization.rights.RightSnapshot;
import com.valdador.plugin.multitenancy.synchronization.rights.RightsBuilder;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.standin.multitenancy.MultitenancyServer;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The multitenancy plugin administers an outside multitenancy server (a local replacement here): its connection
 * settings, clients, packages, and the synchronization of the local users, groups, structure, rights, search views,
 * process configuration and archive to it.
 */
class MultitenancyTest {

	static final HttpClient CLIENT = HttpClient.newHttpClient();
	static final ObjectMapper JSON = new ObjectMapper();
	/**
	 * Set in connect() and used by the tests and by last(); null before that.
	 */
	static MultitenancyServer mt;

	@BeforeAll
	static void connect() throws Exception {
		StandIn.server();
		// The outside server accepts the user mtadmin with password secret and knows the client
		// tenant1, on which the later tests rely.
		mt = MultitenancyServer.start("mtadmin", "secret", "tenant1");
		// Makes invoices.xpdl available, so the package test can list and load it.
		mt.offerXpdl("invoices.xpdl");
		// Saves the working URL and credentials in the plugin; every later status and sync check
		// assumes this succeeded.
		assertTrue(settings("secret").path("success").asBoolean());
	}

	@AfterAll
	static void stop() {
		mt.close();
	}

	static JsonNode settings(String password) throws Exception {
		return settings(mt.getUrl(), password);
	}

	static JsonNode settings(String url, String password) throws Exception {
		// Always sends the fixed user mtadmin; only the host and the password vary between calls.
		return json("POST", "multitenancy/settings",
				"{\"url\":\"" + url + "\",\"username\":\"mtadmin\",\"password\":\"" + password + "\"}");
	}

	static HttpResponse<String> request(String method, String path, String body) throws Exception {
		// The port is read from the running server, and every path sits under the plugin's own URL
		// prefix; a null body sends no body, as the GET and DELETE calls do.
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort()
				+ "/plugin/com.valdador.plugin-multitenancy/" + path))
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
				.header("Content-Type", "application/json")
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes(StandardCharsets.UTF_8)))
				.build();
		return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
	}

	static JsonNode json(String method, String path, String body) throws Exception {
		HttpResponse<String> response = request(method, path, body);
		// Any status other than 200 fails the test at once and shows the body; callers that expect
		// a refusal therefore check the success flag, not the status.
		assertEquals(200, response.statusCode(), response.body());
		return JSON.readTree(response.body());
	}

	static boolean success(String method, String path, String body) throws Exception {
		// path() yields a missing node rather than null, so a reply without success reads as
		// false.
		return json(method, path, body).path("success").asBoolean();
	}

	@Test
	void theAdministrationViewIsShown() throws Exception {
		HttpResponse<String> response = request("GET", "mt-administration", null);
		assertEquals(200, response.statusCode());
		assertTrue(response.body().contains("id=\"mt-administration\""));
	}

	@Test
	void theStatusTellsAWorkingConnectionFromWrongCredentialsAndAnUnknownHost() throws Exception {
		assertEquals(mt.getUrl(), json("GET", "multitenancy/settings", null).path("url").asText());
		assertEquals("OK", json("GET", "multitenancy/status", null).asText());
		try {
			// With the wrong password saved, the status must be WRONG_CREDENTIALS.
			settings("wrong");
			assertEquals("WRONG_CREDENTIALS", json("GET", "multitenancy/status", null).asText());
			// Binding port 0 picks a free port; the socket closes before the status is read, so
			// the saved URL points at a port with no listener.
			try (ServerSocket closed = new ServerSocket(0)) {
				settings("http://localhost:" + closed.getLocalPort() + "/", "secret");
			}
			assertEquals("UNKNOWN_HOST", json("GET", "multitenancy/status", null).asText());
		} finally {
			// Restores the working settings even if an assertion fails, because the other tests
			// depend on them.
			settings("secret");
		}
		assertEquals("OK", json("GET", "multitenancy/status", null).asText());
	}

	@Test
	void clientsAreAddedSynchronizedAndDeleted() throws Exception {
		assertTrue(success("POST", "multitenancy/clients/addchange", "{\"id\":\"tenant2\",\"name\":\"Second\"}"));
		assertTrue(json("GET", "multitenancy/clients/get", null).path("data").findValuesAsText("id").contains("tenant2"));
		// The defaults endpoint must report tenant1, the client the outside server was started
		// with.
		assertEquals("tenant1", json("GET", "multitenancy/clients/defaults", null).path("data").path("id").asText());
		assertTrue(success("POST", "multitenancy/clients/synchronize/tenant2", null));
		assertTrue(success("DELETE", "multitenancy/clients/delete/tenant2", null));
		// A second delete of the same client, and a sync of the deleted client, must both report
		// failure.
		assertFalse(success("DELETE", "multitenancy/clients/delete/tenant2", null));
		assertFalse(success("POST", "multitenancy/clients/synchronize/tenant2", null));
	}

	@Test
	void theReferenceDatabaseIsSetOnTheServer() throws Exception {
		assertTrue(success("POST", "multitenancy/settings/referenceDatabase", "{\"clientId\":\"tenant1\"}"));
		assertEquals("tenant1", json("GET", "multitenancy/settings/referenceDatabase", null).path("clientId").asText());
		// A client id unknown to the outside server is refused.
		assertFalse(success("POST", "multitenancy/settings/referenceDatabase", "{\"clientId\":\"nobody\"}"));
	}

	@Test
	void packagesAreLoadedListedSynchronizedAndUnloaded() throws Exception {
		assertEquals("invoices.xpdl", json("GET", "multitenancy/packages/xpdls", null).path("data").path(0).path("name").asText());
		assertTrue(success("POST", "multitenancy/packages/load?name=invoices.xpdl", null));
		// Loading the same package a second time still succeeds, while an unknown name fails.
		assertTrue(success("POST", "multitenancy/packages/load?name=invoices.xpdl", null));
		assertFalse(success("POST", "multitenancy/packages/load?name=missing.xpdl", null));
		JsonNode flat = json("GET", "multitenancy/packages/getflat", null);
		// The flat list must hold at least two entries, the first for invoices, and the tree must
		// hold the same count under its first child.
		assertTrue(flat.size() >= 2);
		assertEquals("invoices", flat.path(0).path("packageId").asText());
		assertEquals(flat.size(), json("GET", "multitenancy/packages/get", null).path("children").path(0).path("children").size());
		assertTrue(success("POST", "multitenancy/packages/refresh?id=invoices", null));

		// Something is out of sync before the synchronize call and nothing after it, and the
		// outside server then holds versions 1 and 2 of invoices for tenant1.
		assertTrue(json("GET", "multitenancy/packages/outOfSync", null).path("children").size() > 0);
		assertTrue(success("POST", "multitenancy/packages/synchronize", null));
		assertEquals(0, json("GET", "multitenancy/packages/outOfSync", null).path("children").size());
		assertTrue(mt.clientPackages("tenant1").get("invoices").containsAll(List.of(1L, 2L)));

		assertTrue(success("POST", "multitenancy/packages/changeprocesspackage",
				"{\"sourcePackage\":{\"packageId\":\"invoices\",\"version\":1},\"targetPackage\":{\"packageId\":\"invoices\",\"version\":2}}"));
		// Without a targetPackage the change is refused.
		assertFalse(success("POST", "multitenancy/packages/changeprocesspackage",
				"{\"sourcePackage\":{\"packageId\":\"invoices\",\"version\":1}}"));
		// Unloads the version of the last flat entry; a second unload of that version must fail.
		int last = flat.path(flat.size() - 1).path("version").asInt();
		assertTrue(success("POST", "multitenancy/packages/unload?id=invoices&version=" + last, null));
		assertFalse(success("POST", "multitenancy/packages/unload?id=invoices&version=" + last, null));
	}

	@Test
	void usersAreReadAndSynchronized() throws Exception {
		JsonNode users = json("GET", "multitenancy/users/get", null).path("data");
		assertTrue(users.findValuesAsText("userName").contains("admin"));
		// The users read locally are sent back unchanged, and the outside server must have
		// received exactly that array.
		assertTrue(success("POST", "multitenancy/users/sync", "{\"clients\":[\"tenant1\"],\"users\":" + users + "}"));
		assertEquals(users, last("users").path("users"));
	}

	@Test
	void groupsAreReadAndSynchronized() throws Exception {
		JsonNode groups = json("GET", "multitenancy/groups/get", null).path("data");
		assertTrue(success("POST", "multitenancy/groups/sync", "{\"clients\":[\"tenant1\"],\"groups\":" + groups + "}"));
		assertEquals(groups, last("groups").path("groups"));
	}

	@Test
	void theStructureIsReadForPositionsAndGroupsAndSynchronized() throws Exception {
		assertTrue(success("GET", "multitenancy/structure/get/tree", null));
		String group = json("GET", "multitenancy/groups/get", null).path("data").path(0).path("name").asText();
		// The group list is URL-encoded JSON, and the first group read from the groups endpoint
		// must come back first in the result.
		JsonNode structure = json("GET", "multitenancy/structure/getForPositions?jsonPositions=%5B%5D&jsonGroups="
				+ URLEncoder.encode("[\"" + group + "\"]", StandardCharsets.UTF_8), null);
		assertTrue(structure.path("success").asBoolean());
		assertEquals(group, structure.path("data").path("groups").path(0).path("name").asText());
		// A jsonPositions value that is not JSON gives success false, yet still with status 200.
		assertFalse(success("GET", "multitenancy/structure/getForPositions?jsonPositions=x&jsonGroups=%5B%5D", null));
		assertTrue(success("POST", "multitenancy/structure/sync", "{\"clients\":[\"tenant1\"],\"structure\":{\"units\":[],\"positions\":[]}}"));
		assertEquals("tenant1", last("structure").path("clients").path(0).asText());
	}

	@Test
	void rightsSearchViewsAndProcessConfigurationAreSentBuiltFromTheServer() throws Exception {
		// Only the client list is sent; the rights, views and process configuration are built on
		// the server side, so the test checks only that an array arrived.
		assertTrue(success("POST", "multitenancy/rights/sync", "{\"clients\":[\"tenant1\"]}"));
		assertTrue(last("rights").path("rights").isArray());
		assertTrue(success("POST", "multitenancy/views/sync", "{\"clients\":[\"tenant1\"]}"));
		assertTrue(last("views").path("views").isArray());
		assertTrue(success("POST", "multitenancy/processconfig/sync?pathToNotifications=/n&pathToTemplates=/t", "{\"clients\":[\"tenant1\"]}"));
		assertTrue(last("processconfig").path("processes").isArray());
	}

	@Test
	void theArchiveIsSentOnlyWithDevices() throws Exception {
		JsonNode devices = json("GET", "multitenancy/archive/devices", null).path("data");
		assertTrue(devices.size() > 0);
		// Counts the archive messages first, because an empty device list must send nothing and
		// leave the count unchanged.
		int sent = mt.received("archive").size();
		assertTrue(success("POST", "multitenancy/archive/sync", "{\"clients\":[\"tenant1\"],\"devices\":[]}"));
		assertEquals(sent, mt.received("archive").size());
		assertTrue(success("POST", "multitenancy/archive/sync", "{\"clients\":[\"tenant1\"],\"devices\":" + devices + "}"));
		assertEquals(devices, last("archive").path("devices"));
		assertTrue(last("archive").path("directories").isArray());
	}

	@Test
	void aRightOnOneDocumentClassIsSentWithTheClassName() throws Exception {
		DocumentClassService classes = ServiceFactory.getDocumentClassService();
		// Creates the class only when it is missing, so the test also passes when the class
		// already exists.
		if (classes.getDocumentClass("MTINVOICES") == null) {
			DocumentClass invoices = new DocumentClass();
			invoices.setName("MTINVOICES");
			classes.createDocumentClass(invoices);
		}
		Long id = classes.getDocumentClass("MTINVOICES").getId();
		// The first right names one class by its numeric id, and the builder must turn that id
		// into @token@ and carry the class name as token; the second right, on the DocClasses
		// level itself, keeps its level and gets no token.
		List<RightSnapshot> rights = new RightsBuilder().build(List.of(new Right("System.Archive.DocClasses." + id + ".read", Right.FULL),
				new Right("System.Archive.DocClasses", Right.SUB)));
		assertEquals("System.Archive.DocClasses.@token@.read", rights.get(0).getLevel());
		assertEquals("MTINVOICES", rights.get(0).getToken());
		assertEquals("System.Archive.DocClasses", rights.get(1).getLevel());
		assertEquals(null, rights.get(1).getToken());
	}

	static JsonNode last(String kind) {
		// Returns the newest message of the given kind, and fails with the kind as message if none
		// arrived, so a sync that sent nothing is caught here.
		List<JsonNode> received = mt.received(kind);
		assertFalse(received.isEmpty(), kind);
		return received.get(received.size() - 1);
	}
}
