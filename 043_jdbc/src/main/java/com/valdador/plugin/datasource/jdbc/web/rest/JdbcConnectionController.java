/*
 * Exposes a REST API under "connections" for managing stored JDBC connection configurations,
 * testing connectivity, and uploading or checking JDBC driver classes. The list, create, modify
 * and delete endpoints run in transactions and hand persistence to ConnectionService. Test
 * endpoints either build a throwaway DataSource from a submitted configuration or open a stored
 * connection by id. The write, test and driver endpoints report their outcome as a RestResult with
 * a success flag and a translated message rather than an HTTP error.
 */
package com.valdador.plugin.datasource.jdbc.web.rest;

import com.valdador.plugin.datasource.jdbc.TranslatorWrapper;
import com.valdador.plugin.datasource.jdbc.connection.ConnectionWrapper;
import com.valdador.plugin.datasource.jdbc.connection.DataSourceConnectionFactory;
import com.valdador.plugin.datasource.jdbc.connection.DataSourceFactory;
import com.valdador.plugin.datasource.jdbc.connection.JdbcDriversLoader;
import com.valdador.plugin.datasource.jdbc.db.ConnectionConfiguration;
import com.valdador.plugin.datasource.jdbc.db.ConnectionService;
import com.valdador.plugin.datasource.jdbc.exception.InvalidDriverException;
import com.valdador.plugin.datasource.jdbc.web.connection.ConnectionConfigDto;
import com.valdador.pwfl.datasource.rest.SortDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.web.support.ajax.RestResult;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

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
	@Autowired
	private TranslatorWrapper translatorWrapper;
	
	/**
	 * Both list endpoints take optional filter text and paging values, passing null start or limit
	 * straight to the service. The sort object is bound from request parameters and handed on as a
	 * sorter.
	 */
	@Transactional
	@RequestMapping(method=RequestMethod.GET)
	@ResponseBody
	public CountedResult<ConnectionConfigDto> getInternalConnections(@RequestParam(required = false) String query,
			@RequestParam(required = false) Integer start, @RequestParam(required = false)  Integer limit, SortDto sort) {
		CountedResult<ConnectionConfiguration> countedConnectionConfiguration = connectionService
				.getInternalConnections(query, sort.getSorter(), start, limit);
		return buildCountedConnectionConfigDto(countedConnectionConfiguration);
	}
	
	/**
	 * Same as the root GET, except the service is asked for all connections rather than only
	 * internal ones.
	 */
	@Transactional
	@RequestMapping(value="/all",method=RequestMethod.GET)
	@ResponseBody
	public CountedResult<ConnectionConfigDto> getAllConnections(@RequestParam(required = false) String query, 
			@RequestParam(required = false) Integer start, @RequestParam(required = false)  Integer limit, SortDto sort) {
		CountedResult<ConnectionConfiguration> countedConnectionConfiguration = connectionService
				.getAllConnections(query, sort.getSorter(), start, limit);
		return buildCountedConnectionConfigDto(countedConnectionConfiguration);
	}
	
	@Transactional
	@RequestMapping(method=RequestMethod.POST)
	@ResponseBody
	public RestResult createConnection(@RequestBody ConnectionConfigDto connection) {
		// An existing id makes creation fail with a message naming that id, and nothing is saved,
		// so an existing entry is never overwritten here.
		if (connectionService.getConnection(connection.getId()) != null) {
			return new RestResult(false, translatorWrapper.getMessage("jdbcDatasource.connectionExists", connection.getId()));
		}
		connectionService.saveConnection(connection.getConnectionConfiguration());
		return new RestResult(true, translatorWrapper.getMessage("jdbcDatasource.connectionCreated"));
	}
	
	@Transactional
	@RequestMapping(value = "{connectionId}", method=RequestMethod.POST)
	@ResponseBody
	public RestResult modifyConnection(@PathVariable String connectionId, @RequestBody ConnectionConfigDto modifiedConnection) {
		// Existence is checked with the path id, while the update itself uses the configuration
		// from the request body.
		ConnectionConfiguration connection = connectionService.getConnection(connectionId);
		if (connection == null) {
			return new RestResult(false, translatorWrapper.getMessage("jdbcDatasource.connectionNotExists", connectionId));
		}
		connectionService.updateConnection(modifiedConnection.getConnectionConfiguration());
		return new RestResult(true, translatorWrapper.getMessage("jdbcDatasource.connectionModified"));
	}
	
	@Transactional
	@RequestMapping(value = "{connectionId}", method=RequestMethod.DELETE)
	@ResponseBody
	public RestResult deleteConnection(@PathVariable String connectionId) {
		ConnectionConfiguration connection = connectionService.getConnection(connectionId);
		// A missing id is not an error: the call still reports success, so repeating a delete
		// gives the same result.
		if (connection != null) {
			connectionService.deleteConnection(connection);
		}
		return new RestResult(true, translatorWrapper.getMessage("jdbcDatasource.connectionDeleted"));
	}

	/**
	 * Not transactional and persists nothing. The submitted configuration only builds a DataSource
	 * and opens one connection, which try-with-resources closes again.
	 */
	@RequestMapping(value = "test", method = RequestMethod.POST)
	@ResponseBody
	public RestResult testConnection(@RequestBody ConnectionConfigDto connectionConfigDto) {
		try {
			DataSource ds = dataSourceFactory.getDataSource(connectionConfigDto.getConnectionConfiguration());
			try (Connection connection = ds.getConnection()) {
				if (connection != null) {
					return new RestResult(true, translatorWrapper.getMessage("jdbcDatasource.connectionEstablished"));
				} else {
					// A null connection is turned into an exception so it lands in the generic
					// catch below, gets logged, and ends with the connectionFailed message.
					throw new Exception("Invalid connection url [" + connectionConfigDto.getUrl() + "].");
				}
			}
		} catch (ClassNotFoundException e) {
			return new RestResult(false, translatorWrapper.getMessage("jdbcDatasource.driverNotExists", connectionConfigDto.getDriverClassName()));
		} catch (InvalidDriverException e) {
			return new RestResult(false, translatorWrapper.getMessage("jdbcDatasource.invalidDriverClass",connectionConfigDto.getDriverClassName()));
		} catch (Exception e) {
			// Any other failure, including SQL errors, is logged with its stack trace and then
			// falls through to the generic failure result after the try.
			log.error(e.getMessage(), e);
		}
		return new RestResult(false, translatorWrapper.getMessage("jdbcDatasource.connectionFailed"));
	}
	
	/**
	 * isValid waits up to 100 seconds under the JDBC contract. A SQLException from opening or
	 * validating is not caught, so it propagates instead of becoming a RestResult. The wrapper is
	 * closed after the check either way.
	 */
	@RequestMapping(value = "{connectionId}/test", method = RequestMethod.POST)
	@ResponseBody
	public RestResult testConnection(@PathVariable String connectionId) throws SQLException {
		try (ConnectionWrapper connectionDto = dataSourceConnectionFactory.getDataSourceConnection(connectionId)) {
			return connectionDto.getConnection().isValid(100) ? new RestResult(true, translatorWrapper.getMessage("jdbcDatasource.connectionEstablished"))
					: new RestResult(false, translatorWrapper.getMessage("jdbcDatasource.connectionFailed", connectionId));
		}
	}
	
	@RequestMapping(value = "driver/upload/{driverClass}", method = RequestMethod.POST)
	@ResponseBody
	public RestResult importDeclarations(@PathVariable String driverClass, @RequestParam MultipartFile file) {
		// The uploaded stream is handed to the driver loader with the class name from the path,
		// and is closed whether or not loading succeeds.
		try (InputStream inputStream = file.getInputStream()) {
			driverLoader.addDriver(inputStream ,driverClass);
		} catch (InvalidDriverException e) {
			// Both failure branches give the client the same invalidDriverFile message; only the
			// unexpected ones are also logged.
			return new RestResult(false, translatorWrapper.getMessage("jdbcDatasource.invalidDriverFile"));
		} catch (Exception e) {
			log.error("Could not load driver: {}", e.getMessage(), e);
			return new RestResult(false, translatorWrapper.getMessage("jdbcDatasource.invalidDriverFile"));
		}
		return new RestResult(true, translatorWrapper.getMessage("jdbcDatasource.driverFileUploaded"));
	}
	
	@RequestMapping(value = "driver/check/{driverClass}", method = RequestMethod.GET)
	@ResponseBody
	public RestResult checkDriver(@PathVariable String driverClass) {
		// The result carries only the flag, with no message.
		boolean driverExists = checkDriverInSystemClasspath(driverClass);
		return new RestResult(driverExists);
	}
	
	private boolean checkDriverInSystemClasspath(String driverClass) {
		try {
			// Passing true initialises the class, so its static initialiser runs on a successful
			// check. Only ClassNotFoundException becomes false; errors such as a failing
			// initialiser propagate.
			Class.forName(driverClass, true, ClassUtils.getDefaultClassLoader());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Maps one page of configurations to DTOs but keeps the service's total rather than the mapped
	 * list's size. For example, 10 items with a total of 42 still report 42.
	 */
	private CountedResult<ConnectionConfigDto> buildCountedConnectionConfigDto(CountedResult<ConnectionConfiguration> countedConnectionConfiguration) {
		List<ConnectionConfigDto> data = countedConnectionConfiguration.getData().stream()
				.map(ConnectionConfigDto::build)
				.collect(Collectors.toList());
		return new CountedResult<ConnectionConfigDto>(countedConnectionConfiguration.getTotal(), data);
	}

}
