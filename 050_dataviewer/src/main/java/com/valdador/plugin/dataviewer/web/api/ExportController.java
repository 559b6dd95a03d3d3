/*
 * Builds an Excel download for a view at api/data/{viewId}/excel. It runs the same menu lookup and
 * permission check as the data endpoints. It then loads all rows in one page, with integer, double
 * and timestamp formats excluded from formatting. Each string cell is passed through Jsoup's
 * simpleText safelist. Summary rows are loaded the same way when the view defines a summary. The
 * rows, the summary and the data result's comments go into an ExportRequest, and ExportService
 * turns that request into bytes sent as an octet-stream attachment.
 */
package com.valdador.plugin.dataviewer.web.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.dataviewer.configuration.Menu;
import com.valdador.plugin.dataviewer.configuration.View;
import com.valdador.plugin.dataviewer.configuration.format.DoubleFormat;
import com.valdador.plugin.dataviewer.configuration.format.Format;
import com.valdador.plugin.dataviewer.configuration.format.IntegerFormat;
import com.valdador.plugin.dataviewer.configuration.format.TimestampFormat;
import com.valdador.plugin.dataviewer.service.datasupplier.DataSupplierService;
import com.valdador.plugin.dataviewer.service.export.ExportRequest;
import com.valdador.plugin.dataviewer.service.export.ExportService;
import com.valdador.plugin.dataviewer.service.persmission.PermissionService;
import com.valdador.plugin.dataviewer.web.api.util.ConfigurationHelper;
import com.valdador.plugin.dataviewer.web.dto.CellValueDto;
import com.valdador.plugin.dataviewer.web.dto.DataResultDto;
import com.valdador.plugin.dataviewer.web.dto.SorterDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("api/data")
public class ExportController {

	@Autowired
	private ExportService exportService;

	@Autowired
	private PermissionService permissionService;

	@Autowired
	private ConfigurationHelper configurationHelper;

	@Autowired
	private DataSupplierService dataSupplierService;

	private ObjectMapper mapper = new ObjectMapper();

	@RequestMapping("{viewId}/excel")
	public HttpEntity<byte[]> excel(@PathVariable String viewId,
			@RequestParam(required = false) String parameters,
			SorterDto sorter) throws IOException {

		Menu menu = configurationHelper.findMenuByViewId(viewId);
		permissionService.validatePermission(menu.getId());
		View view = configurationHelper.findView(viewId, menu);

		// Parsed as in DataController: parameters must be a JSON object with string values.
		Map<String, String> params = mapper.readValue(parameters, new TypeReference<Map<String, String>>() {});
		DataResultDto dataResult = dataSupplierService.getData(menu.getId(), view, params,
				Pagination.create(sorter.getSorter(), 0, Integer.MAX_VALUE),
				Arrays.asList(IntegerFormat.class, DoubleFormat.class, TimestampFormat.class)
		);

		List<Map<String, Object>> rowsToExport = new ArrayList<>();
		// Each row is copied into a plain map, so every cell wrapper is reduced to its cleaned
		// value; for example, a cell holding "<div>Total</div>" becomes "Total".
		for (Map<String, CellValueDto> valueMap : dataResult.getData()) {

			Map<String, Object> rowToExport = new HashMap<>();
			for (Map.Entry<String, CellValueDto> entry: valueMap.entrySet()) {
				rowToExport.put(entry.getKey(), sanitizeValue(entry.getValue().getValue()));
			}

			rowsToExport.add(rowToExport);
		}

		// The same three format classes are skipped for the summary, so it matches the unformatted
		// rows.
		CountedResult<Map<String, Object>> summaryResult = getSummaryData(sorter, view, params,
				Arrays.asList(IntegerFormat.class, DoubleFormat.class, TimestampFormat.class));
		ExportRequest exportRequest = new ExportRequest(view, rowsToExport,
				dataResult.getComments(), summaryResult.getData());

		byte[] bytes = exportService.export(exportRequest);

		HttpHeaders header = new HttpHeaders();
		header.setContentType(MediaType.APPLICATION_OCTET_STREAM);
		// The view id is used verbatim in the file name; for example, view sales gives
		// export_sales.xlsx.
		header.set(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=export_" + view.getId() + ".xlsx");
		header.setContentLength(bytes.length);

		return new HttpEntity<>(bytes, header);
	}

	/**
	 * Null and non-string values pass through unchanged. Strings are cleaned with simpleText,
	 * which keeps only simple inline text markup.
	 */
	private Object sanitizeValue(Object value) {
		if (value == null) {
			return null;
		} else if (!(value instanceof String)) {
			return value;
		}

		return Jsoup.clean((String) value, Safelist.simpleText());
	}

	private CountedResult<Map<String, Object>> getSummaryData(SorterDto sorter, View view,
			Map<String, String> params, List<Class<? extends Format>> skipFormatting) {

		// A view without a summary gets an empty result with count 0, so ExportRequest still
		// receives an empty list rather than null.
		if (view.getSummary() != null) {
			return dataSupplierService.getSummaryData(
					view, params,
					Pagination.create(sorter.getSorter(), 0, Integer.MAX_VALUE),
					skipFormatting
			);
		}
		return new CountedResult<>(0L, new LinkedList<>());
	}
}
