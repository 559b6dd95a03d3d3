/*
 * Runs SAP remote functions through JCo. Each public method turns an AuthorizationDto into
 * connection properties and stores them in the shared in-memory provider under the authorization's
 * name. It then fetches that destination and pings it, so every call refreshes the settings and
 * also proves the connection. callBapiFunc then maps the configured inputs to parameter paths and
 * executes the function. It follows with a commit call on success or a rollback call on failure.
 * The provider must be registered with the JCo Environment before destinations can be resolved.
 */
package com.valdador.plugin.datasource.sap.service;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterFieldIterator;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.valdador.plugin.datasource.sap.auth.dto.AuthorizationDto;
import com.valdador.plugin.datasource.sap.dto.CallBapiParam;
import com.valdador.plugin.datasource.sap.dto.DSParameters;
import com.valdador.plugin.datasource.sap.util.transformer.SapImportParamTransformer;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("SapService")
public class SapServiceImpl implements SapService {
    private static final Logger log = LoggerFactory.getLogger(SapServiceImpl.class);
    /**
     * Names of the functions called after the main function to commit or roll back.
     */
    private static final String BAPI_TRANSACTION_ROLLBACK = "BAPI_TRANSACTION_ROLLBACK";
    private static final String BAPI_TRANSACTION_COMMIT = "BAPI_TRANSACTION_COMMIT";

    /**
     * Created in the constructor and not injected. SapProviderHook registers this same instance
     * with JCo, and getJCoDestination writes into it, so replacing it after registration would
     * leave JCo reading a different map.
     */
    public SAPDestinationDataProvider destinationDataProvider;

    public SapServiceImpl() {
        destinationDataProvider = new SAPDestinationDataProvider();
    }

    /**
     * Each AuthorizationDto field becomes one JCo connection property. Properties rejects null
     * values, so any null field throws NullPointerException here.
     */
    @SneakyThrows
    private Properties getPropertiesConnection(AuthorizationDto authorization) {
        Properties connectProperties = new Properties();
        connectProperties.setProperty(DestinationDataProvider.JCO_ASHOST, authorization.getHostName());
        connectProperties.setProperty(DestinationDataProvider.JCO_SYSNR, authorization.getSyNr());
        connectProperties.setProperty(DestinationDataProvider.JCO_CLIENT, authorization.getClient());
        connectProperties.setProperty(DestinationDataProvider.JCO_USER, authorization.getUserName());
        connectProperties.setProperty(DestinationDataProvider.JCO_PASSWD, authorization.getPassword());
        connectProperties.setProperty(DestinationDataProvider.JCO_LANG, authorization.getLanguage());
        return connectProperties;
    }

    @Override
    @SneakyThrows
    public JCoParameterList callBapiFunc(CallBapiParam callBapiParam) {
        Properties connProperites = getPropertiesConnection(callBapiParam.getAuthorization());
        // Destinations are keyed by the authorization name, so the latest call's settings replace
        // earlier ones stored under that name.
        JCoDestination dest = getJCoDestination(callBapiParam.getAuthorization().getName(), connProperites);

        return callFunctionByName(
                dest,
                callBapiParam.getFunctionName(),
                buildBapiInputParam(callBapiParam.getInputConfigParams(), callBapiParam.getParameters()),
                callBapiParam.getDevMode()
        );
    }

    @Override
    public Boolean checkIfFunctionExists(AuthorizationDto authorization, String functionName) {
        log.debug("Check if function exists: " + functionName + "on destination " + authorization.getName());
        try {

            Properties connProperites = getPropertiesConnection(authorization);
            JCoDestination dest = getJCoDestination(authorization.getName(), connProperites);
            JCoFunction jCoFunction;

            // JCo's repository returns null for an unknown function, which falls through to false;
            // a connection or lookup JCoException also gives false.
            jCoFunction = getJCoFunction(dest, functionName);

            if (jCoFunction != null) {
                log.debug("Function exist");
                return true;
            }

        } catch (JCoException e) {
            log.debug("Error test function: " + functionName, e);
            return false;
        }
        log.debug("Function not exist");
        return false;
    }

    @Override
    public Boolean checkConnection(AuthorizationDto authorization) {
        log.debug("Check connection on destination " + authorization.getName());
        // This runs outside the try block, so a NullPointerException from a null authorization
        // field propagates; only a JCoException from the ping gives false.
        Properties connProperites = getPropertiesConnection(authorization);
        try {
            getJCoDestination(authorization.getName(), connProperites);
            return true;
        } catch (JCoException e) {
            log.debug("Error connetion", e);
            return false;
        }
    }

    /**
     * Builds one entry per DSParameters, keyed by paramPath, holding the caller's value for its
     * id. For example, {id "a", paramPath "P1"} with parameters {"a": "5"} gives {"P1": "5"}. An
     * id missing from parameters yields a null value, which Collectors.toMap rejects with
     * NullPointerException. Two items sharing a paramPath throw IllegalStateException.
     */
    private Map<String, String> buildBapiInputParam(List<DSParameters> dsInputParameters, Map<String, String> param) {
        return dsInputParameters.stream()
                .collect(Collectors.toMap(DSParameters::getParamPath, item -> param.get(item.getId())));
    }

