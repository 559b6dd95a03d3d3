package com.valdador.pwfl.web.controller.api.system;

import static com.talrarex.struts.action.ServerPages.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrarex.struts.action.ServerPages;
import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The server's system parameters: the JSON controller under /system/parameters and the Struts
 * configuration page, on the running start.
 */
class SystemParametersTest {

	/**
	 * The URL is built on the shared server's port, so the first call starts the server. Every
	 * answer must have status 200, and the body is the assertion message; the validation test
	 * therefore expects refused requests to come back as 200 with a message field.
	 */
	private static HttpResponse<String> request(String method, String path, String json) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + StandIn.server().getPort() + "/system/parameters/" + path))
				.header("Accept", "application/json")
				.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
		// Content-Type is sent only with a body; delete posts have no body and no such header.
		if (json != null) {
			request.header("Content-Type", "application/json");
		}
		HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode(), response.body());
		return response;
	}

	/**
	 * Only for endpoints that answer one JSON object; the category listing answers an array, so it
	 * calls request directly.
	 */
	private static JSONObject post(String path, String json) throws Exception {
		return new JSONObject(request("POST", path, json).body());
	}

	@Test
	void theControllerCreatesChangesListsAndDeletesParameters() throws Exception {
		// A TEXT parameter is created with value "10". The update then takes an array of key/value
		// pairs and changes it to "20", which is checked in the store rather than over HTTP.
		assertTrue(post("create", "{\"categoryName\":\"H15\",\"parameterKey\":\"h15.limit\",\"parameterType\":\"TEXT\",\"value\":\"10\"}")
				.getBoolean("success"));
		assertTrue(post("update", "[{\"parameterKey\":\"h15.limit\",\"value\":\"20\"}]").getBoolean("success"));
		assertEquals("20", ServiceFactory.getSystemParameterService().getParameter("h15.limit").getValueString());

		// The listing of category H15 must hold h15.limit first; the whole array is the failure
		// message.
		JSONArray parameters = new JSONArray(request("GET", "category?category=H15", null).body());
		assertEquals("h15.limit", parameters.getJSONObject(0).optString("key"), parameters.toString());

		// Delete takes the key as a query parameter; afterwards the service gives null for the
		// key.
		assertTrue(post("delete?parameterKey=h15.limit", null).getBoolean("success"));
		assertEquals(null, ServiceFactory.getSystemParameterService().getParameter("h15.limit"));
	}

	@Test
	void theControllerAnswersWhatIsWrongWithTheParameter() throws Exception {
		// Each refused create is identified by its message key: empty category, empty key,
		// COMBOBOX with an empty values list, and a key created twice.
		JSONObject answer = post("create", "{\"categoryName\":\"\",\"parameterKey\":\"h15.x\",\"parameterType\":\"TEXT\"}");
		assertEquals("Kategoria_nie_moze_byc_pusta", answer.getString("message"));
		answer = post("create", "{\"categoryName\":\"H15\",\"parameterKey\":\"\",\"parameterType\":\"TEXT\"}");
		assertEquals("Klucz_parametru_nie_moze_byc_pusty", answer.getString("message"));
		answer = post("create", "{\"categoryName\":\"H15\",\"parameterKey\":\"h15.c\",\"parameterType\":\"COMBOBOX\",\"values\":[]}");
		assertEquals("Brak_dodanych_wartosci", answer.getString("message"));
		// Only the second create of "h15.twice" is checked; the first creates the duplicate.
		post("create", "{\"categoryName\":\"H15\",\"parameterKey\":\"h15.twice\",\"parameterType\":\"TEXT\",\"value\":\"1\"}");
		answer = post("create", "{\"categoryName\":\"H15\",\"parameterKey\":\"h15.twice\",\"parameterType\":\"TEXT\",\"value\":\"1\"}");
		assertEquals("Parametr_juz_istnieje", answer.getString("message"));

		// The non-removable parameter is made through the service, since the JSON create takes no
		// removable flag. Deleting it is refused, and deleting an unknown key gives the not-exists
		// message.
		SystemParameter fixed = new SystemParameter(new Category("H15"), ParameterType.TEXT, "h15.fixed");
		fixed.setRemovable(false);
		ServiceFactory.getSystemParameterService().create(fixed);
		assertEquals("Nie_mozna_usunac_parametru", post("delete?parameterKey=h15.fixed", null).getString("message"));
		assertEquals("Parametr_systemowy_nie_istnieje", post("delete?parameterKey=h15.none", null).getString("message"));
	}

	@Test
	void theConfigurationPageShowsTheCategoriesAndTheirParametersByName() throws Exception {
		// Keys are created b before a. substring(5) strips "h15p.", so the values are "b" and "a".
		// The page must list them sorted by key: "h15p.a=a, h15p.b=b".
		for (String key : new String[] { "h15p.b", "h15p.a" }) {
			SystemParameter parameter = new SystemParameter(new Category("H15 strona"), ParameterType.TEXT, key);
			parameter.setValue(key.substring(5));
			ServiceFactory.getSystemParameterService().create(parameter);
		}
		String page = ServerPages.admin().post("/SystemParametersConfiguration.do");
		assertTrue(text(page, "categories").contains("H15 strona: [h15p.a=a, h15p.b=b]"), page);
		// Without credentials the same post answers the sign-in page.
		assertTrue(new ServerPages(null, null).post("/SystemParametersConfiguration.do").contains("Sign in"));
	}
}
