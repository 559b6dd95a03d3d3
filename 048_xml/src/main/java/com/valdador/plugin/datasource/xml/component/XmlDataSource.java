/*
 * Runs one configured XML-file operation per execute call. READ passes the output parameter
 * definitions to the reader, then filters, sorts and pages the rows. DELETE passes the delete
 * XPath and inputs to the eraser. INSERT passes attribute values, an optional stored template and
 * the write definitions to the writer. The constructor turns parallel configuration arrays into
 * id-keyed ordered maps and a list once. Each execute first fills the path from path-parameter
 * values and removes those entries (and, for INSERT, the attribute entries) from the caller's map,
 * so that map must be mutable.
 */
package com.valdador.plugin.datasource.xml.component;

import com.valdador.plugin.datasource.xml.erasers.XmlDataEraser;
import com.valdador.plugin.datasource.xml.readers.XmlDataReader;
import com.valdador.plugin.datasource.xml.services.XmlTemplatesService;
import com.valdador.plugin.datasource.xml.utils.Attribute;
import com.valdador.plugin.datasource.xml.utils.AttributeParameter;
import com.valdador.plugin.datasource.xml.utils.OutputParameter;
import com.valdador.plugin.datasource.xml.utils.ResultsTransformer;
import com.valdador.plugin.datasource.xml.utils.WriteInputParameter;
import com.valdador.plugin.datasource.xml.writers.XmlDataWriter;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class XmlDataSource extends AbstractDataSourceInstance {

    private static final Logger log = LoggerFactory.getLogger(XmlDataSource.class);

    /**
     * Only one of these placeholders may appear in pathToFile, and it is replaced once at
     * construction, not per execute.
     */
    private static final String PLUSWORKFLOW_HOME_TAG = "{PWFL_HOME}";
    private static final String PLUSWORKFLOW_WORKING_DIRECTORY_TAG = "{WORKING_DIRECTORY}";

    private final XmlTemplatesService xmlTemplatesService;
    /**
     * Home or working-directory placeholder already expanded; {id} placeholders for path
     * parameters remain and are filled on each execute.
     */
    private final String pathToFile;
    private final String xmlTemplate;
    private final String handleExisting;
    private final String xpathToDelete;
    private final Boolean omitXmlDeclaration;
    private final Map<String, String> pathParameters;
    private final Map<String, AttributeParameter> attributesParameters;
    private final Map<String, String> deleteInputParameters;
    private final Map<String, WriteInputParameter> writeInputParameters;
    private final List<OutputParameter> outputParameters;
    private final Charset charset;

    XmlDataSource(XmlTemplatesService xmlTemplateService, Parameters parameters) {
        this.xmlTemplatesService = xmlTemplateService;
        // Charset.forName throws for a missing or unknown charset name, so such a configuration
        // fails construction.
        this.charset = Charset.forName(parameters.get("charsetName", String.class));
        this.pathToFile = buildPathToFile(parameters.get("pathToFile", String.class));
        this.xmlTemplate = parameters.get("xmlTemplate", String.class);
        this.handleExisting = parameters.get("handleExisting", String.class);
        this.xpathToDelete = parameters.get("xpathToDelete", String.class);
        this.omitXmlDeclaration = parameters.get("omitXmlDeclaration", Boolean.class);
        // Each builder reads .length of every array it gets, so a null array fails here;
        // mismatched lengths fail Spring's Assert with IllegalArgumentException.
        this.pathParameters = buildParams(parameters.get("pathParametersId", String[].class),
                parameters.get("pathParametersName", String[].class));
        this.attributesParameters = buildAttributesParameters(parameters.get("attributesParametersId", String[].class),
                parameters.get("attributesParametersName", String[].class),
                parameters.get("attributesParametersAddEmpty", Boolean[].class));
        this.deleteInputParameters = buildParams(parameters.get("deleteInputParametersId", String[].class),
                parameters.get("deleteInputParametersName", String[].class));
        this.writeInputParameters = buildWriteInputParameters(parameters.get("writeInputParametersId", String[].class),
                parameters.get("writeInputParametersTagName", String[].class),
                parameters.get("writeInputParametersParentXPath", String[].class),
                parameters.get("writeInputParametersArrayElementXPath", String[].class),
                parameters.get("writeInputParametersAttributes", String[].class),
                parameters.get("writeInputParametersNodeType", String[].class));
        this.outputParameters = buildOutputParameters(parameters.get("outputParametersId", String[].class),
                parameters.get("outputParametersName", String[].class),
                parameters.get("outputParametersXPath", String[].class),
                parameters.get("outputParametersChildNodeName", String[].class));
    }

    @Override
    @SneakyThrows
    public CountedResult<Map<String, Object>> execute(Map<String, String> parameters, Map<String, String> filters, Pagination pagination) {
        // Runs for every operation before the switch and removes path-parameter entries from
        // parameters, so the eraser and writer never receive them.
        String resolvedPathToFile = resolvePathWithParameters(parameters);

        if (getOperation() != DataSourceOperation.READ) {
            log.info("Resolved path to file: " + resolvedPathToFile);
        }

        switch (getOperation()) {
            case READ:

                List<Map<String, Object>> result = XmlDataReader.readData(resolvedPathToFile, outputParameters, charset);

                // Return values of these helpers are not used; only changes they make to result
                // itself affect the output.
                if (filters != null) {
                    ResultsTransformer.applyFilters(result, filters);
                }

                if (pagination != null) {
                    ResultsTransformer.applySort(result, pagination.getSorter());
                }

                // Page is [start, min(start + limit, size)): 25 rows, start 20, limit 10 gives
                // subList(20, 25), five rows. A start past the row count makes subList throw
                // IndexOutOfBoundsException.
                List<Map<String, Object>> resultData = pagination == null ? result :
                        result.subList(pagination.getStart(), Math.min(pagination.getStart() + pagination.getLimit(), result.size()));

                // The count covers every row left in result, not just the returned page.
                return new CountedResult<>(result.size(), resultData);
            case DELETE:
                XmlDataEraser.eraseData(resolvedPathToFile, xpathToDelete, parameters, charset);
                break;
            case INSERT:
                // Removes each attribute id from parameters, so the writer gets those values only
                // through attributes.
                Map<String, Attribute> attributes = extractAttributes(attributesParameters, parameters);
                // Without a configured template the writer receives null and the template service
                // is not called.
                String template = xmlTemplate == null ? null : xmlTemplatesService.getTemplate(xmlTemplate).getTemplate();
                XmlDataWriter.writeData(resolvedPathToFile, writeInputParameters, parameters,
                        omitXmlDeclaration, attributes, template, handleExisting, charset);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // DELETE and INSERT return an empty result with count 0.
        return new CountedResult<>(0, new ArrayList<>());
    }

    @Override
    public Set<DataSourceParameter> getInputParameters() {
        Set<DataSourceParameter> inputParameters = new LinkedHashSet<>();
        // Path parameters come first for each operation, and the LinkedHashSet keeps configured
        // order. INSERT write inputs are labelled with the id in brackets and the tag name, e.g.
        // id city with tag City gives "[city] City".
        switch (getOperation()) {
            case DELETE:
                pathParameters.forEach((id, name) -> inputParameters.add(new DataSourceParameter(id, name)));
                deleteInputParameters.forEach((id, name) -> inputParameters.add(new DataSourceParameter(id, name)));
                break;
            case INSERT:
                pathParameters.forEach((id, name) -> inputParameters.add(new DataSourceParameter(id, name)));
                attributesParameters.forEach((id, param) -> inputParameters.add(new DataSourceParameter(id, param.getName())));
                writeInputParameters.forEach((key, value) ->
                        inputParameters.add(new DataSourceParameter(key, "[" + key + "] " + value.getTagName())));
                break;
            case READ:
                // READ falls through into the empty default, so it offers only path parameters.
                pathParameters.forEach((id, name) -> inputParameters.add(new DataSourceParameter(id, name)));
            default:
        }
        return inputParameters;
    }

    @Override
    public Set<DataSourceParameter> getOutputParameters() {
        return outputParameters.stream()
                .map((x) -> new DataSourceParameter(x.getId(), x.getName()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Example: "{PWFL_HOME}/data/{file}.xml" becomes the plusworkflow.home system property
     * followed by "/data/{file}.xml". String.replace throws NullPointerException if that value is
     * null.
     */
    private String buildPathToFile(String pathToFile) {
        if (pathToFile.contains(PLUSWORKFLOW_HOME_TAG) && pathToFile.contains(PLUSWORKFLOW_WORKING_DIRECTORY_TAG)) {
            throw new IllegalArgumentException("PathToFile only needs one " + PLUSWORKFLOW_HOME_TAG + " or " + PLUSWORKFLOW_WORKING_DIRECTORY_TAG + " tag");
        } else if (pathToFile.contains(PLUSWORKFLOW_HOME_TAG)) {
            return pathToFile.replace(PLUSWORKFLOW_HOME_TAG, System.getProperty("plusworkflow.home"));
        } else if (pathToFile.contains(PLUSWORKFLOW_WORKING_DIRECTORY_TAG)) {
            return pathToFile.replace(PLUSWORKFLOW_WORKING_DIRECTORY_TAG, SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY));
        } else {
            return pathToFile;
        }
    }

    /**
     * Pairs ids[i] with names[i] in order; a repeated id keeps its first name, so ids [a, b, a]
     * with names [x, y, z] give {a=x, b=y}.
     */
    private Map<String, String> buildParams(String[] ids, String[] names) {
        Assert.isTrue(ids.length == names.length, "Input parameters length mismatch!");
        return IntStream.range(0, ids.length).boxed()
                .collect(Collectors.toMap(i -> ids[i], i -> names[i], (i, j) -> i, LinkedHashMap::new));
    }

    private Map<String, AttributeParameter> buildAttributesParameters(String[] ids, String[] names, Boolean[] addEmpty) {
        Assert.isTrue(ids.length == names.length && ids.length == addEmpty.length, "Attributes parameters length mismatch!");
        return IntStream.range(0, ids.length).boxed()
                .collect(Collectors.toMap(i -> ids[i], i -> new AttributeParameter(names[i], addEmpty[i]), (i, j) -> i, LinkedHashMap::new));

    }

    private Map<String, WriteInputParameter> buildWriteInputParameters(String[] ids, String[] tagNames, String[] xpaths,
                                                                       String[] arrayElementXPaths, String[] attributes, String[] nodeTypes) {
        // An empty array is replaced by an array of nulls as long as ids, so the length check
        // passes and each parameter gets a null array-element XPath.
        String[] finalArrayElementXPaths = arrayElementXPaths.length == 0 ? new String[ids.length] : arrayElementXPaths;
        Assert.isTrue(ids.length == tagNames.length && ids.length == xpaths.length && ids.length == finalArrayElementXPaths.length
                && ids.length == attributes.length && ids.length == nodeTypes.length, "Input parameters length mismatch!");
        return IntStream.range(0, tagNames.length).boxed()
                .collect(Collectors.toMap(i -> ids[i], i -> new WriteInputParameter(tagNames[i], xpaths[i],
                        finalArrayElementXPaths[i], attributes[i], nodeTypes[i]), (i, j) -> i, LinkedHashMap::new));
    }

    private List<OutputParameter> buildOutputParameters(String[] ids, String[] names, String[] xpaths, String[] childNodeNames) {
        // Same padding as for write inputs. Being a list, the result keeps repeated ids, and the
        // check reaches childNodeNames through xpaths.length.
        String[] finalChildNodeNames = childNodeNames.length == 0 ? new String[ids.length] : childNodeNames;
        Assert.isTrue(ids.length == names.length && ids.length == xpaths.length && xpaths.length == finalChildNodeNames.length,
                "Output parameters length mismatch!");
        return IntStream.range(0, ids.length)
                .mapToObj(i -> new OutputParameter(ids[i], names[i], xpaths[i], finalChildNodeNames[i]))
                .collect(Collectors.toList());
    }

    /**
     * Example: pathToFile "/x/{dir}/{name}.xml" with data {dir=in, name=a, v=1} gives
     * "/x/in/a.xml" and leaves data as {v=1}; placeholders that are not path-parameter ids stay
     * literal.
     */
    private String resolvePathWithParameters(Map<String, String> data) {
        String resolvedPathToFile = pathToFile;
        for (String id : pathParameters.keySet()) {
            String value = data.remove(id);
            checkPathParameterValue(id, value);
            // A null value passes the check but makes String.replace throw NullPointerException.
            resolvedPathToFile = resolvedPathToFile.replace("{" + id + "}", value);
        }
        return resolvedPathToFile;
    }

    private static void checkPathParameterValue(String id, String value) {
        if (value == null) {
            return;
        }
        // Splits on forward slash or backslash and rejects segments that are exactly "..":
        // "a/../b" fails, while "a..b" and "..x" pass.
        for (String segment : value.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                throw new IllegalArgumentException("Path parameter " + id + " must not refer to a parent directory");
            }
        }
    }

    /**
     * Maps each attribute id to its configured name, the value removed from data (null if absent)
     * and its add-empty flag; Collectors.toMap here does not guarantee configured iteration order.
     */
    private Map<String, Attribute> extractAttributes(Map<String, AttributeParameter> attributesParameters, Map<String, String> data) {
        return attributesParameters.entrySet().stream()
                .collect(Collectors.toMap((s) -> s.getKey(),
                        (s) -> new Attribute(attributesParameters.get(s.getKey()).getName(), data.remove(s.getKey()),
                                attributesParameters.get(s.getKey()).isAddEmpty())));
    }
}
