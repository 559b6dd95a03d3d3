// Stands in for the outside AI service (PlusProxy: OpenAI-style chat completions and Responses API behind a subscription key): a small local HTTP service on this machine whose plain model answers from the text it is given.
package com.valdador.pwfl.standin.plusproxy;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Every call carries the key in the header {@code Ocp-Apim-Subscription-Key} (else 401). Paths:
 * <ul>
 * <li>{@code POST /v1/chat/completions}: {systemMessage, userMessage, responseFormat (TEXT, JSON_OBJECT,
 * JSON_SCHEMA), jsonSchema} answered as a chat completion;</li>
 * <li>{@code POST /v1/openai/chat/completions}: OpenAI chat completions (messages, tools, response_format);</li>
 * <li>{@code POST /v1/openai/responses}: OpenAI Responses (instructions, input, previous_response_id, tools,
 * text.format, max_output_tokens, background); each response is kept and {@code GET /v1/openai/responses/{id}}
 * returns it, {@code POST /v1/openai/responses/{id}/cancel} cancels one that is still queued.</li>
 * </ul>
 * The model: when tools are offered and the user's message names one of them, it calls that tool with the
 * arguments the message gives as {@code name: value} (or {@code name=value}, up to a comma, semicolon or line end);
 * else it answers. A JSON schema
 * answer fills each property from the tool results of the turn or from a {@code property: value} line of the
 * text (converted to the property's type; null when absent); a JSON object answer holds the message's
 * {@code key: value} pairs; a text answer repeats the tool results of the turn or, else, the lines of the
 * conversation (instructions, earlier turns, attached PDF or text files) sharing most words with the message.
 * Tokens are counted as words. A background response stays queued until it is retrieved (then it is answered)
 * or cancelled.
 */
public class PlusProxyServer implements AutoCloseable {

	public static final String KEY_HEADER = "Ocp-Apim-Subscription-Key";

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}_]{3,}");
	/** Words of a question that say nothing about what is asked. */
	private static final Set<String> COMMON = Set.of("the", "and", "for", "with", "what", "which", "who", "how", "are", "was",
			"this", "that", "from", "give", "tell", "jest", "jaki", "jaka", "jakie", "oraz", "dla", "czy");

	private final String key;
	private final HttpServer server;
	/** Responses by id, with the conversation items (input and output) up to and including each. */
	private final Map<String, ObjectNode> responses = new LinkedHashMap<>();
	private final Map<String, List<Turn>> histories = new LinkedHashMap<>();
	/** Background responses not answered yet, with what they were asked. */
	private final Map<String, Answer> pending = new LinkedHashMap<>();
	private final List<String> requests = new ArrayList<>();
	private int sequence;

	private PlusProxyServer(String key, int port) throws IOException {
		this.key = key;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the service on the given local port (0: a free one); calls must carry the given key. */
	public static PlusProxyServer start(String key, int port) throws IOException {
		return new PlusProxyServer(key, port);
	}

	/** Runs the service beside the start: arguments port and key. */
	public static void main(String[] args) throws IOException {
		PlusProxyServer started = start(args[1], Integer.parseInt(args[0]));
		System.out.println("AI service at " + started.getUrl());
	}

	/** The address to set as the url of the plugin's configuration. */
	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	/** The requests received so far, their paths and bodies, oldest first. */
	public synchronized List<String> getRequests() {
		return new ArrayList<>(requests);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JsonNode reply;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath();
			if (!key.equals(exchange.getRequestHeaders().getFirst(KEY_HEADER))) {
				status = 401;
				reply = error("Access denied due to invalid subscription key.", "invalid_key", null);
			} else {
				reply = answer(exchange.getRequestMethod(), path, body);
			}
		} catch (ServiceException e) {
			status = e.status;
			reply = error(e.getMessage(), e.code, e.param);
		} catch (RuntimeException e) {
			status = 400;
			reply = error(String.valueOf(e.getMessage()), "invalid_request", null);
		}
		byte[] bytes = JSON.writeValueAsBytes(reply);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized JsonNode answer(String method, String path, String body) throws IOException {
		requests.add(method + " " + path + " " + body);
		if ("POST".equals(method) && path.equals("/v1/chat/completions")) {
			return plainCompletion(JSON.readTree(body));
		}
		if ("POST".equals(method) && path.equals("/v1/openai/chat/completions")) {
			return chatCompletion(JSON.readTree(body));
		}
		if ("POST".equals(method) && path.equals("/v1/openai/responses")) {
			return response(JSON.readTree(body));
		}
		if (path.startsWith("/v1/openai/responses/")) {
			String rest = path.substring("/v1/openai/responses/".length());
			if ("POST".equals(method) && rest.endsWith("/cancel")) {
				return cancel(rest.substring(0, rest.length() - "/cancel".length()));
			}
			if ("GET".equals(method)) {
				return retrieve(rest);
			}
		}
		throw new ServiceException(404, "No such path: " + method + " " + path, "not_found", null);
	}

	// ---- the three APIs

	private JsonNode plainCompletion(JsonNode request) throws IOException {
		Turn turn = new Turn();
		turn.context.add(request.path("systemMessage").asText(""));
		turn.question = request.path("userMessage").asText("");
		String format = request.path("responseFormat").asText("TEXT");
		JsonNode schema = null;
		if ("JSON_SCHEMA".equals(format) && !request.path("jsonSchema").asText("").isBlank()) {
			schema = schemaOf(JSON.readTree(request.path("jsonSchema").asText()));
		}
		return completion(null, model(turn, List.of(), "JSON_OBJECT".equals(format), schema));
	}

	private JsonNode chatCompletion(JsonNode request) {
		Turn turn = new Turn();
		JsonNode messages = request.path("messages");
		int lastUser = -1;
		for (int i = 0; i < messages.size(); i++) {
			if ("user".equals(messages.get(i).path("role").asText())) {
				lastUser = i;
			}
		}
		// Assistant messages with their tool_calls, and tool messages before the last user
		// message, are folded into plain context text, dropping roles and call ids. Nothing checks
		// that a tool message answers an earlier tool call, which the public API rejects when it
		// does not.
		for (int i = 0; i < messages.size(); i++) {
			JsonNode message = messages.get(i);
			String text = text(message.path("content"));
			if (i == lastUser) {
				turn.question = text;
			} else if ("tool".equals(message.path("role").asText()) && i > lastUser) {
				turn.toolOutputs.add(text);
			} else {
				turn.context.add(text);
			}
		}
		List<Tool> tools = new ArrayList<>();
		for (JsonNode tool : request.path("tools")) {
			if (tool.has("function")) {
				tools.add(new Tool(tool.path("function").path("name").asText(), tool.path("function").path("parameters")));
			}
		}
		JsonNode format = request.path("response_format");
		JsonNode schema = "json_schema".equals(format.path("type").asText()) ? schemaOf(format.path("json_schema")) : null;
		return completion(tools, model(turn, tools, "json_object".equals(format.path("type").asText()), schema));
	}

	private JsonNode response(JsonNode request) {
		String previousId = request.path("previous_response_id").asText("");
		List<Turn> history = new ArrayList<>();
		if (!previousId.isBlank()) {
			if (!histories.containsKey(previousId)) {
				throw new ServiceException(404, "Previous response with id '" + previousId + "' not found.",
						"previous_response_not_found", "previous_response_id");
			}
			history.addAll(histories.get(previousId));
		}
		Turn turn = new Turn();
		turn.context.add(request.path("instructions").asText(""));
		for (Turn earlier : history) {
			turn.earlier.addAll(earlier.context.subList(1, earlier.context.size()));
			turn.earlier.add(earlier.question);
			turn.earlier.addAll(earlier.toolOutputs);
			turn.earlier.add(earlier.answer);
		}
		// Only user items and function call outputs are read here. System and developer messages,
		// earlier assistant messages and function_call items in the input are all ignored, where
		// the public API gives every one of them to the model.
		for (JsonNode item : request.path("input")) {
			if ("function_call_output".equals(item.path("type").asText())) {
				turn.toolOutputs.add(item.path("output").asText(""));
			} else if ("user".equals(item.path("role").asText())) {
				readUserContent(item.path("content"), turn);
			}
		}
		if (turn.question == null) {
			turn.question = history.isEmpty() ? "" : history.get(history.size() - 1).question;
		}
		List<Tool> tools = new ArrayList<>();
		for (JsonNode tool : request.path("tools")) {
			if ("function".equals(tool.path("type").asText())) {
				tools.add(new Tool(tool.path("name").asText(), tool.path("parameters")));
			}
		}
		JsonNode format = request.path("text").path("format");
		JsonNode schema = "json_schema".equals(format.path("type").asText()) ? schemaOf(format) : null;
		boolean jsonObject = "json_object".equals(format.path("type").asText());

		ObjectNode response = JSON.createObjectNode();
		// Ids come from one counter shared with messages, tool calls and chat completions, unlike
		// the public API's random ids. On a fresh server the first response is resp_1, and if that
		// response calls a tool, its call is fc_2 with call_id call_2.
		String id = "resp_" + (++sequence);
		response.put("id", id);
		response.put("object", "response");
		response.put("created_at", System.currentTimeMillis() / 1000);
		// The model name is fixed and any model field in the request is ignored, whereas the
		// public API reports the model that answered.
		response.put("model", "plain");
		if (!previousId.isBlank()) {
			response.put("previous_response_id", previousId);
		}
		// Every response is kept, so it can be retrieved or continued even when the request sets
		// store to false. The public API honours store false by not keeping the response.
		responses.put(id, response);
		history.add(turn);
		histories.put(id, history);
		Answer answer = new Answer(turn, tools, jsonObject, schema, request.path("max_output_tokens").asInt(0));
		if (request.path("background").asBoolean(false)) {
			response.put("status", "queued");
			response.set("output", JSON.createArrayNode());
			pending.put(id, answer);
			return response.deepCopy();
		}
		complete(response, answer);
		return response.deepCopy();
	}

	private JsonNode retrieve(String id) {
		ObjectNode response = responses.get(id);
		if (response == null) {
			throw new ServiceException(404, "Response with id '" + id + "' not found.", "response_not_found", null);
		}
		if (pending.containsKey(id)) {
			complete(response, pending.remove(id));
		}
		return response.deepCopy();
	}

	private JsonNode cancel(String id) {
		ObjectNode response = responses.get(id);
		if (response == null) {
			throw new ServiceException(404, "Response with id '" + id + "' not found.", "response_not_found", null);
		}
		if (!pending.containsKey(id)) {
			throw new ServiceException(400, "Cannot cancel a response with status '" + response.path("status").asText() + "'.",
					"invalid_request", null);
		}
		pending.remove(id);
		response.put("status", "cancelled");
		return response.deepCopy();
	}

	private void complete(ObjectNode response, Answer answer) {
		Reply reply = model(answer.turn, answer.tools, answer.jsonObject, answer.schema);
		ArrayNode output = response.putArray("output");
		String status = "completed";
		if (!reply.calls.isEmpty()) {
			for (Call call : reply.calls) {
				ObjectNode item = output.addObject();
				item.put("type", "function_call");
				item.put("id", "fc_" + call.id);
				item.put("call_id", "call_" + call.id);
				item.put("name", call.name);
				item.put("arguments", call.arguments.toString());
				item.put("status", "completed");
			}
			answer.turn.answer = "";
		} else {
			String text = reply.text;
			String[] words = text.split("\\s+");
			// Only the Responses path has a limit, and it cuts by whitespace-separated words, not
			// tokens; a reply made of function calls is never cut. Chat completions here ignore
			// max_tokens and always finish with stop or tool_calls, never length.
			if (answer.maxOutputTokens > 0 && words.length > answer.maxOutputTokens) {
				text = String.join(" ", Arrays.copyOf(words, answer.maxOutputTokens));
				status = "incomplete";
				response.putObject("incomplete_details").put("reason", "max_output_tokens");
			}
			ObjectNode message = output.addObject();
			message.put("type", "message");
			message.put("id", "msg_" + (++sequence));
			message.put("role", "assistant");
			message.put("status", "completed");
			ObjectNode part = message.putArray("content").addObject();
			part.put("type", "output_text");
			part.put("text", text);
			part.putArray("annotations");
			answer.turn.answer = text;
		}
		response.put("status", status);
		ObjectNode usage = response.putObject("usage");
		int input = answer.turn.words();
		int outputTokens = words(reply.text) + reply.calls.size();
		usage.put("input_tokens", input);
		usage.put("output_tokens", outputTokens);
		usage.put("total_tokens", input + outputTokens);
	}

	private JsonNode completion(List<Tool> tools, Reply reply) {
		ObjectNode completion = JSON.createObjectNode();
		completion.put("id", "chatcmpl-" + (++sequence));
		completion.put("object", "chat.completion");
		completion.put("created", System.currentTimeMillis() / 1000);
		completion.put("model", "plain");
		ObjectNode choice = completion.putArray("choices").addObject();
		choice.put("index", 0);
		ObjectNode message = choice.putObject("message");
		message.put("role", "assistant");
		if (!reply.calls.isEmpty()) {
			message.putNull("content");
			ArrayNode calls = message.putArray("tool_calls");
			for (Call call : reply.calls) {
				ObjectNode toolCall = calls.addObject();
				toolCall.put("id", "call_" + call.id);
				toolCall.put("type", "function");
				toolCall.putObject("function").put("name", call.name).put("arguments", call.arguments.toString());
			}
			choice.put("finish_reason", "tool_calls");
		} else {
			message.put("content", reply.text);
			choice.put("finish_reason", "stop");
		}
		ObjectNode usage = completion.putObject("usage");
		usage.put("prompt_tokens", reply.inputWords);
		usage.put("completion_tokens", words(reply.text) + reply.calls.size());
		usage.put("total_tokens", reply.inputWords + words(reply.text) + reply.calls.size());
		return completion;
	}

	// ---- the model

	private Reply model(Turn turn, List<Tool> tools, boolean jsonObject, JsonNode schema) {
		Reply reply = new Reply();
		reply.inputWords = turn.words();
		if (tools != null && turn.toolOutputs.isEmpty()) {
			for (Tool tool : tools) {
				if (!tool.name.isBlank() && Pattern.compile("(?<!\\w)" + Pattern.quote(tool.name) + "(?!\\w)").matcher(turn.question).find()) {
					ObjectNode arguments = JSON.createObjectNode();
					for (Iterator<String> names = tool.parameters.path("properties").fieldNames(); names.hasNext();) {
						String name = names.next();
						Matcher argument = Pattern.compile("(?<!\\w)" + Pattern.quote(name) + "\\s*[:=]\\s*(\"[^\"]*\"|[^,;\\n]+)")
								.matcher(turn.question);
						if (argument.find()) {
							arguments.put(name, unquote(argument.group(1)));
						}
					}
					reply.calls.add(new Call(++sequence, tool.name, arguments));
				}
			}
			if (!reply.calls.isEmpty()) {
				reply.text = "";
				return reply;
			}
		}
		if (schema != null) {
			reply.text = fill(schema, turn).toString();
		} else if (jsonObject) {
			ObjectNode object = JSON.createObjectNode();
			Matcher pair = Pattern.compile("(?m)^\\s*[-*]?\\s*`?([\\p{L}\\p{N}_/.-]+)`?\\s*[:=]\\s*(.+?)\\s*$").matcher(turn.question);
			while (pair.find()) {
				object.put(pair.group(1), unquote(pair.group(2)));
			}
			for (String output : turn.toolOutputs) {
				JsonNode parsed = parse(output);
				if (parsed != null && parsed.isObject()) {
					object.setAll((ObjectNode) parsed);
				}
			}
			reply.text = object.toString();
		} else if (!turn.toolOutputs.isEmpty()) {
			reply.text = String.join("\n", turn.toolOutputs);
		} else {
			reply.text = relevantLines(turn);
		}
		return reply;
	}

	/** The context lines sharing most words with the question, in order; a note when none shares any. */
	private static String relevantLines(Turn turn) {
		Set<String> asked = wordsOf(turn.question);
		List<String> best = new ArrayList<>();
		int bestScore = 0;
		for (String block : turn.all()) {
			for (String line : block.split("\\R")) {
				String trimmed = line.trim();
				if (trimmed.isEmpty() || trimmed.equals(turn.question.trim())) {
					continue;
				}
				Set<String> shared = wordsOf(trimmed);
				shared.retainAll(asked);
				if (shared.size() > bestScore) {
					bestScore = shared.size();
					best.clear();
				}
				if (shared.size() == bestScore && bestScore > 0 && !best.contains(trimmed)) {
					best.add(trimmed);
				}
			}
		}
		return best.isEmpty() ? "Nothing in the conversation answers the question." : String.join("\n", best);
	}

	private ObjectNode fill(JsonNode schema, Turn turn) {
		ObjectNode object = JSON.createObjectNode();
		List<String> texts = new ArrayList<>();
		texts.add(turn.question);
		texts.addAll(turn.all());
		for (Iterator<Map.Entry<String, JsonNode>> properties = schema.path("properties").fields(); properties.hasNext();) {
			Map.Entry<String, JsonNode> property = properties.next();
			String name = property.getKey();
			JsonNode found = null;
			for (String output : turn.toolOutputs) {
				JsonNode parsed = parse(output);
				JsonNode value = parsed == null ? null : parsed.findValue(name);
				if (value != null && !value.isNull()) {
					found = value;
					break;
				}
			}
			if (found == null) {
				String text = valueIn(texts, name);
				found = text == null ? null : convert(text, property.getValue());
			} else if (!found.isContainerNode()) {
				found = convert(found.asText(), property.getValue());
			}
			// A property found nowhere becomes null even when its schema type allows no null.
			// Required lists and additionalProperties are not checked, so strict structured output
			// here does not guarantee what the public API guarantees: an answer that matches the
			// schema.
			object.set(name, found == null ? JSON.nullNode() : found);
		}
		return object;
	}

	private static JsonNode convert(String text, JsonNode type) {
		String kind = type.path("type").isArray() ? type.path("type").get(0).asText() : type.path("type").asText("string");
		try {
			switch (kind) {
			case "integer":
				Matcher integer = Pattern.compile("-?\\d+").matcher(text);
				return integer.find() ? JSON.getNodeFactory().numberNode(Long.parseLong(integer.group())) : null;
			case "number":
				Matcher number = Pattern.compile("-?\\d+(?:[.,]\\d+)?").matcher(text.replace(" ", ""));
				return number.find() ? JSON.getNodeFactory().numberNode(new BigDecimal(number.group().replace(',', '.'))) : null;
			case "boolean":
				String flag = text.trim().toLowerCase(Locale.ROOT);
				if (List.of("true", "yes", "tak", "1").contains(flag)) {
					return JSON.getNodeFactory().booleanNode(true);
				}
				return List.of("false", "no", "nie", "0").contains(flag) ? JSON.getNodeFactory().booleanNode(false) : null;
			case "array":
				ArrayNode items = JSON.createArrayNode();
				for (String item : text.split("[,;]")) {
					if (!item.isBlank()) {
						JsonNode converted = convert(item.trim(), type.path("items"));
						if (converted != null) {
							items.add(converted);
						}
					}
				}
				return items;
			default:
				return JSON.getNodeFactory().textNode(text);
			}
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The value of the last line of the texts that gives the name as "name: value" or "name = value". */
	private static String valueIn(List<String> texts, String name) {
		Pattern line = Pattern.compile("(?m)(?:^|[\\s`*\"-])" + Pattern.quote(name) + "`?\"?\\s*[:=]\\s*(.+?)\\s*$");
		String value = null;
		for (String text : texts) {
			if (text == null) {
				continue;
			}
			Matcher matcher = line.matcher(text);
			while (matcher.find()) {
				value = unquote(matcher.group(1));
			}
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	private static String unquote(String value) {
		String trimmed = value.trim();
		if (trimmed.endsWith(",")) {
			trimmed = trimmed.substring(0, trimmed.length() - 1).trim();
		}
		if (trimmed.length() >= 2 && (trimmed.startsWith("\"") && trimmed.endsWith("\"") || trimmed.startsWith("`") && trimmed.endsWith("`"))) {
			return trimmed.substring(1, trimmed.length() - 1);
		}
		return trimmed;
	}

	/** The object schema: the "schema" of a wrapper {name, strict, schema}, or the node itself. */
	private static JsonNode schemaOf(JsonNode format) {
		if (format.has("schema")) {
			return format.path("schema");
		}
		if (format.has("json_schema")) {
			return schemaOf(format.path("json_schema"));
		}
		return format;
	}

	private void readUserContent(JsonNode content, Turn turn) {
		if (content.isTextual()) {
			turn.question = content.asText();
			return;
		}
		// Image parts and any part type other than input_text and input_file are skipped. A later
		// input_text replaces an earlier one instead of being joined to it, so the model sees only
		// the last text part of the last user item.
		for (JsonNode part : content) {
			String type = part.path("type").asText();
			if ("input_text".equals(type)) {
				turn.question = part.path("text").asText("");
			} else if ("input_file".equals(type)) {
				turn.context.add(fileText(part.path("file_data").asText("")));
			}
		}
	}

	/** The text of a data URL: a PDF's text, a text file's content; nothing for other kinds. */
	private static String fileText(String dataUrl) {
		int comma = dataUrl.indexOf(',');
		if (!dataUrl.startsWith("data:") || comma < 0) {
			return "";
		}
		byte[] data = Base64.getDecoder().decode(dataUrl.substring(comma + 1));
		String mime = dataUrl.substring("data:".length(), dataUrl.indexOf(';') > 0 ? dataUrl.indexOf(';') : comma);
		if (mime.equals("application/pdf")) {
			try (PDDocument document = Loader.loadPDF(data)) {
				return new PDFTextStripper().getText(document);
			} catch (IOException e) {
				return "";
			}
		}
		return mime.startsWith("text/") ? new String(data, StandardCharsets.UTF_8) : "";
	}

	private static String text(JsonNode content) {
		if (content.isTextual()) {
			return content.asText();
		}
		StringBuilder text = new StringBuilder();
		for (JsonNode part : content) {
			if ("text".equals(part.path("type").asText())) {
				text.append(part.path("text").asText(""));
			}
		}
		return text.toString();
	}

	private static JsonNode parse(String text) {
		try {
			return JSON.readTree(text);
		} catch (IOException e) {
			return null;
		}
	}

	private static Set<String> wordsOf(String text) {
		Set<String> words = new LinkedHashSet<>();
		Matcher matcher = WORD.matcher(text == null ? "" : text.toLowerCase(Locale.ROOT));
		while (matcher.find()) {
			if (!COMMON.contains(matcher.group())) {
				words.add(matcher.group());
			}
		}
		return words;
	}

	private static int words(String text) {
		return text == null || text.isBlank() ? 0 : text.trim().split("\\s+").length;
	}

	private static ObjectNode error(String message, String code, String param) {
		ObjectNode error = JSON.createObjectNode();
		ObjectNode body = error.putObject("error");
		body.put("message", message);
		body.put("type", "invalid_request_error");
		body.put("param", param);
		body.put("code", code);
		return error;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/**
	 * One turn: its own context (instructions first, then attached files), the earlier turns' text, the
	 * user's message and the tool results given for it, and the answer.
	 */
	private static final class Turn {
		final List<String> context = new ArrayList<>();
		final List<String> earlier = new ArrayList<>();
		String question;
		final List<String> toolOutputs = new ArrayList<>();
		String answer = "";

		List<String> all() {
			List<String> all = new ArrayList<>(context);
			all.addAll(earlier);
			return all;
		}

		int words() {
			int count = PlusProxyServer.words(question) + toolOutputs.stream().mapToInt(PlusProxyServer::words).sum();
			return count + all().stream().mapToInt(PlusProxyServer::words).sum();
		}
	}

	private record Tool(String name, JsonNode parameters) {
	}

	private record Call(int id, String name, ObjectNode arguments) {
	}

	private static final class Reply {
		String text = "";
		final List<Call> calls = new ArrayList<>();
		int inputWords;
	}

	private record Answer(Turn turn, List<Tool> tools, boolean jsonObject, JsonNode schema, int maxOutputTokens) {
	}

	private static final class ServiceException extends RuntimeException {
		final int status;
		final String code;
		final String param;

		ServiceException(int status, String message, String code, String param) {
			super(message);
			this.status = status;
			this.code = code;
			this.param = param;
		}
	}
}
