package com.talrarex.struts.action;

import com.valdador.pwfl.standin.StandIn;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A browser of the server's own pages (Struts actions and servlets) on the running start: keeps
 * its session, and signs in with HTTP Basic when it has a user.
 */
public final class ServerPages {

	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	private final String authorization;

	/** Signed in as the user with the password; not signed in for a null user. */
	public ServerPages(String user, String password) {
		this.authorization = user == null ? null
				: "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	public static ServerPages admin() {
		return new ServerPages("admin", "");
	}

	/** The page the form (names and values) posted to the path answers, which must be 200. */
	public String post(String path, String... nameValues) throws Exception {
		HttpResponse<String> response = send(path, "application/x-www-form-urlencoded",
				HttpRequest.BodyPublishers.ofString(form(nameValues)));
		if (response.statusCode() != 200) {
			throw new IllegalStateException(path + " answered " + response.statusCode() + ": " + response.body());
		}
		return response.body();
	}

	public HttpResponse<String> send(String path, String contentType, HttpRequest.BodyPublisher body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + path))
				.header("Content-Type", contentType).POST(body);
		if (authorization != null) {
			request.header("Authorization", authorization);
		}
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	public static String form(String... nameValues) {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		}
		return form.toString();
	}

	/** The text of the page's element of the id (its views mark what they show with ids). */
	public static String text(String page, String id) {
		Matcher element = Pattern.compile("id=\"" + Pattern.quote(id) + "\"[^>]*>(.*?)</", Pattern.DOTALL).matcher(page);
		if (!element.find()) {
			throw new AssertionError("No element " + id + " in " + page);
		}
		return element.group(1);
	}
}
