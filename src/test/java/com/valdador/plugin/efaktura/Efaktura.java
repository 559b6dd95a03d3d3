/*
 * Shared test helpers for the e-invoice plugin: fixture prepares the server once, process,
 * variables, set and document work on workflow processes and archive documents, and get, getBytes,
 * post, send and upload call the plugin's controllers over HTTP. Every HTTP helper builds its
 * request through request(), which fixes the base URL and the admin Basic header. Call fixture
 * first, because process and document need the process definition and the document classes it
 * adds.
 */
package com.valdador.plugin.efaktura;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The e-invoice plugin of the running start: its beans, requests to its controllers signed in as
 * admin, and what its jobs find in the server (the templates' document class, a process with the
 * variables its applications set).
 */
final class Efaktura {

	/**
	 * Used both to find the plugin in StandIn and as the path segment of every controller URL
	 * built by request().
	 */
	static final String KEY = "com.valdador.plugin-efaktura";
	static final String TEMPLATES = "Plus E-faktura Templates";

	/**
	 * One client serves every request the helpers send.
	 */
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	/**
	 * Basic credentials are Base64 of "admin:", so user admin with an empty password; request()
	 * adds this header to every call.
	 */
	private static final String AUTHORIZATION = "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes(StandardCharsets.UTF_8));
	/**
	 * Read and set only inside the synchronized fixture, so the classes and the process are added
	 * at most once in the JVM, whichever test class calls first.
	 */
	private static boolean prepared;

	private Efaktura() {
	}

	/** The templates' document class (with the indexes the module fills) and the process the applications run in. */
	static synchronized void fixture() throws Exception {
		// Runs before the prepared check on every call, not only on the first.
		StandIn.server();
		if (!prepared) {
			DocumentClass templates = new DocumentClass();
			templates.setName(TEMPLATES);
			// Four string indexes, then two long ones; index() in the tests reads "Priorytet" and
			// "Identyfikator szablonu" back as Long values.
			for (String index : new String[] { "Email dostawcy", "Email odbiorcy", "Fraza", "Wystąpienie frazy" }) {
				templates.addIndex(new DocumentClassIndex(null, index, IndexType.STRING));
			}
			templates.addIndex(new DocumentClassIndex(null, "Priorytet", IndexType.LONG));
			templates.addIndex(new DocumentClassIndex(null, "Identyfikator szablonu", IndexType.LONG));
			HostStore.get().add(templates);
			// A class with no indexes, named by the EDI-to-PDF test as the conversions'
			// documentClassName.
			DocumentClass conversions = new DocumentClass();
			conversions.setName("Efaktura EDI templates");
			HostStore.get().add(conversions);
			// process() starts processes of "pefaktur"; the four variables all start as empty
			// strings and are the ones the applications and validators read or write.
			HostStore.get().define(new ProcessDefinition("pefaktur", "pefaktur-test", "E-invoice templates")
					.addActivity("templatesadministration", "Templates", "admin")
					.addVariable("templateId", "").addVariable("status", "").addVariable("result", "").addVariable("action", ""));
			// Set only after every add has run, so if one of them throws, the next call repeats
			// the whole setup.
			prepared = true;
		}
	}

	static <T> T bean(Class<T> type) throws Exception {
		return StandIn.plugin(KEY).getContext().getBean(type);
	}

	/**
	 * Arguments alternate name and value, e.g. values("a", "1", "b", "2") gives {a=1, b=2} in that
	 * order; an odd count throws at pairs[i + 1], and a repeated name keeps its first position but
	 * takes the later value.
	 */
	static Map<String, String> values(String... pairs) {
		Map<String, String> values = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		return values;
	}

	/** A new process of the templates' process with the variables' values. */
	static String process(String... variables) throws Exception {
		// Copied into a Map with Object values for the builder; no arguments start the process
		// with no variables given.
		Map<String, Object> values = new HashMap<>(values(variables));
		return ServiceFactory.getProcessService().createProcess(new ProcessBuilderDefinition("pefaktur-test", "admin", null, "pefaktur", values));
	}

	/** The variables of the process's open activity. */
	static Map<String, Object> variables(String processId) {
		// Takes the first open activity; the definition has a single activity, and an empty list
		// makes get(0) throw.
		String activityId = ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId();
		return ServiceFactory.getActivityService().getActivityContext(processId, activityId);
	}

	/** Sets a variable of the process's open activity. */
	static void set(String processId, String variable, Object value) {
		String activityId = ServiceFactory.getActivityService().getOpenActivitiesForProcess(processId).get(0).getActivityId();
		// Map.of throws on a null value, so a variable can't be set to null here.
		ServiceFactory.getActivityService().setActivityContext(processId, activityId, Map.of(variable, value));
	}

	/** Adds the file to the document class, attached to the process if one is given. */
	static WfDocument document(String className, String processId, String fileName, byte[] content) throws Exception {
		DocumentDefinition definition = new DocumentDefinition();
		// The class name must name an existing class, such as the two fixture adds.
		definition.setDocumentClassId(ServiceFactory.getDocumentClassService().getDocumentClass(className).getId());
		definition.setFileName(fileName);
		definition.setUserName("admin");
		// processId may be null, in which case the document is added without a process.
		definition.setProcessId(processId);
		definition.setInputStream(new ByteArrayInputStream(content));
		// Starts with no index values; tests then read the values the plugin writes.
		definition.setIndexes(new HashMap<>());
		return ServiceFactory.getDocumentService().addDocument(definition);
	}

	static HttpResponse<String> get(String path, String... parameters) throws Exception {
		// The "?" is always added, so get("configuration") requests ".../configuration?" with an
		// empty query.
		return CLIENT.send(request(path + "?" + form(parameters)).GET().build(), HttpResponse.BodyHandlers.ofString());
	}

	static HttpResponse<byte[]> getBytes(String path) throws Exception {
		return CLIENT.send(request(path).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	static HttpResponse<String> post(String path, String... parameters) throws Exception {
		return CLIENT.send(request(path).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form(parameters))).build(), HttpResponse.BodyHandlers.ofString());
	}

	static HttpResponse<String> send(String method, String path, String json) throws Exception {
		HttpRequest.Builder request = request(path);
		// The content type is set only with a body; a null json sends no body, as the DELETE calls
		// do.
		if (json != null) {
			request.header("Content-Type", "application/json");
		}
		return CLIENT.send(request.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
				.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A multipart POST with the file under the field and the other parameters. */
	static <T> HttpResponse<T> upload(String path, HttpResponse.BodyHandler<T> handler, String field, String fileName, byte[] content,
			String... parameters) throws Exception {
		// A fresh random boundary for each request.
		String boundary = "efaktura" + UUID.randomUUID();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Text fields go first, as name-value pairs like values(), each its own part.
		for (int i = 0; i < parameters.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameters[i] + "\"\r\n\r\n" + parameters[i + 1]
					+ "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(content);
		// The closing boundary ends with "--", which ends the multipart body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return CLIENT.send(request(path).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), handler);
	}

	private static HttpRequest.Builder request(String path) throws Exception {
		return HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + "/plugin/" + KEY + "/" + path))
				.header("Authorization", AUTHORIZATION);
	}

	private static String form(String... parameters) {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < parameters.length; i += 2) {
			// Only values are URL-encoded, names go as given: form("q", "a b", "x", "é") gives
			// "q=a+b&x=%C3%A9".
			form.append(form.length() > 0 ? "&" : "").append(parameters[i]).append('=')
					.append(URLEncoder.encode(parameters[i + 1], StandardCharsets.UTF_8));
		}
		return form.toString();
	}
}