    /**
     * Executes the given RFC with the given input paramaters
     *
     * @param dest             JCoDestination
     * @param functionName     BAPI function name
     * @param importParameters BAPI input parameters
     * @return BAPI export parameters
     * @throws JCoException
     */
    private JCoParameterList executeBapiFunction(JCoDestination dest, String functionName, Map<String, String> importParameters, Boolean devMode) throws JCoException {
        // Get function interface definition
        JCoFunction function = getJCoFunction(dest, functionName);

        // Sets function parameters
        if (importParameters != null && !importParameters.isEmpty()) {
            // Input values are written only when the map has entries; commit and rollback pass
            // null and run without inputs. If the repository has no such function, function is
            // null and the calls below throw NullPointerException, which callFunctionByName turns
            // into a rollback.
            SapImportParamTransformer sapImportTransformer = new SapImportParamTransformer(importParameters);
            sapImportTransformer.setParameters(function.getImportParameterList().getParameterFieldIterator());

            if (Boolean.TRUE.equals(devMode)) {
                logBapiParameters(function.getImportParameterList());
            }
        }

        // Execute function
        log.info("Execute func\t:" + functionName);
        function.execute(dest);

        // Retrieve exported parameters
        JCoParameterList parameters = function.getExportParameterList();
        // Boolean.TRUE.equals treats a null devMode as false.
        if (Boolean.TRUE.equals(devMode)) {
            logBapiParameters(parameters);
        }
        return parameters;
    }

    /**
     * Provides logging for BAPI parameters
     *
     * @param parameters BAPI parameters
     */
    private void logBapiParameters(JCoParameterList parameters) {
        // Logs the whole list once, then again for each structure or table field with its name and
        // description, so scalar fields appear only in the first dump. Everything is logged at
        // debug level, so devMode output shows only when debug logging is enabled for this logger.
        if (parameters != null) {
            JCoParameterFieldIterator iterator = parameters.getParameterFieldIterator();

            log.debug("\n" + parameters.toString());

            while (iterator.hasNextField()) {
                JCoField field = iterator.nextField();

                if (field.isStructure() || field.isTable()) {
                    log.debug("FieldName:\t" + field.getName() + "\tFieldDesc:\t" + field.getDescription() + "\n" + field.getValue());
                }
            }
        }
    }

    /**
     * Calls SAP dispatcher with BAPI specified by name and perform commit or
     * rollback
     *
     * @param dest             JCoDestination to SAP
     * @param functionName     function name
     * @param importParameters input parameters
     * @return returns output parameters from BAPI
     */
    private JCoParameterList callFunctionByName(
            JCoDestination dest,
            String functionName,
            Map<String, String> importParameters,
            Boolean devMode) {
        // The commit runs only after the function returns. Any exception, including one from the
        // commit itself, triggers a rollback and is rethrown as a RuntimeException naming the
        // function and the destination.
        try {
            JCoParameterList exportParam = executeBapiFunction(dest, functionName, importParameters, devMode);
            commitTransaction(dest, devMode);
            return exportParam;
        } catch (Exception e) {
            // If the rollback call fails, its exception propagates from here and the wrapping
            // RuntimeException below is never thrown.
            rollbackTransaction(dest, devMode);
            throw new RuntimeException("Couldn't execute function\t" + functionName + " on destination\t" + dest.getDestinationName(), e);
        }
    }

    /**
     * The commit is an ordinary function call with no inputs, so devMode logs its exports as well.
     */
    private void commitTransaction(JCoDestination dest, Boolean devMode) throws JCoException {
        log.trace("************ commitTransaction(" + "dest" + ")" + " ************");
        executeBapiFunction(dest, BAPI_TRANSACTION_COMMIT, null, devMode);
    }

    @SneakyThrows
    private void rollbackTransaction(JCoDestination dest, Boolean devMode) {
        log.trace("************ rollbackTransaction(" + "dest" + ")" + " ************");
        executeBapiFunction(dest, BAPI_TRANSACTION_ROLLBACK, null, devMode);
    }

    private JCoFunction getJCoFunction(JCoDestination dest, String funcName) throws JCoException {
        return dest.getRepository().getFunction(funcName);
    }


    /**
     * Stores the settings in the provider before asking JCoDestinationManager for the destination,
     * so JCo reads the values just written. The ping makes a round trip to the server, so an
     * unreachable host or a rejected login shows up here as a JCoException.
     */
    JCoDestination getJCoDestination(String destName, Properties connectProperties) throws JCoException {
        // Only a null field is caught here; this does not check that the provider is registered
        // with the Environment.
        if (destinationDataProvider == null)
            throw new IllegalStateException("DestinationDataProvider not register");

        destinationDataProvider.changeProperties(destName, connectProperties);

        log.trace("************ getDestination(" + "destName=" + destName + ")" + " ************");

        JCoDestination dest = JCoDestinationManager.getDestination(destName);

        dest.ping();
        log.info("Destination " + destName + " is ok");

        return dest;
    }

    /**
     * SapProviderHook calls this to register and unregister this instance.
     */
    public SAPDestinationDataProvider getDestinationDataProvider() {
        return destinationDataProvider;
    }

}
