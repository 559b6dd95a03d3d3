/*
 * Turns a map of parameter values into the parts of an outgoing HTTP request: an OkHttp body
 * (multipart form, URL-encoded form or JSON), header values, substitutions in other strings, and
 * field values on an authorization configuration. Each entry point picks the QueryParameter
 * definitions of one ParamType and looks up their values in the parameters map by id. A JSON body
 * is built from a schema with {id} tokens in stages. Quoted and unquoted tokens become bracketed
 * [id] placeholders, and the text is checked as JSON. Placeholders of empty removable parameters
 * are pruned, and single values are substituted into the text. Parameters tied to a JSON path then
 * expand template objects in the array at that path, one copy per split value.
 */
package com.valdador.plugin.datasource.rest.component.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.valdador.plugin.datasource.rest.component.auth.domain.AuthorizationConfiguration;
import com.valdador.plugin.datasource.rest.component.enums.ParamType;
import com.valdador.plugin.datasource.rest.util.parameters.QueryParameter;
import com.valdador.plugin.datasource.rest.util.parameters.UploadFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.SneakyThrows;

import net.minidev.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestParametersParser {

    private static final Logger log = LoggerFactory.getLogger(RequestParametersParser.class);
    /**
     * Used when Files.probeContentType returns null or an empty string for an uploaded file.
     */
    private static final String FALLBACK_MIME_TYPE = "application/octet-stream";
    /**
     * Name of the capture group that the token patterns below declare and that their converters
     * read.
     */
    private static final String PATTERN_GROUP_NAME = "token";
    /**
     * Matches an unquoted {id} token, where an id may contain letters, digits, hyphens and
     * underscores. It is used on schemas after string tokens are rewritten, and on header values.
     */
    private static final String PRIMITIVE_TOKEN_PATTERN = "\\{(?<token>[A-Za-z0-9-_]+)}";
    /**
     * Matches a token written as a whole JSON string, "{id}", with its quotes included.
     */
    private static final String STRING_TOKEN_PATTERN = "\"\\{(?<token>[A-Za-z0-9-_]+)}\"";
    /**
     * These three patterns match placeholders after rewriting. A bracketed id in plain quotes
     * marks a primitive, the same with backslash-escaped quotes marks a string, and
     * REPLACE_ALL_TOKEN_PATTERN accepts either form.
     */
    private static final String REPLACE_PRIMITIVE_TOKEN_PATTERN = "\"\\[(?<token>[A-Za-z0-9-_]+)]\"";
    private static final String REPLACE_ALL_TOKEN_PATTERN = "(\\\\)?\"\\[(?<token>[A-Za-z0-9-_]+)](\\\\)?\"";
    private static final String REPLACE_STRING_TOKEN_PATTERN = "\\\\\"\\[(?<token>[A-Za-z0-9-_]+)]\\\\\"";
    /**
     * Removes a horizontal whitespace character that is followed by whitespace, a quote, a colon
     * or a brace, so "a" : { becomes "a":{. Line breaks are not matched by \h.
     */
    private static final String NO_WHITE_SPACES_PATTERN = "\\h(?=[\\h\":{}])";
    /**
     * Matches a whole string value that is an [id] placeholder, with or without surrounding
     * quotes, and captures the id. The quoted form is how string placeholders read back after the
     * schema is parsed.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("^\"?\\[(.+?)]\"?$");
    /**
     * Numbers read into Object come back as Long when they are integral and as Double otherwise.
     * Null map values are written as JSON null rather than dropped.
     */
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls()
            .create();

    /**
     * Static helpers only; the private constructor blocks instantiation.
     */
    private RequestParametersParser() {
    }

    /**
     * Function to build a {@link okhttp3.RequestBody} object based on the given content type.
     * If the content type is "json", a JSON string is generated and returned as a {@link okhttp3.RequestBody}.
     * If the content type is "formData", a {@link MultipartBody#FORM} request body is built
     * with the specified query parameters and files to upload.
     * If the content type is "formUrlencoded", a {@link FormBody} request body is built with the specified query
     * parameters and values.
     *
     * @param queryParameters The list of {@link QueryParameter} objects representing the query parameters
     * @param parameters      The map containing parameter names and their values
     * @param contentType     The content type of the request body: "json", "formData" or "formUrlencoded"
     * @param schema          The JSON schema string for the request body
     * @param splitCharacter  The character used to split parameter values (useful for array types)
     * @param filesToUpload   The list of {@link UploadFile} objects representing files to be uploaded
     * @return A {@link okhttp3.RequestBody} object representing the constructed request body
     */
    public static RequestBody parseBodyParams(List<QueryParameter> queryParameters, Map<String, String> parameters, String contentType, String schema, String splitCharacter, List<UploadFile> filesToUpload) {
        RequestBody requestBody;
        // Switching on a String throws NullPointerException when contentType is null. Any value
        // other than the two form names yields a JSON body.
        switch (contentType) {
            case "formData":
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                multipartBodyBuilder.setType(MultipartBody.FORM);
                // Only body parameters become text parts. A blank value is skipped when its
                // parameter asks for empty tags to be removed; otherwise it is sent as is.
                for (QueryParameter queryParameter : queryParameters) {
                    if (queryParameter.getType().equals(ParamType.BODY_PARAM.getValue())
                            || queryParameter.getType().equals(ParamType.BODY_PARAM_DECODED.getValue())) {
                        String value = parameters.get(queryParameter.getId());
                        if (StringUtils.isBlank(value) && queryParameter.isRemoveEmptyTag()) {
                            continue;
                        }
                        multipartBodyBuilder.addFormDataPart(queryParameter.getId(), value);
                    }
                }
                // Each file becomes a part named by its key and file name, with a media type
                // probed from the file path. Files are added after all text parts.
                filesToUpload.forEach(fileToUpload -> multipartBodyBuilder.addFormDataPart(fileToUpload.getKey(), fileToUpload.getFile().getName(), RequestBody.create(fileToUpload.getFile(), getMediaType(fileToUpload.getFile()))));
                requestBody = multipartBodyBuilder.build();
                break;
            case "formUrlencoded":
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                // This loop does not filter by parameter type, so every query parameter whose
                // value is not skipped becomes a field. OkHttp's addEncoded takes names and values
                // as already percent-encoded.
                for (QueryParameter queryParameter : queryParameters) {
                    String value = parameters.get(queryParameter.getId());
                    if (StringUtils.isBlank(value) && queryParameter.isRemoveEmptyTag()) {
                        continue;
                    }
                    formBodyBuilder.addEncoded(queryParameter.getId(), value);
                }
                requestBody = formBodyBuilder.build();
                break;
            default:
                // The media type fixes UTF-8 as the charset of the encoded JSON text.
                requestBody = RequestBody.create(getJsonString(queryParameters, parameters, schema, splitCharacter),
                        MediaType.get("application/json;charset=utf-8"));
        }

        return requestBody;
    }

    /**
     * Function to build a JSON string from query parameters and a schema.
     * If the schema is empty, a simple map is built with query parameters,
     * and the result is converted to a JSON string using Gson.
     * If the schema is not empty, various transformations are applied to
     * the JSON schema to replace placeholders with actual parameter values.
     *
     * @param queryParameters The list of {@link QueryParameter} objects representing the request query parameters
     * @param parameters      The map containing parameter names and their values
     * @param schema          The JSON schema string containing placeholders for parameters
     * @param splitCharacter  The character used to split parameter values
     * @return A JSON string representing the built JSON object
     * @throws JsonSyntaxException if the schema is malformed
     */
    public static String getJsonString(List<QueryParameter> queryParameters, Map<String, String> parameters, String schema, String splitCharacter) {
        // A blank schema selects the flat form: one JSON object keyed by body parameter id. The
        // schema itself must be non-null because trim is called on it.
        if (StringUtils.isEmpty(schema.trim())) {
            // HashMap keeps no key order, so the property order in the output is unspecified. A
            // missing value is written as null because GSON serializes nulls.
            Map<String, String> bodyMap = new HashMap<>();
            for (QueryParameter queryParameter : queryParameters) {
                if (queryParameter.getType().equals(ParamType.BODY_PARAM.getValue())
                        || queryParameter.getType().equals(ParamType.BODY_PARAM_DECODED.getValue())) {
                    String value = parameters.get(queryParameter.getId());
                    if (StringUtils.isBlank(value) && queryParameter.isRemoveEmptyTag()) {
                        continue;
                    }
                    bodyMap.put(queryParameter.getId(), value);
                }
            }
            return GSON.toJson(bodyMap);
        }
        // Worked example with name=Bob and age=42: the schema {"n" : "{name}", "a" : {age}} is
        // compacted, becomes {"n":"\"[name]\"","a":{age}} after string tokens, then
        // {"n":"\"[name]\"","a":"[age]"} after primitives, and modifyJson finally yields
        // {"n":"Bob","a":42}.
        String noWhiteSpaces = schema.replaceAll(NO_WHITE_SPACES_PATTERN, "");
        // String tokens must be rewritten before primitive ones. The primitive pattern also
        // matches the {id} inside "{id}", and running it first would leave doubled quotes around
        // the placeholder.
        String escapedJsonStrings = escapeJsonString(noWhiteSpaces, parameters);
        String escapedJsonPrimitives = escapeJsonPrimitives(escapedJsonStrings, parameters);
        // Validation comes after both rewrites because tokens are not valid JSON until they are
        // quoted placeholders. An unquoted token whose id is not a key of parameters stays as {id}
        // and fails here.
        if (!validateJsonString(escapedJsonPrimitives)) {
            throw new JsonSyntaxException("Error: Malformed JSON schema string!");
        }
        // Only body parameters take part in pruning and substitution.
        return modifyJson(escapedJsonPrimitives, filterQueryParameters(queryParameters), parameters, splitCharacter);
    }

    @SneakyThrows
    private static MediaType getMediaType(File file) {
        String mimeType = Files.probeContentType(file.toPath());
        if (mimeType == null || mimeType.isEmpty()) {
            mimeType = FALLBACK_MIME_TYPE;
        }
        return MediaType.parse(mimeType);
    }

    /**
     * Rewrites each unquoted {id} whose id is a key of parameters into the quoted placeholder
     * "[id]", so the schema parses as JSON. For any other id the converter returns null and the
     * token stays unchanged.
     */
    private static String escapeJsonPrimitives(String json, Map<String, String> parameters) {
        return replaceTokenInString(json, Pattern.compile(PRIMITIVE_TOKEN_PATTERN), match -> {
            String paramId = parameters.keySet().stream()
                    .filter(key -> key.equals(match.group(PATTERN_GROUP_NAME)))
                    .findFirst().orElse(null);
            if (paramId != null) paramId = "\"[" + paramId + "]\"";
            return paramId;
        });
    }

    /**
     * Rewrites a quoted "{id}" whose id is a key of parameters into a JSON string that holds [id]
     * inside escaped quotes, written "\"[id]\"". This keeps string placeholders distinguishable
     * from primitive ones after parsing and reserialization.
     */
    private static String escapeJsonString(String json, Map<String, String> parameters) {
        return replaceTokenInString(json, Pattern.compile(STRING_TOKEN_PATTERN), match -> {
            String paramId = parameters.keySet().stream()
                    .filter(key -> key.equals(match.group(PATTERN_GROUP_NAME)))
                    .findFirst().orElse(null);
            if (paramId != null) paramId = "\"\\\"[" + paramId + "]\\\"\"";
            return paramId;
        });
    }

    /**
     * Parses the whole text as a JsonElement and reports false instead of throwing on a syntax or
     * read error.
     */
    private static boolean validateJsonString(String json) {
        try {
            GSON.getAdapter(JsonElement.class).fromJson(json);
            return true;
        } catch (JsonSyntaxException | IOException e) {
            return false;
        }
    }

    /**
     * Generic function to replace all occurrences of a specific parameter type in the parameter string
     * with modified values according to the given modifier function.
     *
     * @param param          The original string containing parameter placeholders
     * @param paramType      The parameter type to replace
     * @param queryParameters The list of {@link QueryParameter} objects
     * @param parameters     The map containing parameter names and their values
     * @param modifier       A function to modify the parameter value before replacement
     * @return The string with placeholders for the specified parameter type replaced by modified values
     */
    public static String replaceInputParameter(String param, ParamType paramType,
                                               List<QueryParameter> queryParameters,
                                               Map<String, String> parameters,
                                               Function<String, String> modifier) {
        // Replaces the literal text {id}, not a regex, for each parameter of the given type. The
        // modifier receives the raw value, which is null when parameters lacks the id, and its
        // result must be non-null because String.replace rejects a null replacement.
        for (QueryParameter queryParameter : queryParameters) {
            if (queryParameter.getType().equals(paramType.getValue())) {
                param = param.replace("{" + queryParameter.getId() + "}",
                        modifier.apply(parameters.get(queryParameter.getId())));
            }
        }
        return param;
    }

    /**
     * Function that assigns value to matching fields in {@link AuthorizationConfiguration} from a Map of parameters.
     *
     * @param configuration The {@link AuthorizationConfiguration} object representing configuration object
     * @param queryParameters The list of {@link QueryParameter} objects representing the query parameters
     * @param parameters      The map containing parameter names and their values
     */
    public static void parseAuthorizationParams(AuthorizationConfiguration configuration, List<QueryParameter> queryParameters, Map<String, String> parameters) {
        try {
            // getDeclaredFields covers only fields declared on the runtime class itself, not
            // inherited ones. Each field is read and written through bean accessors, so a field
            // without a getter makes BeanUtils throw NoSuchMethodException.
            Field[] fields = configuration.getClass().getDeclaredFields();
            for (QueryParameter queryParameter : queryParameters) {
                // Auth parameter types are compared ignoring case, unlike the other parameter
                // kinds here.
                if (queryParameter.getType().equalsIgnoreCase(ParamType.AUTH_PARAM.getValue())) {
                    for (Field field : fields) {
                        String currentValue = BeanUtils.getProperty(configuration, field.getName());
                        // The check looks for the bare id, while the replacement targets {id}. For
                        // example, with id token and value abc, a field holding Bearer {token}
                        // becomes Bearer abc.
                        if (currentValue.contains(queryParameter.getId())) {
                            BeanUtils.setProperty(configuration, field.getName(), currentValue.replace("{" + queryParameter.getId() + "}", parameters.get(queryParameter.getId())));
                        }
                    }
                }
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // Reflection failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps body parameters of both the escaped and the decoded kind, in their original order.
     */
    private static List<QueryParameter> filterQueryParameters(List<QueryParameter> queryParameters) {
        return queryParameters.stream()
                .filter(queryParameter -> queryParameter.getType().equals(ParamType.BODY_PARAM.getValue())
                        || queryParameter.getType().equals(ParamType.BODY_PARAM_DECODED.getValue()))
                .collect(Collectors.toList());
    }

    /**
     * Maps each path-bound parameter id to its list of values. The value arrives already
     * JSON-escaped for plain body parameters, and String.split treats splitCharacter as a regular
     * expression. The limit of -1 keeps trailing empty pieces, so with a comma "a,,b," gives [a, ,
     * b, ], and [a, b] when empty tags are removed.
     */
    private static Map<String, List<String>> getArrayValueParameters(List<QueryParameter> queryParameters, Map<String, String> parameters, String splitCharacter) {

        return collectParameters(queryParameters, parameters,
                queryParameter -> !queryParameter.getJsonPath().isEmpty(),
                (queryParameter, value) -> {
                    List<String> values = Arrays.asList(value.split(splitCharacter, -1));
                    if (queryParameter.isRemoveEmptyTag()) {
                        return values.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
                    }
                    return values;
                });
    }

    /**
     * Parameters without a JSON path are substituted once into the schema text, so each maps to a
     * single value.
     */
    private static Map<String, String> getSingleValueParameters(List<QueryParameter> queryParameters, Map<String, String> parameters) {
        return collectParameters(queryParameters, parameters,
                queryParameter -> queryParameter.getJsonPath().isEmpty(),
                (queryParameter, value) -> value);
    }

    /**
     * Shared by both collectors and driven by the parameters map, so a query parameter with no
     * entry in it is left out. A parameter id that is listed twice keeps its first definition.
     */
    private static <T> Map<String, T> collectParameters(
            List<QueryParameter> queryParameters,
            Map<String, String> parameters,
            Predicate<QueryParameter> queryParameterPredicate,
            BiFunction<QueryParameter, String, T> valueMapper) {

        Map<String, QueryParameter> queryParametersById = queryParameters.stream()
                .filter(queryParameterPredicate)
                .collect(Collectors.toMap(QueryParameter::getId, Function.identity(), (a, b) -> a));

        Map<String, T> result = new HashMap<>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            QueryParameter queryParameter = queryParametersById.get(entry.getKey());
            if (queryParameter == null) {
                continue;
            }
            // Plain body parameter values are JSON-escaped because they are spliced into raw JSON
            // text. Decoded body parameters are inserted exactly as given.
            String value = ParamType.BODY_PARAM.getValue().equals(queryParameter.getType())
                    ? JSONObject.escape(entry.getValue())
                    : entry.getValue();
            result.put(entry.getKey(), valueMapper.apply(queryParameter, value));
        }
        return result;
    }


    /**
     * Groups the ids of parameters that have a non-blank JSON path by that path. Parameters
     * sharing a path fill the same template array together.
     */
    private static Map<String, List<String>> getQueryParametersIdByJsonPath(List<QueryParameter> queryParameters) {
        return queryParameters.stream()
                .filter(queryParameter -> StringUtils.isNotBlank(queryParameter.getJsonPath()))
                .collect(Collectors.groupingBy(QueryParameter::getJsonPath)).entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey,
                        entry -> entry.getValue().stream()
                                .map(QueryParameter::getId)
                                .collect(Collectors.toList())));
    }

    /**
     * Removable ids belong to body parameters that ask for empty tags to be removed and whose
     * value is blank or, for path-bound parameters, splits into only blank pieces.
     */
    private static String modifyJson(String schema, List<QueryParameter> queryParameters, Map<String, String> parameters, String splitCharacter) {
        Set<String> removableParameterIds = queryParameters.stream()
                .filter(QueryParameter::isRemoveEmptyTag)
                .filter(queryParameter -> isEffectivelyEmptyValueForTagRemoval(queryParameter, parameters.get(queryParameter.getId()), splitCharacter))
                .map(QueryParameter::getId)
                .collect(Collectors.toSet());

        // Pruning has to run before substitution, while placeholders are still recognisable
        // strings in the parsed tree. It also reserializes the schema through Gson, so string
        // placeholders reappear in their escaped form.
        String updatedSchema = pruneSchemaPlaceholders(schema, removableParameterIds);

        Map<String, String> singleValueParameters = getSingleValueParameters(queryParameters, parameters);
        Map<String, List<String>> arrayValueParameters = getArrayValueParameters(queryParameters, parameters, splitCharacter);
        Map<String, List<String>> queryParametersIdByJsonPath = getQueryParametersIdByJsonPath(queryParameters);

        // Single values replace whole placeholders: a primitive "[age]" becomes 42. For a string
        // placeholder the match is only the inner escaped part, so the outer quotes remain and Bob
        // becomes "Bob". Path-bound ids have no single value, so their placeholders survive for
        // the array step.
        updatedSchema = replaceTokenInString(updatedSchema, Pattern.compile(REPLACE_ALL_TOKEN_PATTERN),
                match -> singleValueParameters.get(match.group(PATTERN_GROUP_NAME)));
        DocumentContext jsonContext = JsonPath.parse(updatedSchema);

        // All paths are checked before any array is expanded, so a bad path or unequal lengths
        // throw before jsonContext is changed.
        queryParametersIdByJsonPath.forEach((key, value) -> {
            // Only a definite path addresses a single location, which can be read as one array and
            // set back.
            if (!JsonPath.compile(key).isDefinite()) {
                throw new IllegalArgumentException("Indefinite path found: " + key);
            }
            // Value lists of ids that share this path must have equal lengths, because copy i of
            // the template takes element i of every list. An empty set of lists passes.
            List<List<String>> list = arrayValueParameters.entrySet().stream()
                    .filter(en -> value.contains(en.getKey()))
                    .map(Map.Entry::getValue)
                    .collect(Collectors.toList());
            if (!list.stream().allMatch(l -> l.size() == list.get(0).size())) {
                throw new IllegalArgumentException("Arrays lengths are not equal!");
            }
        });

        // Non-root paths are processed in ascending order of dot count. A deeper path is therefore
        // read from a document in which the arrays above it were already replaced.
        queryParametersIdByJsonPath.entrySet().stream()
                .filter(entry -> !entry.getKey().equals("$"))
                .sorted((o1, o2) -> Long.compare(
                        o1.getKey().chars().filter(ch -> ch == '.').count(),
                        o2.getKey().chars().filter(ch -> ch == '.').count()))
                .forEach(entry -> {
                    Object jsonElementsAtPath = jsonContext.read(entry.getKey());
                    // The path must point at a JSON array, whose elements are the templates to
                    // expand.
                    if (!(jsonElementsAtPath instanceof List)) {
                        throw new IllegalArgumentException("Array not found at: " + entry.getKey());
                    }
                    // Each template object is replaced by as many copies as its tokens have
                    // values. For example, a one-element array whose object holds the token for
                    // ids=[1, 2] becomes two objects.
                    Object replacedElements = replaceTokens(arrayValueParameters, entry.getValue(), jsonElementsAtPath);
                    jsonContext.set(entry.getKey(), replacedElements);
                });

        // The root path is handled last, because replacing it makes the whole document the array.
        // The result is rebuilt through Gson and returned directly, skipping the log line below.
        Optional<Map.Entry<String, List<String>>> rootElementIds = queryParametersIdByJsonPath.entrySet().stream()
                .filter(entry -> entry.getKey().equals("$"))
                .findFirst();
        if (rootElementIds.isPresent()) {
            Object jsonElements = jsonContext.read(rootElementIds.get().getKey());
            if (!(jsonElements instanceof List)) {
                throw new IllegalArgumentException("Array not found at: " + rootElementIds.get().getKey());
            }
            Object result = replaceTokens(arrayValueParameters, rootElementIds.get().getValue(), jsonElements);
            return JsonPath.parse(GSON.toJson(result)).jsonString();
        }

        log.info("Result JSON string: {}", jsonContext.jsonString());
        return jsonContext.jsonString();
    }

    /**
     * Lists are flattened by expanding each item, so nested arrays end up as one level. Objects
     * are expanded into copies through replaceTokensInJsonMap, and any other value is kept as one
     * element. For each token the converter returns the values of the array parameter with that id
     * when the id belongs to this path, or an empty map otherwise.
     */
    private static List<Object> replaceTokens(Map<String, List<String>> arrayParameters, List<String> ids, Object element) {
        List<Object> result = new ArrayList<>();
        if (element instanceof List) {
            ((List<?>) element).forEach(el -> result.addAll(replaceTokens(arrayParameters, ids, el)));
        } else if (element instanceof Map) {
            result.addAll(replaceTokensInJsonMap(GSON.toJson(element),
                    Pattern.compile(REPLACE_ALL_TOKEN_PATTERN),
                    match -> arrayParameters.entrySet().stream()
                            .filter(entry -> ids.contains(entry.getKey()))
                            .filter(entry -> entry.getKey().equals(match.group(PATTERN_GROUP_NAME)))
                            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))));
        } else {
            result.add(element);
        }
        return result;
    }

    /**
     * Expands one serialized object into numberOfCopies objects, one per array index.
     */
    private static List<Map<String, Object>> replaceTokensInJsonMap(String original, Pattern tokenPattern, Function<Matcher, Map<String, List<String>>> converter) {
        List<Map<String, Object>> list = new ArrayList<>();
        Matcher matcher = tokenPattern.matcher(original);
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        Map<String, List<String>> allMatches = new HashMap<>();
        List<String> jsonStrings = new ArrayList<>();
        int numberOfCopies = 0;

        // Collects the value lists of all matching tokens. numberOfCopies comes from the last
        // match that has values, and the check in modifyJson makes it equal every other list
        // length. An object with no matching token gives zero copies and contributes no element.
        while (matcher.find()) {
            Map<String, List<String>> matches = converter.apply(matcher);
            if (matches != null && !matches.isEmpty()) {
                allMatches.putAll(matches);
                numberOfCopies = matches.entrySet().stream().findFirst().get().getValue().size();
            }
        }

        // Every copy starts from the same original text. counter holds the index because a plain
        // local cannot be changed inside the lambda.
        IntStream.range(0, numberOfCopies).forEach(operand -> jsonStrings.add(original));
        AtomicInteger counter = new AtomicInteger();
        jsonStrings.forEach(jsonString -> {
            // String placeholders take the i-th value between their existing quotes. Any string
            // placeholder without an i-th value, including one whose id is not collected, becomes
            // an empty string. For example, ids 1,2 give "1" and then "2".
            String swappedStrings = replaceTokenInString(jsonString, Pattern.compile(REPLACE_STRING_TOKEN_PATTERN),
                    match -> allMatches.entrySet().stream()
                            .filter(entry -> entry.getKey().equals(match.group(PATTERN_GROUP_NAME)))
                            .filter(entry -> entry.getValue().size() > counter.get())
                            .map(entry -> entry.getValue().get(counter.get()))
                            .findFirst().orElse(""));
            // Primitive placeholders become the raw i-th value, or null when that value is missing
            // or empty, so an empty number slot yields JSON null.
            String swappedPrimitives = replaceTokenInString(swappedStrings, Pattern.compile(REPLACE_PRIMITIVE_TOKEN_PATTERN),
                    match -> allMatches.entrySet().stream()
                            .filter(entry -> entry.getKey().equals(match.group(PATTERN_GROUP_NAME)))
                            .filter(entry -> entry.getValue().size() > counter.get())
                            .map(entry -> entry.getValue().get(counter.get()))
                            .filter(s -> !s.isEmpty())
                            .findFirst().orElse("null"));
            // Parsing back with GSON gives Long or Double numbers, following its number policy.
            list.add(GSON.fromJson(swappedPrimitives, type));
            counter.getAndIncrement();
        });
        return list;
    }

    /**
     * Copies the original and replaces each match whose converter result is non-null; a null
     * result leaves the matched text as it was. Results are appended literally, so values with $
     * or backslashes need no quoting, unlike Matcher.appendReplacement. The converter runs twice
     * per accepted match and must return the same value both times.
     */
    private static String replaceTokenInString(String original, Pattern tokenPattern, Function<Matcher, String> converter) {
        int lastIndex = 0;
        StringBuilder output = new StringBuilder();
        Matcher matcher = tokenPattern.matcher(original);
        while (matcher.find()) {
            String value = converter.apply(matcher);
            if (value != null) {
                output
                        .append(original, lastIndex, matcher.start())
                        .append(converter.apply(matcher));
                lastIndex = matcher.end();
            }
        }
        // Appends the text after the last replaced match, or the whole original when nothing was
        // replaced.
        if (lastIndex < original.length()) {
            output.append(original, lastIndex, original.length());
        }
        return output.toString();
    }

    /**
     * Function to replace all placeholders in a header map with corresponding query parameters.
     *
     * @param staticHeaders  The map of header names and their values
     * @param queryParameters The list of query parameters that may contain values for the headers
     * @param parameters     The map of parameter names and their values
     * @return Map of header names and updated values with parameters from query parameters
     */
    public static Map<String, String> parseHeaderParams(Map<String, String> staticHeaders,
                                                        List<QueryParameter> queryParameters,
                                                        Map<String, String> parameters) {
        // Holds header parameter values by id. A missing value is stored as null, which leaves its
        // {id} token in the header text.
        Map<String, String> headerParametersValues = new HashMap<>();
        Set<String> removableHeaderTokens = new HashSet<>();

        for (QueryParameter queryParameter : queryParameters) {
            if (ParamType.HEADER_PARAM.getValue().equals(queryParameter.getType())) {
                headerParametersValues.put(queryParameter.getId(), parameters.get(queryParameter.getId()));
                if (queryParameter.isRemoveEmptyTag()) {
                    removableHeaderTokens.add(queryParameter.getId());
                }
            }
        }

        Pattern tokenPattern = Pattern.compile(PRIMITIVE_TOKEN_PATTERN);

        // Fills in the tokens of each static header value. For example, with tok empty and
        // removable, a header holding {tok} becomes blank and is dropped. A header holding Bearer
        // {tok} becomes Bearer followed by a space, so it is kept.
        return staticHeaders.entrySet().stream()
                .map(entry -> {
                    String value = replaceTokenInString(entry.getValue(), tokenPattern,
                            match -> headerParametersValues.get(match.group(PATTERN_GROUP_NAME)));

                    Matcher tokenMatcher = tokenPattern.matcher(entry.getValue());
                    // Only the first token of the original value decides removal, and only when
                    // the whole substituted value is blank.
                    String tokenId = tokenMatcher.find() ? tokenMatcher.group(PATTERN_GROUP_NAME) : null;
                    boolean shouldRemoveHeader = StringUtils.isBlank(value)
                            && tokenId != null
                            && removableHeaderTokens.contains(tokenId);

                    // A null entry marks a dropped header and is filtered out before toMap reads
                    // keys and values.
                    return shouldRemoveHeader
                            ? null
                            : new AbstractMap.SimpleEntry<>(entry.getKey(), value);
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Parses the schema into maps and lists and removes removable placeholders in place at any
     * depth. It then writes the tree back out with GSON.
     */
    private static String pruneSchemaPlaceholders(String schema, Set<String> removableParameterIds) {
        DocumentContext jsonContext = JsonPath.parse(schema);
        Object root = jsonContext.json();
        pruneJsonNode(root, removableParameterIds);
        return GSON.toJson(root);
    }

    /**
     * Objects are pruned through their values view, so removing a value removes its key. Arrays
     * lose the element, and scalars are left alone.
     */
    private static void pruneJsonNode(Object node, Set<String> removableParameterIds) {
        if (node instanceof Map) {
            pruneJsonCollection(((Map<?, ?>) node).values(), removableParameterIds);
            return;
        }
        if (node instanceof List) {
            pruneJsonCollection((List<?>) node, removableParameterIds);
        }
    }

    /**
     * Iterator.remove lets elements be dropped while the collection is walked. Strings are tested
     * as placeholders, and anything else is descended into.
     */
    private static void pruneJsonCollection(Iterable<?> iterable, Set<String> removableParameterIds) {
        Iterator<?> iterator = iterable.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (element instanceof String) {
                if (isPlaceholder((String) element, removableParameterIds)) {
                    iterator.remove();
                }
                continue;
            }

            pruneJsonNode(element, removableParameterIds);
        }
    }

    /**
     * Blank strings are never placeholders. The pattern accepts [id] and "[id]"; for example, the
     * parsed string "[name]" yields the id name, which must then be among the removable ids.
     */
    private static boolean isPlaceholder(String value, Set<String> removableParamIds) {
        if (StringUtils.isBlank(value)) {
            return false;
        }
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(value);
        return matcher.matches() && removableParamIds.contains(matcher.group(1));
    }

    /**
     * A blank value is empty for every parameter, while a non-blank value without a JSON path is
     * not. A path-bound value is empty when all its split pieces are blank; for example, ",," with
     * a comma gives three empty pieces.
     */
    private static boolean isEffectivelyEmptyValueForTagRemoval(QueryParameter queryParameter, String value, String splitCharacter) {
        if (StringUtils.isBlank(value)) {
            return true;
        }
        if (StringUtils.isBlank(queryParameter.getJsonPath())) {
            return false;
        }
        return Arrays.stream(value.split(splitCharacter, -1)).allMatch(StringUtils::isBlank);
    }
}
