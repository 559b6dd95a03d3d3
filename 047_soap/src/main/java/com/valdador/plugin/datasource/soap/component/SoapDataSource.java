/*
 * Calls a configured SOAP endpoint on each execute and turns the response into rows of named
 * values. The constructor reads all configuration once; execute then splits the caller's
 * parameters by key into array inputs and scalar inputs. Array inputs are split on splitCharacter
 * and written by XmlModifier into elements of the parsed request template. Scalar values then
 * replace their "{id}" placeholders in the resulting text, with XML escaping. The request gets an
 * optional SOAPAction header and authorization and is sent with connect and read timeouts. Its
 * response is either returned raw or mapped through XmlReader, and ResultTransformer then applies
 * filters and pagination.
 */
package com.valdador.plugin.datasource.soap.component;

import com.valdador.plugin.datasource.soap.auth.domain.AuthorizationConfiguration;
import com.valdador.plugin.datasource.soap.auth.provider.AuthProviderComponent;
import com.valdador.plugin.datasource.soap.auth.service.AuthorizationService;
import com.valdador.plugin.datasource.soap.collection.InputParameter;
import com.valdador.plugin.datasource.soap.collection.OutputParameter;
import com.valdador.plugin.datasource.soap.exception.DifferentLengthOfArrayVariablesException;
import com.valdador.plugin.datasource.soap.transform.ResultTransformer;
import com.valdador.plugin.datasource.soap.util.SoapUtil;
import com.valdador.plugin.datasource.soap.xml.XmlFormatter;
import com.valdador.plugin.datasource.soap.xml.XmlModifier;
import com.valdador.plugin.datasource.soap.xml.XmlReader;
import com.valdador.plugin.datasource.soap.xml.collection.XmlArrayData;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.xpath.XPathExpressionException;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class SoapDataSource extends AbstractDataSourceInstance {

    private static final Logger log = LoggerFactory.getLogger(SoapDataSource.class);

    /**
     * Null when no authorizationId is configured; in that case no auth provider touches the
     * request.
     */
    private final AuthorizationConfiguration authorization;
    private final String endpointUrl;
    /**
     * Envelope template with "{id}" placeholders; it is loaded into a DOM on every call, even when
     * there are no array inputs.
     */
    private final String requestMessage;
    /**
     * Passed to XmlReader.readData when mapping the response; the raw xmlResponse output does not
     * use it.
     */
    private final String targetNamespace;
    private final String soapAction;
    /**
     * Each element is cast to InputParameter whenever array inputs are looked up, so the set must
     * hold only that subtype or Class.cast throws ClassCastException.
     */
    private final Set<DataSourceParameter> inputParameters;
    private final Set<DataSourceParameter> outputParameters;
    private final AuthProviderComponent authProviderComponent;
    /**
     * Separator for array values; String.split treats it as a regular expression, and the
     * component definition defaults it to ";".
     */
    private final String splitCharacter;
    private final XmlModifier xmlModifier;
    private final XmlFormatter xmlFormatter;
    /**
     * Both timeouts are in seconds and are multiplied by 1000 when the connection opens; the
     * definition defaults them to 60 and 120.
     */
    private final Integer connectTimeout;
    private final Integer readTimeout;


    /**
     * Reads every setting from Parameters once, so an instance keeps its configuration for its
     * whole lifetime. SoapUtil assembles the input and output sets from parallel string arrays.
     */
    public SoapDataSource(AuthorizationService authorizationService, AuthProviderComponent authProviderComponent, Parameters parameters) {
        this.authProviderComponent = authProviderComponent;
        String authorizationId = parameters.get("authorizationId", String.class);
        // A null, empty or whitespace-only id skips the lookup entirely, leaving authorization
        // null.
        this.authorization = StringUtils.isNotBlank(authorizationId) ? authorizationService.getAuthorization(authorizationId) : null;
        this.endpointUrl = parameters.get("endpointUrl", String.class);
        this.soapAction = parameters.get("soapAction", String.class);
        this.requestMessage = parameters.get("requestMessage", String.class);
        this.targetNamespace = parameters.get("targetNamespace", String.class);
        this.inputParameters = SoapUtil.buildInputParameters(parameters.get("inputParametersId", String[].class), parameters.get("inputParametersName", String[].class), parameters.get("inputArrayTagName", String[].class));
        this.outputParameters = SoapUtil.buildOutputParameters(parameters.get("outputParametersId", String[].class), parameters.get("outputParametersName", String[].class),
                parameters.get("outputParametersType", String[].class), parameters.get("outputParametersXpath", String[].class), parameters.get("outputParametersChildNodeName", String[].class));
        this.splitCharacter = parameters.get("splitCharacter", String.class);
        this.connectTimeout = parameters.get("connectTimeout", Integer.class);
        this.readTimeout = parameters.get("readTimeout", Integer.class);

        this.xmlModifier = new XmlModifier();
        this.xmlFormatter = new XmlFormatter();
    }

    @Override
    @SneakyThrows
    public CountedResult<Map<String, Object>> execute(Map<String, String> parameters, Map<String, String> filters, Pagination pagination) {
        log.debug("Executing SOAP DataSource...");

        SOAPMessage soapResponse = callSoapWebService(parameters);

        List<Map<String, Object>> resultList = exctractResultListFromSoapResponse(soapResponse);
        
        return new CountedResult<>(resultList.size(), transformResult(filters, pagination, resultList));
    }

    /**
     * Order matters. The request is built first, then the SOAPAction header is set, then
     * authorization is applied so the provider works on the finished message, and only then is the
     * message logged and sent.
     */
    private SOAPMessage callSoapWebService(Map<String, String> parameters) throws UnsupportedOperationException, SOAPException, IOException {
        SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
        SOAPConnection soapConnection = soapConnectionFactory.createConnection();

        // Java evaluates both arguments before the call. The array entries therefore fill the
        // template first, and createSOAPRequest then substitutes only the scalar entries into that
        // filled text.
        SOAPMessage soapRequest = createSOAPRequest(reduceArrayParameters(parameters), modifyArrayElementInRequestMessage(reduceSingleParameters(parameters)));
        if (StringUtils.isNotBlank(soapAction)) {
            soapRequest.getMimeHeaders().setHeader("SOAPAction", soapAction);
        }

        if (authorization != null) {
            authProviderComponent.provide(authorization, soapRequest);
        }

        // SOAPConnection.call takes a URL but no timeout settings, so this handler opens the
        // connection and sets them. The inner URL is rebuilt from the string without this handler,
        // so it uses the protocol's default handler; opening url itself would call back into this
        // method without end.
        URL endpoint = new URL(null, endpointUrl, new URLStreamHandler() { // URL handler applying connect and read timeouts
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                URL target = new URL(url.toString());
                URLConnection connection = target.openConnection();
                // For example, connectTimeout 60 becomes 60000 ms; a null timeout fails here with
                // NullPointerException on unboxing.
                connection.setConnectTimeout(connectTimeout * 1000); //from seconds to milliseconds
                connection.setReadTimeout(readTimeout * 1000); //from seconds to milliseconds
                return connection;
            }
        });
        logSoapMessage("Request", soapRequest);

        SOAPMessage soapResponse = soapConnection.call(soapRequest, endpoint);
        soapConnection.close();

        logSoapMessage("Response", soapResponse);
        return soapResponse;
    }

    /**
     * Takes only the array entries. With no array inputs the template is just parsed and
     * serialized back with no element filled.
     */
    private String modifyArrayElementInRequestMessage(Map<String, String> parameters) {
        Document document = XmlReader.loadXMLFromString(requestMessage);
        prepareArrayDataForXML(parameters)
                .forEach(data -> xmlModifier.fillArrayElement(document, data.getTagName(), data.getObjectValues()));
        return XmlReader.getStringFromDocument(document);
    }

    @NotNull
    private Map<String, String> reduceArrayParameters(Map<String, String> parameters) {
        List<String> arraysId = getArrayVariablesIDs();
        return parameters.entrySet().stream()
                .filter(stringStringEntry -> !arraysId.contains(stringStringEntry.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    @NotNull
    private List<String> getArrayVariablesIDs() {
        return inputParameters.stream()
                .map(InputParameter.class::cast)
                .filter(inputParameter -> StringUtils.isNotBlank(inputParameter.getArrayTagName()))
                .map(DataSourceParameter::getId)
                .collect(Collectors.toList());
    }

    @NotNull
    private Map<String, String> reduceSingleParameters(Map<String, String> parameters) {
        List<String> arraysId = getArrayVariablesIDs();
        return parameters.entrySet().stream()
                .filter(stringStringEntry -> arraysId.contains(stringStringEntry.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * Produces one XmlArrayData per distinct tag, in the order tags first appear while iterating
     * inputParameters. For example, inputs a and b both tagged item, with a="1;2" and b="x;y",
     * give one entry for item. Its rows are {"{a}":"1","{b}":"x"} and {"{a}":"2","{b}":"y"}.
     */
    private List<XmlArrayData> prepareArrayDataForXML(Map<String, String> parameters) {
        List<XmlArrayData> result = new LinkedList<>();
        List<InputParameter> arrayInputParameters = this.inputParameters.stream()
                .map(InputParameter.class::cast)
                .filter(inputParameter -> StringUtils.isNotBlank(inputParameter.getArrayTagName()))
                .collect(Collectors.toList());
        Map<String, List<String>> arrayParameterMap = getArrayParameterMap(parameters, arrayInputParameters);

        arrayInputParameters.stream()
                .map(InputParameter::getArrayTagName)
                .distinct()
                .forEach(tagName -> buildXmlArrayData(result, arrayInputParameters, arrayParameterMap, tagName));

        return result;
    }

    /**
     * An array input with no entry in the caller's map is simply absent here. If none of a tag's
     * inputs were supplied, the tag still gets an XmlArrayData with zero rows.
     */
    private void buildXmlArrayData(List<XmlArrayData> result, List<InputParameter> arrayInputParameters,
                                   Map<String, List<String>> arrayParameterMap,
                                   String tagName) {
        XmlArrayData xmlArrayData = new XmlArrayData(tagName);
        List<String> idsByTagName = arrayInputParameters.stream()
                .filter(inputParameter -> inputParameter.getArrayTagName().equals(tagName))
                .map(DataSourceParameter::getId)
                .collect(Collectors.toList());

        Map<String, List<String>> arrayValueByTag = arrayParameterMap.entrySet().stream()
                .filter(entry -> idsByTagName.contains(entry.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        // Must run before conversion, which indexes every list by the row count taken from one of
        // them.
        verifyTheSameLength(tagName, arrayValueByTag);

        xmlArrayData.getObjectValues().addAll(convertToXmlArrayValues(arrayValueByTag));

        result.add(xmlArrayData);
    }

    /**
     * Each key is wrapped in braces to match the template's placeholder form. Each row maps every
     * input id of the tag to its value at that position.
     */
    private List<Map<String, String>> convertToXmlArrayValues(Map<String, List<String>> arrayParametersByTag) {
        List<Map<String, String>> values = new LinkedList<>();

        for (int rowNumber = 0; rowNumber < getLengthOfValue(arrayParametersByTag); rowNumber++) {
            Map<String, String> rowValue = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : arrayParametersByTag.entrySet()) {
                rowValue.put("{" + entry.getKey() + "}", entry.getValue().get(rowNumber));
            }
            values.add(rowValue);
        }
        return values;
    }

    /**
     * Any list gives the row count once lengths are verified equal; an empty map gives 0 rows.
     */
    private int getLengthOfValue(Map<String, List<String>> arrayParametersByTag) {
        return arrayParametersByTag.entrySet().stream()
                .map(Map.Entry::getValue)
                .mapToInt(List::size)
                .findFirst()
                .orElse(0);
    }

    /**
     * Counts distinct list sizes. For example, a=[1,2] and b=[x] give sizes 2 and 1, so there are
     * two distinct sizes and the exception names the tag; an empty map counts 0 and passes.
     */
    private void verifyTheSameLength(String tagName, Map<String, List<String>> arrayParametersByTag) {
        long countDifferentListSie = arrayParametersByTag.entrySet().stream()
                .map(Map.Entry::getValue)
                .mapToInt(List::size)
                .distinct()
                .count();

        if (countDifferentListSie > 1) {
            throw new DifferentLengthOfArrayVariablesException(tagName);
        }
    }

    @NotNull
    private Map<String, List<String>> getArrayParameterMap(Map<String, String> parameters, List<InputParameter> arrayInputParameters) {
        Map<String, List<String>> map = new HashMap<>();

        for (Map.Entry<String, String> stringStringEntry : parameters.entrySet()) {
            List<String> values = convertEntryValueToListStringWithSplitCharacter(stringStringEntry);
            map.put(stringStringEntry.getKey(), values);
        }
        return map;
    }

    /**
     * Folds over the scalar entries, replacing every literal "{key}" occurrence in the text with
     * the XML-escaped value. The combiner is only used by parallel streams, and this stream is
     * sequential.
     */
    private SOAPMessage createSOAPRequest(Map<String, String> parameters, String requestMessage) throws SOAPException, IOException {
        MessageFactory messageFactory = MessageFactory.newInstance();

        String parametrizedRequestMessage = parameters.entrySet().stream()
                .reduce(requestMessage,
                        (midRequestMessage, parameter) ->
                                midRequestMessage.replace("{" + parameter.getKey() + "}", xmlFormatter.escapeXMLCharacters(parameter.getValue())),
                        (previousValue, nextValue) -> nextValue);

        // getBytes uses the platform default charset, and the substituted text must form a
        // complete SOAP message for createMessage to parse.
        InputStream inputStream = new ByteArrayInputStream(parametrizedRequestMessage.getBytes());

        return messageFactory.createMessage(new MimeHeaders(), inputStream);
    }

    /**
     * Serializes the whole message to text for the debug log.
     */
    private void logSoapMessage(String messageType, SOAPMessage soapMessage) throws SOAPException, IOException {
        String soapMessageContent = soapMessageToString(soapMessage);
        log.debug(messageType + " SOAP Message:" + soapMessageContent);
    }

    /**
     * Bytes are turned back into text with the platform default charset.
     */
    private String soapMessageToString(SOAPMessage soapMessage) throws SOAPException, IOException {
        ByteArrayOutputStream soapMessageOutputStream = new ByteArrayOutputStream();
        soapMessage.writeTo(soapMessageOutputStream);
        return soapMessageOutputStream.toString();
    }

    /**
     * Exactly one output parameter with id "xmlResponse" returns one row holding the whole
     * serialized response envelope. Any other configuration maps the body through XmlReader.
     */
    private List<Map<String, Object>> exctractResultListFromSoapResponse(SOAPMessage soapResponse)
            throws XPathExpressionException, ParseException, SOAPException, IOException {
        if (outputParameters.size() == 1) {
            Optional<DataSourceParameter> optionalOutputParameter = outputParameters.stream().findFirst();
            if (optionalOutputParameter.isPresent() && optionalOutputParameter.get().getId().equals("xmlResponse")) {
                return Collections.singletonList(Collections.singletonMap(optionalOutputParameter.get().getId(), soapMessageToString(soapResponse)));
            }
        }
        // extractContentAsDocument moves the body's single child element into a new Document. It
        // throws SOAPException when the body does not hold exactly one child element.
        return XmlReader.readData(outputParameters.stream().map(OutputParameter::cast).collect(Collectors.toSet()), soapResponse.getSOAPBody().extractContentAsDocument(), targetNamespace);
    }

    /**
     * Skips ResultTransformer only when both filters and pagination are null; either one alone
     * still goes through it.
     */
    private List<Map<String, Object>> transformResult(Map<String, String> filters, Pagination pagination, List<Map<String, Object>> resultList) {
        return filters == null && pagination == null ? resultList : ResultTransformer.transform(resultList, filters, pagination);
    }

    /**
     * Returns the field itself, so callers see the instance's own set.
     */
    @Override
    public Set<DataSourceParameter> getInputParameters() {
        return this.inputParameters;
    }

    @Override
    public Set<DataSourceParameter> getOutputParameters() {
        return this.outputParameters;
    }

    /**
     * A null, empty or whitespace-only value becomes "" and yields one empty item. With ";" as
     * separator, "a;b;" gives a, b and an empty third item rather than two items.
     */
    @NotNull
    private List<String> convertEntryValueToListStringWithSplitCharacter(Map.Entry<String, String> entry) {
        String value = StringUtils.isNotBlank(entry.getValue()) ? entry.getValue() :  "";
        //-1 is for empty string as last element will not be removed
        return Arrays.asList(value.split(splitCharacter, -1));
    }
}
