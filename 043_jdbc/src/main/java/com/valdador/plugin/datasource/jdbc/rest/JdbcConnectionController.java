/*
 * Spring MVC controller under "connections" that lists, creates, modifies and deletes stored
 * connection configurations through ConnectionService. It tests connections in two ways: from an
 * unsaved configuration through DataSourceFactory, or from a stored id through
 * DataSourceConnectionFactory. It also uploads driver classes through JdbcDriversLoader and checks
 * whether a driver class can be loaded. Passwords go through TextCipher.encrypt before every save
 * or update, so the service never receives the plain value from these paths. Outcomes are reported
 * as RestResult with text resolved by the translator, and most failures become a false result
 * rather than an exception.
 */
package com.valdador.plugin.datasource.jdbc.rest;

import com.talrarex.security.TextCipher;
import com.valdador.plugin.datasource.jdbc.TranslatorWrapper;
import com.valdador.plugin.datasource.jdbc.connection.DataSourceConnectionFactory;
import com.valdador.plugin.datasource.jdbc.connection.DataSourceFactory;
import com.valdador.plugin.datasource.jdbc.connection.InvalidDriverException;
import com.valdador.plugin.datasource.jdbc.connection.JdbcDriversLoader;
import com.valdador.plugin.datasource.jdbc.db.ConnectionConfiguration;
import com.valdador.plugin.datasource.jdbc.db.ConnectionService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.web.support.ajax.RestResult;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("connections")
public class JdbcConnectionController {

    private static final Logger log = LoggerFactory.getLogger(JdbcConnectionController.class);

    @Autowired
    private ConnectionService connectionService;
    @Autowired
    private JdbcDriversLoader driverLoader;
    @Autowired
    private DataSourceFactory dataSourceFactory;
    @Autowired
    private DataSourceConnectionFactory dataSourceConnectionFactory;
    /**
     * Resolves a message key, with optional arguments such as an id or class name, into the text
     * placed in each RestResult.
     */
    @Autowired
    private TranslatorWrapper translator;

    @Transactional
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ConnectionConfiguration> getInternalConnections(@RequestParam(required = false) String query,
            @RequestParam(required = false) Integer start,
            @RequestParam(required = false) Integer limit,
            SortDto sort) {
        // query, start and limit are optional and reach the service unchanged, null included; sort
        // is bound by Spring from request parameters.
        return connectionService.getInternalConnections(query, sort.getSorter(), start, limit);
    }

