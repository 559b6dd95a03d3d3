package com.valdador.plugin.dataviewer.service.datasupplier;

import com.valdador.plugin.dataviewer.configuration.Output;
import com.valdador.plugin.dataviewer.configuration.SourceData;
import com.valdador.plugin.dataviewer.configuration.Summary;
import com.valdador.plugin.dataviewer.configuration.View;
import com.valdador.plugin.dataviewer.configuration.ViewNotExistsException;
import com.valdador.plugin.dataviewer.configuration.format.Format;
import com.valdador.plugin.dataviewer.service.comment.Comment;
import com.valdador.plugin.dataviewer.service.comment.CommentService;
import com.valdador.plugin.dataviewer.web.dto.CellValueDto;
import com.valdador.plugin.dataviewer.web.dto.CommentDto;
import com.valdador.plugin.dataviewer.web.dto.DataResultDto;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Returns data for the view.
 * First, it prepares data by using suitable DataSupplier object and data source configuration.
 * Second it converts data to needed format using the formats defined for the view outputs.
 */
@Service
public class DataSupplierService {

	@Autowired
	private DataSupplierFactory dataSupplierFactory;

	@Autowired
	private CommentService commentService;

	/**
	 * Returns data for the view
	 *
	 * @param view            view to reads data
	 * @param parameters      list of parameters depend on defined in view
	 * @param pagination      pagination settings
	 * @param skipFormatting  list of formats classes that should not be applied
	 * @return list of rows; one row is a map - key is an alias of one cell value, value of one cell
	 * @throws ViewNotExistsException         exception is thrown if a view does not exist
	 * @throws DataSupplierNotExistsException exception is thrown if a data source assigned to the view does not exist
	 */
	public DataResultDto getData(String menuId, View view, Map<String, String> parameters, Pagination pagination, List<Class<? extends Format>> skipFormatting)
			throws ViewNotExistsException, DataSupplierNotExistsException {
		// The view's own source type and id pick the supplier. Summary rows come from a separate
		// source.
		DataSupplierFactory.DataSupplierType supplierType = view.getSource().getType();
		String supplierId = view.getSource().getId();
		List<Output> outputs = view.getOutputs();
		
		CountedResult<Map<String, Object>> data = getData(supplierType, supplierId, parameters, pagination);
		// Every cell is wrapped with its raw value. Only outputs that have a format, and are not
		// skipped, also get a formatted string.
		List<Map<String, CellValueDto>> formattedData = formatData(data.getData(), outputs, skipFormatting);
		DataResultDto dataDto =  new DataResultDto(new CountedResult<Map<String, CellValueDto>>(data.getTotal(), formattedData));
		// When comments are disabled the DTO's comments stay unset and the comment service is not
		// called.
		if (view.isComments()) {
			dataDto.setComments(getComments(menuId, view));
		}
		return dataDto;
	}

	/**
	 * Comments are grouped by row id. A row with no comments has no key in the map rather than an
	 * empty list.
	 */
	private Map<String, List<CommentDto>> getComments(String menuId, View view){
		List<Comment> comments = commentService.getComments(menuId, view.getId(),  view.getSource().getType(), view.getSource().getId());
		return comments.stream().collect(
				Collectors.groupingBy(comment -> comment.getKey().getRowId(),Collectors.mapping(CommentDto::from, Collectors.toList())));
	}


	/**
	 * Returns summary data.
	 *
	 * @param view               view that data contains summary rows.
	 * @param parameters         list of parameters depend on defined in view
	 * @param pagination         pagination settings
	 * @param excludedFormatting list of formats classes to skip
	 * @return list of rows; one row is a map - key is an alias of one cell value, value of one cell. Each row returned from supplier is linked with some output for formatting.
	 */
	public CountedResult<Map<String, Object>> getSummaryData(View view, Map<String, String> parameters,
			Pagination pagination, List<Class<? extends Format>> excludedFormatting) throws ViewNotExistsException, DataSupplierNotExistsException {
		// Summary rows are formatted in place, so the returned maps hold formatted values in place
		// of raw ones.
		CountedResult<Map<String, Object>> data = getFromSource(view.getSummary().getSource(), parameters, pagination);
		formatSummaryData(data.getData(), view.getOutputs(), view.getSummary(), excludedFormatting);
		return data;
	}

