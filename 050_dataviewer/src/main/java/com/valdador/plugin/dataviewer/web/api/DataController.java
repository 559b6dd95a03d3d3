/*
 * Serves the JSON endpoints under api/data that feed a data view: paged rows, paged summary rows,
 * option lists for an input, and an input's dynamic default value. Every endpoint first marks the
 * response as not cacheable. It then resolves the menu that owns the view and checks permission on
 * that menu id before reading the view. Only after that does it ask DataSupplierService for data.
 * Rows and summaries are wrapped in an EntityRestResult with success true and no message; the
 * default value is returned bare.
 */
package com.valdador.plugin.dataviewer.web.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.dataviewer.configuration.Input;
import com.valdador.plugin.dataviewer.configuration.Menu;
import com.valdador.plugin.dataviewer.configuration.SourceData;
import com.valdador.plugin.dataviewer.configuration.View;
import com.valdador.plugin.dataviewer.service.datasupplier.DataSupplierService;
import com.valdador.plugin.dataviewer.service.persmission.PermissionService;
import com.valdador.plugin.dataviewer.web.api.util.ConfigurationHelper;
import com.valdador.plugin.dataviewer.web.dto.CellValueDto;
import com.valdador.plugin.dataviewer.web.dto.DataResultDto;
import com.valdador.plugin.dataviewer.web.dto.SorterDto;
import com.valdador.plugin.dataviewer.web.util.CacheUtil;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.web.support.ajax.EntityRestResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("api/data")
public class DataController {

	@Autowired
	private DataSupplierService dataSupplierService;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private ConfigurationHelper configurationHelper;

	/**
	 * One shared mapper decodes the parameters request value for the data and summary endpoints.
	 */
	private ObjectMapper mapper = new ObjectMapper();

