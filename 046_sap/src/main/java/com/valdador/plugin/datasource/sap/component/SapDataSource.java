/*
 * Runs one configured SAP remote function as a read-only data source and returns its output as
 * rows of named values. The constructor reads the function name, authorization id, dev flag, cache
 * time and the input and output field mappings from the component parameters. It also builds a
 * per-instance cache whose loader calls SAP, writes the exported parameters to a temporary XML
 * file and reads rows back from it. Each query decrypts the authorization, builds a call key from
 * it and the request parameters, and takes rows from the cache. It then filters, sorts and pages
 * them in memory.
 */
package com.valdador.plugin.datasource.sap.component;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.sap.conn.jco.JCoParameterList;
import com.valdador.plugin.datasource.sap.auth.dto.AuthorizationDto;
import com.valdador.plugin.datasource.sap.auth.service.AuthorizationService;
import com.valdador.plugin.datasource.sap.dto.CallBapiParam;
import com.valdador.plugin.datasource.sap.dto.DSParameters;
import com.valdador.plugin.datasource.sap.service.SapService;
import com.valdador.plugin.datasource.sap.util.transformer.ResultsTransformer;
import com.valdador.plugin.datasource.sap.xml.XmlDataReader;
import com.valdador.plugin.datasource.sap.xml.XmlTransformer;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.datasource.AbstractDataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class SapDataSource extends AbstractDataSourceInstance {

    private static final Logger log = LoggerFactory.getLogger(SapDataSource.class);

    private final AuthorizationService authService;
    private final String functionName;
    /**
     * Both mapping lists keep their configured order. Input entries pair an id and name with a
     * function parameter path; output entries pair an id and name with an XPath into the exported
     * XML.
     */
    private final List<DSParameters> outputConfigParameters;
    private final List<DSParameters> inputConfigParameters;

    private final Boolean devMode;

    private final String authId;

    /**
     * Keyed by the full call description, so a cached result is reused only for a key that
     * compares equal. At most 100 entries are held.
     */
    private final LoadingCache<CallBapiParam, List<Map<String, Object>>> cache;

    private final XmlTransformer xmlTransformer = new XmlTransformer();


    public SapDataSource(SapService sapService, AuthorizationService authService,
                         XmlDataReader xmlReader, Parameters parameters) {
        functionName = (String) parameters.get("functionName", String.class);
        authId = (String) parameters.get("authorizationId", String.class);
        devMode = (Boolean) parameters.get("devMode", Boolean.class);
        Long cacheTimeParamValue = (Long) parameters.get("cacheTime", Long.class);
        // A null cache time falls back to 30 seconds and a negative one is clamped to 0. For
        // example, -5 becomes 0, which makes entries expire as soon as they are loaded, so every
        // query calls SAP.
        Long cacheTime = (cacheTimeParamValue == null) ? 30 : ((cacheTimeParamValue < 0) ? 0 : cacheTimeParamValue);
        this.authService = authService;

        // Each build fails with an IllegalArgumentException when its three arrays differ in
        // length, so a bad configuration is caught when the instance is created.
        inputConfigParameters = buildInputDSParameters(parameters);
        outputConfigParameters = buildOutputDSParameters(parameters);

        cache = CacheBuilder
                .newBuilder()
                .maximumSize(100)
                .expireAfterWrite(cacheTime, TimeUnit.SECONDS)
                .build(new CacheLoader<CallBapiParam, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> load(CallBapiParam callBapiParam) throws Exception {
                        try {
                            // One remote call is made per cache miss, using the credentials,
                            // function name and parameters held in the key.
                            JCoParameterList exportParam = sapService.callBapiFunc(callBapiParam);

                            if (callBapiParam.getDevMode())
                                log.debug("RawDATA\n" + exportParam.toXML());

                            // The temp file is placed in the configured working directory. Rows
                            // are then read from it using the output mappings, which pick the
                            // value for each column.
                            File tempFile = new File(SystemProperties.getString(DefinedSystemParameter.WORKING_DIRECTORY) + "/sapxml_" + DateTime.now().getMillis() + ".tmp");
                            log.debug("created temp file: " + tempFile.getAbsolutePath());
                            xmlTransformer.transformExportParamList(exportParam, tempFile);
                            List<Map<String, Object>> data = xmlReader.readData(tempFile, callBapiParam.getOutputConfigParameters());
                            log.debug("Read data size " + data.size());

                            // In dev mode the file is kept for inspection. Otherwise it is removed
                            // once read, and forceDelete throws if removal fails, which fails the
                            // load.
                            if (callBapiParam.getDevMode())
                                log.debug("devMode Dont delete file: " + tempFile.getAbsolutePath());
                            else {
                                log.debug("Delete file: " + tempFile.getAbsolutePath());
                                FileUtils.forceDelete(tempFile);
                            }
                            log.debug("Return cache load");
                            return data;
                        } catch (Throwable e) {
                            throw new RuntimeException(e.getMessage(), e);
                        }

                    }
                });
    }

    private List<DSParameters> buildInputDSParameters(Parameters parameters) {
        String[] ids = (String[]) parameters.get("inputId", String[].class);
        String[] names = (String[]) parameters.get("inputName", String[].class);
        String[] bapiNames = (String[]) parameters.get("inputBapiParamPath", String[].class);

        Assert.isTrue(ids.length == names.length && ids.length == bapiNames.length, "input parameters length mismatch!");

        return buildDSParameters(ids, names, bapiNames);
    }

    private List<DSParameters> buildOutputDSParameters(Parameters parameters) {
        String[] ids = (String[]) parameters.get("outputId", String[].class);
        String[] names = (String[]) parameters.get("outputName", String[].class);
        String[] bapiNames = (String[]) parameters.get("outputXPath", String[].class);

        Assert.isTrue(ids.length == names.length && ids.length == bapiNames.length, "Output parameters length mismatch!");

        return buildDSParameters(ids, names, bapiNames);
    }

    private List<DSParameters> buildDSParameters(String[] ids, String[] names, String[] bapiNames) {
        // Zips the three arrays by index. For example, ids [a, b], names [A, B] and paths [p, q]
        // give (a, A, p) and (b, B, q).
        return IntStream.range(0, ids.length)
                .boxed()
                .map(i -> new DSParameters(ids[i], names[i], bapiNames[i]))
                .collect(Collectors.toList());
    }

    public Set<DataSourceParameter> getInputParameters() {
        // Exposes only the id and name of each mapping; the LinkedHashSet keeps the configured
        // order.
        return inputConfigParameters.stream()
                .map(parameter -> new DataSourceParameter(
                        parameter.getId(),
                        parameter.getName()
                ))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public Set<DataSourceParameter> getOutputParameters() {
        return outputConfigParameters.stream()
                .map(parameter -> new DataSourceParameter(
                        parameter.getId(),
                        parameter.getName()
                ))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }


    public CountedResult<Map<String, Object>> getCountedData(Map<String, String> parameters, Pagination pagination) {
        // This overload passes no filters, so rows are only sorted and paged.
        return execute(parameters, null, pagination);
    }

    @Override
    public CountedResult<Map<String, Object>> getCountedData(Map<String, String> parameters, Map<String, String> filters, Pagination pagination) {
        return execute(parameters, filters, pagination);
    }

    /**
     * getDecryptedAuthorization declares Exception and cache.get declares ExecutionException;
     * SneakyThrows lets both through without a throws clause.
     */
    @SneakyThrows
    public CountedResult<Map<String, Object>> execute(Map<String, String> parameters, Map<String, String> filters, Pagination pagination) {

        // build param in
        AuthorizationDto authDto = authService.getDecryptedAuthorization(authId);
        // The authorization is fetched and decrypted on every query, so an edited authorization is
        // used from the next query on.
        CallBapiParam callBapiParam = CallBapiParam.builder()
                .authorization(authDto)
                .functionName(functionName)
                .inputConfigParams(inputConfigParameters)
                .outputConfigParameters(outputConfigParameters)
                .parameters(parameters)
                .devMode(devMode)
                .build();
        if (devMode)
            log.debug("Param input: " + callBapiParam);

        // do exec with cache
        List<Map<String, Object>> results = cache.get(callBapiParam);
        log.debug("Found: " + results.size() + " results");

        // result process filter, sorter, limiter
        if (outputConfigParameters.isEmpty()) {
            // With no output mappings there are no columns, so the result is empty with total 0,
            // even though the data was still fetched.
            return new CountedResult<>(0L, new ArrayList<>());
        } else {
            // The total is counted after filtering but before paging; for example, 250 rows
            // filtered down to 40 report a total of 40 while only one page is returned. Without
            // pagination no sort is applied and all filtered rows are returned.
            if (filters != null)
                ResultsTransformer.applyFilters(results, filters);
            if (pagination != null)
                ResultsTransformer.applySort(results, pagination.getSorter());

            return new CountedResult<>(results.size(), pagination == null ? results : ResultsTransformer.applyPagination(results, pagination));
        }
    }
}