	/**
	 * Returns data from selected data source
	 *
	 * @param source         data source data
	 * @param parameters     list of parameters depend on defined in the view
	 * @param pagination     pagination settings
	 * @return list of rows; one row is a map - key is an alias of one cell value, value of one cell.
	 */
	public CountedResult<Map<String, Object>> getFromSource(SourceData source, Map<String, String> parameters,
			Pagination pagination) throws ViewNotExistsException, DataSupplierNotExistsException {
		return getData(source.getType(), source.getId(), parameters, pagination);
	}

	private CountedResult<Map<String, Object>> getData(DataSupplierFactory.DataSupplierType type, String dataSupplierId,
			Map<String, String> parameters, Pagination pagination) throws ViewNotExistsException,
			DataSupplierNotExistsException {
		DataSupplier dataSupplier = dataSupplierFactory.getDataSupplier(type, dataSupplierId);
		return dataSupplier.getData(parameters, pagination);
	}

	private List<Map<String, CellValueDto>> formatData(List<Map<String, Object>> data, List<Output> outputs,
			List<Class<? extends Format>> skipFormatting) {
		// A null skip list skips nothing. Two formatted outputs with the same alias make
		// Collectors.toMap throw IllegalStateException.
		Map<String, Output> columnsToFormat = this.filterColumnsWithFormat(outputs).stream()
				.filter(o -> skipFormatting == null || !skipFormatting.contains(o.getFormat().getClass()))
				.collect(Collectors.toMap(Output::getAlias, output -> output));
		return formatData(data, columnsToFormat);
	}

	private void formatSummaryData(List<Map<String, Object>> data, List<Output> outputs, Summary summary, List<Class<? extends Format>> skipFormatting) {
		// Format summary data cell by cell, using the outputs mapped to summary aliases
		Map<String, Output> columnsToFormat = new HashMap<>();
		List<Output> outputsWithFormat = this.filterColumnsWithFormat(outputs);
		// Each mapping ties a summary alias to an output id. The first matching formatted output
		// wins, and aliases with no match stay unformatted.
		summary.getOutputMappings().forEach(mapping -> {
			outputsWithFormat.stream().filter(output -> output.getId().equals(mapping.getOutputId()) &&
					(skipFormatting == null || !skipFormatting.contains(output.getFormat().getClass())))
					.findFirst().ifPresent(output -> columnsToFormat.put(mapping.getAlias(), output));
		});
		// Row maps must be mutable. A mapped alias absent from a row is still written, with the
		// format applied to null.
		if(!columnsToFormat.isEmpty()) {
			data.forEach(row -> {
				columnsToFormat.forEach((id, output) -> row.put(id, output.getFormat().format(row.get(id))));
			});
		}
	}

	private List<Output> filterColumnsWithFormat(List<Output> outputs) {
		return outputs.stream()
				.filter(output -> output.getFormat() != null)
				.collect(Collectors.toList());
	}

	private List<Map<String, CellValueDto>> formatData(List<Map<String, Object>> data, Map<String, Output> columnsToFormat) {
		return data.stream()
				.map(row -> formatMap(row, columnsToFormat))
				.collect(Collectors.toList());
	}

	/**
	 * Keys are copied from the row, so they are unique. Values are never null, which
	 * Collectors.toMap requires.
	 */
	private Map<String, CellValueDto> formatMap(Map<String, Object> row, Map<String, Output> columnsToFormat) {
		return row.entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, entry -> {
					Output output = columnsToFormat.get(entry.getKey());
					String formattedValue = (output != null && output.getFormat() != null) ? output.getFormat().format(entry.getValue()) : null;
					CellValueDto value = new CellValueDto(entry.getValue(), formattedValue);
					return value;
				}));
	}

}