	@RequestMapping(value = "{viewId}", method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<?> data(@PathVariable String viewId,
			@RequestParam(required = false) String parameters,
			@RequestParam Integer start, @RequestParam Integer limit, SorterDto sorter,
			HttpServletResponse response) throws IOException {

		CacheUtil.noCache(response);

		Menu menu = configurationHelper.findMenuByViewId(viewId);
		permissionService.validatePermission(menu.getId());
		View view = configurationHelper.findView(viewId, menu);

		// Although parameters is optional in the mapping, it is handed straight to readValue, so
		// it must hold a JSON object whose values are strings, e.g. {"region":"north"}.
		Map<String, String> params = mapper.readValue(parameters, new TypeReference<Map<String, String>>() {});
		// The last argument is the list of format classes to skip, as ExportController names it;
		// an empty list skips none, so the cells come back fully formatted.
		DataResultDto data = dataSupplierService.getData(
				menu.getId(), view, params,
				Pagination.create(sorter.getSorter(), start, limit),
				new ArrayList<>()
		);

		return successResultWithFormattedData(data);
	}

	@RequestMapping(value = "{viewId}/summary", method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<?> summary(@PathVariable String viewId,
			@RequestParam(required = false) String parameters,
			@RequestParam Integer start, @RequestParam Integer limit, SorterDto sorter,
			HttpServletResponse response) throws IOException {

		CacheUtil.noCache(response);

		// findView performs the same menu lookup and permission check that data does inline.
		View view = findView(viewId);
		Map<String, String> params = mapper.readValue(parameters, new TypeReference<Map<String, String>>() {});
		CountedResult<Map<String, Object>> summary = dataSupplierService.getSummaryData(
				view, params,
				Pagination.create(sorter.getSorter(), start, limit),
				new ArrayList<>()
		);

		return successResult(summary);
	}

	@RequestMapping(value = "{viewId}/{inputId}/list", method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<?> list(@PathVariable String viewId, @PathVariable String inputId,
			@RequestParam("query") String query,
			HttpServletResponse response) {

		CacheUtil.noCache(response);

		Input input = getInput(viewId, inputId);
		// Options and defaults are fetched in one page from offset 0 with Integer.MAX_VALUE as the
		// limit, sorted ascending on the value property.
		Pagination pagination = createSorter();

		// The typed search text reaches the input's source as the single parameter named query.
		Map<String, String> parameters = new HashMap<>();
		parameters.put("query", query);

		CountedResult<Map<String, Object>> listData = dataSupplierService
				.getFromSource(input.getSource(), parameters, pagination);

		return successResult(listData);
	}

	@RequestMapping(value = "{viewId}/{inputId}/defaultValue", method = RequestMethod.GET)
	@ResponseBody
	public ResponseEntity<?> defaultValue(@PathVariable String viewId, @PathVariable String inputId,
			HttpServletResponse response) {

		CacheUtil.noCache(response);

		Input input = getInput(viewId, inputId);
		Pagination pagination = createSorter();

		SourceData defaultValueSourceData = input.getDynamicDefaultValue();
		// An input without a dynamic default source is rejected with IllegalArgumentException
		// instead of answering with an empty body.
		if (defaultValueSourceData == null) {
			throw new IllegalArgumentException(String.format("Input id=%s in view viewId=%s has no source configured for its default value", inputId, viewId));
		}

		CountedResult<Map<String, Object>> data = dataSupplierService
				.getFromSource(defaultValueSourceData, new HashMap<>(), pagination);
		// The source must return at least one row, and its first row must have exactly one column.
		// For example, a first row {code=7, label=x} has size 2 and is rejected, while {code=7}
		// yields 7; rows after the first are ignored.
		if (data.getData().size() == 0) {
			throw new IllegalArgumentException(String.format("Datasource return 0 values as default value for viewId=%s and inputId=%s", viewId, inputId));
		}

		Map<String, Object> dataSourceResult = data.getData().get(0);
		if (dataSourceResult.size() != 1) {
			throw new IllegalArgumentException(String.format("Datasource return %s values as default value for viewId=%s and inputId=%s", dataSourceResult.size(), viewId, inputId));
		}

		// The single column value is sent as the raw body with status 200, without the
		// EntityRestResult wrapper.
		Object defaultValue = data.getData().get(0).values().iterator().next();

		return new ResponseEntity<>(defaultValue, HttpStatus.OK);
	}

	/**
	 * Resolves the view, with its permission check, and then the input inside it.
	 */
	private Input getInput(String viewId, String inputId) {

		View view = findView(viewId);
		return findInput(inputId, view);
	}

	private View findView(String viewId) {

		Menu menu = configurationHelper.findMenuByViewId(viewId);
		permissionService.validatePermission(menu.getId());
		return configurationHelper.findView(viewId, menu);
	}

	/**
	 * Builds the full Pagination used by list and defaultValue: ascending on value, offset 0,
	 * limit Integer.MAX_VALUE.
	 */
	private Pagination createSorter() {

		Sorter sorter = new Sorter();
		sorter.setProperty("value");
		sorter.setDirection(SortDirection.ASC);
		return Pagination.create(sorter, 0, Integer.MAX_VALUE);
	}

	/**
	 * Returns the first input with an equal id. An unknown id ends in a RuntimeException that has
	 * no message.
	 */
	private Input findInput(String inputId, View view) {
		return view.getInputs().stream()
				.filter(input -> input.getId().equals(inputId))
				.findFirst()
				.orElseThrow(RuntimeException::new);
	}

	/**
	 * Wraps formatted cell rows. successResult below builds the same wrapper for plain object
	 * rows; the two differ only in element type.
	 */
	private ResponseEntity<?> successResultWithFormattedData(CountedResult<Map<String, CellValueDto>> data) {

		EntityRestResult<CountedResult<Map<String, CellValueDto>>> result = new EntityRestResult<>();
		result.setSuccess(true);
		result.setMessage(null);
		result.setEntity(data);

		return new ResponseEntity<>(result, HttpStatus.OK);
	}

	private ResponseEntity<?> successResult(CountedResult<Map<String, Object>> data) {

		EntityRestResult<CountedResult<Map<String, Object>>> result = new EntityRestResult<>();
		result.setSuccess(true);
		result.setMessage(null);
		result.setEntity(data);

		return new ResponseEntity<>(result, HttpStatus.OK);
	}
}