    @Transactional
    @RequestMapping(value = "/all", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<ConnectionConfiguration> getAllConnections(@RequestParam(required = false) String query,
            @RequestParam(required = false) Integer start,
            @RequestParam(required = false) Integer limit,
            SortDto sort) {
        // Takes the same parameters as the internal listing; only the service method that runs the
        // query differs.
        return connectionService.getAllConnections(query, sort.getSorter(), start, limit);
    }

    @Transactional
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public RestResult createConnection(@RequestBody ConnectionConfiguration connection) throws Exception {
        // The existence check runs in the same transaction as the save, and a duplicate id returns
        // false with that id in the message and saves nothing.
        if (connectionService.getConnection(connection.getId()) != null) {
            return new RestResult(false, translator.getMessage("jdbcDatasource.connectionExists", connection.getId()));
        }
        // The request object's password is replaced by its encrypted form, so only cipher text
        // reaches saveConnection.
        connection.setPassword(TextCipher.encrypt(connection.getPassword()));
        connectionService.saveConnection(connection);
        return new RestResult(true, translator.getMessage("jdbcDatasource.connectionCreated"));
    }

    @Transactional
    @RequestMapping(value = "{connectionId}", method = RequestMethod.POST)
    @ResponseBody
    public RestResult modifyConnection(@PathVariable String connectionId,
                                       @RequestBody ConnectionConfiguration modifiedConnection) throws Exception {
        // The id comes from the path, and the body's id is ignored; fields not copied below keep
        // their stored values.
        ConnectionConfiguration connection = connectionService.getConnection(connectionId);
        if (connection == null) {
            return new RestResult(false, translator.getMessage("jdbcDatasource.connectionNotExists", connectionId));
        }
        connection.setName(modifiedConnection.getName());
        connection.setDescription(modifiedConnection.getDescription());
        connection.setDriverClassName(modifiedConnection.getDriverClassName());
        connection.setUrl(modifiedConnection.getUrl());
        connection.setUsername(modifiedConnection.getUsername());
        // The password is always re-encrypted from the body, so whatever the body holds, even an
        // unchanged plain password, replaces the stored one on every modification.
        connection.setPassword(TextCipher.encrypt(modifiedConnection.getPassword()));

        connectionService.updateConnection(connection);
        return new RestResult(true, translator.getMessage("jdbcDatasource.connectionModified"));
    }

    @Transactional
    @RequestMapping(value = "{connectionId}", method = RequestMethod.DELETE)
    @ResponseBody
    public RestResult deleteConnection(@PathVariable String connectionId) {
        ConnectionConfiguration connection = connectionService.getConnection(connectionId);
        // A missing id is not an error: the call still reports success, so repeating a delete
        // gives the same result.
        if (connection != null) {
            connectionService.deleteConnection(connection);
        }
        return new RestResult(true, translator.getMessage("jdbcDatasource.connectionDeleted"));
    }

    @RequestMapping(value = "test", method = RequestMethod.POST)
    @ResponseBody
    public RestResult testConnection(@RequestBody ConnectionConfiguration connection) {
        // Builds a data source from the unsaved configuration and opens one connection, which
        // try-with-resources then closes.
        try (Connection conn = dataSourceFactory.getDataSource(connection).getConnection()) {
            if (conn == null) {
                // A null connection is turned into an exception so that it reaches the generic
                // branch and gets logged.
                throw new Exception("Invalid connection url [" + connection.getUrl() + "].");
            }
            return new RestResult(true, translator.getMessage("jdbcDatasource.connectionEstablished"));
        } catch (ClassNotFoundException e) {
            return new RestResult(false, translator.getMessage("jdbcDatasource.driverNotExists", connection.getDriverClassName()));
        } catch (InvalidDriverException e) {
            return new RestResult(false, translator.getMessage("jdbcDatasource.invalidDriverClass", connection.getDriverClassName()));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return new RestResult(false, translator.getMessage("jdbcDatasource.connectionFailed"));
        }
    }

    @RequestMapping(value = "{connectionId}/test", method = RequestMethod.POST)
    @ResponseBody
    public RestResult testConnection(@PathVariable String connectionId) throws SQLException {
        // Exceptions raised while getting the stored connection are not caught here and leave the
        // method. The connection is closed when the try block exits.
        try (Connection connection = dataSourceConnectionFactory.getDataSourceConnection(connectionId)) {
            // The JDBC isValid timeout is in seconds, so this waits up to 100 seconds before
            // reporting failure with the id.
            return connection.isValid(100) ? new RestResult(true, translator.getMessage("jdbcDatasource.connectionEstablished"))
                                           : new RestResult(false, translator.getMessage("jdbcDatasource.connectionFailed", connectionId));
        }
    }

    @RequestMapping(value = "driver/upload/{driverClass}", method = RequestMethod.POST)
    @ResponseBody
    public RestResult importDeclarations(@PathVariable String driverClass, @RequestParam MultipartFile file) throws IOException {
        // Catch clauses also cover the resource setup, so a failure in getInputStream is reported
        // as an invalid file too. The stream is closed after loading.
        try (InputStream is = file.getInputStream()) {
            driverLoader.loadDriver(is, driverClass);
        } catch (InvalidDriverException e) {
            // Both failure branches return the same message; only the generic branch logs the
            // cause.
            return new RestResult(false, translator.getMessage("jdbcDatasource.invalidDriverFile"));
        } catch (Exception e) {
            log.error("Could not load driver: {}", e.getMessage(), e);
            return new RestResult(false, translator.getMessage("jdbcDatasource.invalidDriverFile"));
        }
        return new RestResult(true, translator.getMessage("jdbcDatasource.driverFileUploaded"));
    }

    @RequestMapping(value = "driver/check/{driverClass}", method = RequestMethod.GET)
    @ResponseBody
    public RestResult checkDriver(@PathVariable String driverClass) {
        boolean driverExists = checkDriverInSystemClasspath(driverClass);
        return new RestResult(driverExists);
    }

    private boolean checkDriverInSystemClasspath(String driverClass) {
        try {
            // Passing true initializes the class, so its static initializer runs. The lookup uses
            // Spring's default class loader, normally the thread context loader.
            Class.forName(driverClass, true, ClassUtils.getDefaultClassLoader());
        } catch (@SuppressWarnings("unused") ClassNotFoundException e) {
            return false;
        }
        return true;
    }

}
