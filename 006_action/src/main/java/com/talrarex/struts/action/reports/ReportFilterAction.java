/*
 * Runs the report kept in the session under "report" with the submitted filter values, then either
 * shows one page of results or streams every fetched row as an XLSX download. The filter array is
 * cut to its leading named entries, or replaced by the report's own variables when none are named.
 * A source type of "filter" passes the values through the report. The Excel path runs only when
 * the export type is the Excel media code and the "UseSystemReportExcelExport" option is on; it
 * writes the response itself and returns a null forward. Otherwise DBManagement.ReportCreate
 * fetches the rows, the elapsed time is logged, and the results and report settings are put on the
 * request. Any exception logs and forwards to "showReportError".
 */
package com.talrarex.struts.action.reports;

import com.talrarex.database.DBManagement;
import com.talrarex.struts.form.FilterVariableForm;
import com.talrarex.util.DisplaytagExportController;
import com.talrarex.util.ReportResult;
import com.talrarex.util.reports.Report;
import com.talrarex.util.reports.ReportResults;
import com.talrarex.util.reports.util.PageProperties;
import com.talrarex.util.reports.util._PageProperties;
import com.valdador.pwfl.i18n.MessageHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.displaytag.properties.MediaTypeEnum;

public class ReportFilterAction extends Action {
	public static Logger log = Logger.getLogger(ReportFilterAction.class);
	/**
	 * Receives one timing line per rendered report, separate from the class logger.
	 */
	public static Logger performanceLog = Logger.getLogger("PerformanceLog");
	@SuppressWarnings("deprecation")
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response) {
		log.debug("******************************ReportFilterAction********************");

		try{

		HttpSession session = request.getSession(false);

		if(session == null || session.getAttribute("username") == null)
		{
			return mapping.findForward("welcome");
		}


		// Start time; the milliseconds from here until the report query returns are written to the
		// performance log.
		Date dt=new Date();

		String userName = (String)session.getAttribute("username");

		DynaActionForm reportFilterForm=(DynaActionForm)form;
		// Supplies the paging, ordering, export type and source type read from this request for
		// this user.
		_PageProperties properties=new _PageProperties(request,userName);
		Report reportt = (Report)session.getAttribute("report");
		com.talrarex.struts.form.FilterVariableForm[] filter =
			(com.talrarex.struts.form.FilterVariableForm[])reportFilterForm
					.get("filter");
		// count the leading filter entries that carry a name
		int last = 0;
		// Counts the leading entries that have a name and stops at the first null name, so names
		// "a", "b", null give last = 2.
		while(filter[last].getName() != null) {
			last++;
		}

		// Keeps only those named entries; with none named, the report's own filter variables are
		// used instead.
		if(last > 0) {
			FilterVariableForm[] newF = new FilterVariableForm[last];
			for(int i = 0; i < newF.length; i++) {
				newF[i] = filter[i];
			}
			filter = newF;
		} else {
			filter = reportt.filterVariables(null);
		}

		// Only a request whose source type is "filter" passes the submitted values to the report
		// and keeps what it returns.
		if(properties.sourceType()!=null	&& properties.sourceType().equals("filter")) {
			filter = reportt.filterVariables(filter);
			log.debug("Filtering report variables...");
		}

		DisplaytagExportController dec = new DisplaytagExportController();
		String exportType = properties.exportType();
		if (
				(exportType != null)
				&&
				(
						( exportType.equalsIgnoreCase(String.valueOf(MediaTypeEnum.EXCEL.getCode())) && dec.checkOption("UseSystemReportExcelExport"))
				)
		) {
			// This export writes the workbook straight to the response, so the null forward stops
			// Struts from rendering a page after it.
			doExcelExport(reportt, userName, properties, response);
			return null;
		}


		// The order column number is passed as a string, and the page size and offset limit which
		// rows come back.
		ReportResults results=(new DBManagement()).ReportCreate(reportt, userName,properties.pageSize(), properties.offset(), properties.addOrderType(), Integer.toString(properties.addOrderColNr()));

		Date dt2=new Date();

		// Logged as "|Report|name|ms", so a 350 ms run of report R gives "|Report|R|350".
		performanceLog.debug("|Report|"+reportt.name()+"|"+(dt2.getTime()-dt.getTime()));

		// On a normal view the page holds the requested page size; on any other export it is set
		// to the record count, e.g. 2500, so one page holds every row.
		if (properties.exportType() == null) {
			request.setAttribute("iPageSize", Integer.toString(properties.pageSize()));
		}
		else {
			request.setAttribute("iPageSize", Integer.toString(results.records()));
		}

		request.setAttribute("alResult", results.result());
		request.setAttribute("iMaxPageSize", Integer.toString(results.records()));
		request.setAttribute("reportName", reportt.name());

		// Storing the report again keeps it available for the next paging or filter request.
		session.setAttribute("report",reportt);
		request.setAttribute("showForm", reportt.showFormOnResult());
		request.setAttribute("canFilter", reportt.canFilterResult());
		// The trimmed or report-built filter goes back into both the form and the request, so the
		// redisplayed form shows the values in use.
		reportFilterForm.set("filter", filter);
		request.setAttribute("filter", filter);
		request.setAttribute("auditExtraParam", "reportName=" + reportt.name());
		request.setAttribute("auditSuccess", true);
		}
		catch(Exception e){
			log.error("Exception:"+e.getLocalizedMessage(),e);
			// The message joins two localized texts with ". " and ends with a period.
			request.setAttribute("errorMessage",MessageHelper.getMessage("Raport_zawiera_bledy")+". "+ MessageHelper.getMessage("Mozliwy_tryb_wielooknowy")+".");
			return mapping.findForward("showReportError");
		}
		return mapping.findForward("showResult");
	}


	/**
	 * Fetches rows through ReportCreate with the same paging and order as the screen and builds a
	 * streaming workbook. Row 0 holds "Lp." and each variable's view name, and each result then
	 * gets a numbered row. The workbook is sent as the attachment "eksport.xlsx". Exceptions
	 * propagate to execute's catch, and the output stream is closed in finally.
	 */
	@SuppressWarnings("deprecation")
	private void doExcelExport(Report reportt, String userName, com.talrarex.util.reports.util.PageProperties pageProperties,
			HttpServletResponse response) throws Exception {

		DBManagement dbm = null;
		ReportResults results = null;
		ArrayList<ReportResult> reportResults = null;
		int iSize = 0;
		SXSSFWorkbook wb = null;
		Sheet sheet = null;
		Row row = null;
		Cell cell = null;
		CellStyle headerStyle = null;
		Font bold = null;
		int iIterations = 0;
		final int iPageSize = 1000;
		int rowNum = 0, colNum = 0;
		boolean checkTextAsNumber = false;
		int noOfColumns = 0;
		ServletOutputStream os = null;

		try{
			dbm = new DBManagement();
			// A streaming workbook keeps a window of 200 rows in memory and moves older rows to
			// temporary files, which are compressed.
			wb = new SXSSFWorkbook(200);
			wb.setCompressTempFiles(true);
			sheet = wb.createSheet("-");

			headerStyle = wb.createCellStyle();
			headerStyle.setFillPattern(FillPatternType.FINE_DOTS);
			headerStyle.setFillBackgroundColor((short) 54);

			bold = wb.createFont();
			bold.setBold(true);
			bold.setColor((short) 9);
			headerStyle.setFont(bold);

			results = dbm.ReportCreate(reportt, userName,pageProperties.pageSize(), pageProperties.offset(),
					pageProperties.addOrderType(), Integer.toString(pageProperties.addOrderColNr()));

			if(results != null) {
				DisplaytagExportController dec = new DisplaytagExportController();
				// This option decides whether text values that look numeric are written as
				// numbers.
				checkTextAsNumber = dec.checkOption("CheckTextAsNumberInAdvanceSearchExport");

				CellWriter cellWriter = new CellWriter(wb,checkTextAsNumber);
				reportResults = results.result();
				if( reportResults!= null && reportResults.size() > 0) {
					iSize = reportResults.size();
					log.info("Ilosc wynikow: " + iSize);

					row = sheet.createRow(rowNum++);
					cell = row.createCell(colNum++);
					cell.setCellValue(new XSSFRichTextString("Lp."));
					cell.setCellStyle(headerStyle);
					// Column headers come from the first result only, so columns line up only if
					// each result lists its variables in the same order.
					for(ReportResult.AdvanceVariable var : reportResults.get(0).getAlVariables()) {
						cell = row.createCell(colNum++);
						cell.setCellValue(new XSSFRichTextString(var.getViewname()));
						cell.setCellStyle(headerStyle);
					}
					// getLastCellNum is one past the last cell index, so "Lp." plus three
					// variables gives 4.
					noOfColumns = row.getLastCellNum();

					// Rows are written in blocks of 1000 with a log line after each block; 2500
					// results run three blocks, covering 0-999, 1000-1999 and 2000-2499.
					while(iIterations*iPageSize < iSize) {
						for(int i = iIterations*iPageSize; i < (iIterations*iPageSize+iPageSize) && i < iSize; i++) {
							ReportResult reportResult = reportResults.get(i);

							row = sheet.createRow(rowNum++);
							colNum = 0;
							cell = row.createCell(colNum++);
							// rowNum was already advanced past this row, and the header is row 0,
							// so the first data row is numbered 1.
							cell.setCellValue(rowNum-1);
							for(ReportResult.AdvanceVariable var : reportResult.getAlVariables()) {
								cell = row.createCell(colNum++);
								cellWriter.writeCell(var.getValue(), cell);
							}
						}
						iIterations++;
						log.info("Iteracja: " + iIterations);
					}
					for (int i = 0; i <= noOfColumns; i++) {
						sheet.autoSizeColumn(i);
					}
				}
				else {
					log.info("Brak wynikow raportu");
				}
			}
			else {
				log.info("Brak wynikow raportu");

			}
			// Headers and body are written even when there were no results, so the download then
			// holds an empty sheet.
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			response.addHeader("Content-Disposition", "attachment; filename=\"eksport.xlsx\"");
			response.addHeader("6578706f7274", "true");
			os = response.getOutputStream();
			wb.write(os);          
			os.flush();

		}
		finally {
			if(os != null) {
				os.close();
			}
		}
	}

	/**
	 * Builds the date formatters and the three date cell styles once per workbook and reuses them
	 * for every cell, rather than creating a style per cell.
	 */
	private class CellWriter {

		private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		private SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		private SimpleDateFormat dateTimeShortFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		private CellStyle dateCellStyle;
		private CellStyle dateTimeCellStyle;
		private CellStyle dateTimeShortCellStyle;

		private boolean checkTextAsNumber;
		private CreationHelper createHelper;

		public CellWriter(SXSSFWorkbook wb, boolean checkTextAsNumber) {
			createHelper = wb.getCreationHelper();
			this.checkTextAsNumber = checkTextAsNumber;
			createCellStyles(wb);
		}
	
		private void createCellStyles(SXSSFWorkbook wb) {
			dateCellStyle = wb.createCellStyle();
			dateCellStyle.setDataFormat(
					createHelper.createDataFormat().getFormat("yyyy-MM-dd"));

			dateTimeCellStyle = wb.createCellStyle();
			dateTimeCellStyle.setDataFormat(
					createHelper.createDataFormat().getFormat("yyyy-MM-dd HH:mm:ss"));

			dateTimeShortCellStyle = wb.createCellStyle();
			dateTimeShortCellStyle.setDataFormat(
					createHelper.createDataFormat().getFormat("yyyy-MM-dd HH:mm"));
		}

		/**
		 * Each value is tried as a date first, then as a number when the option is on, and
		 * otherwise written as escaped text.
		 */
		public void writeCell(String value, Cell cell) {

			if(!trySetCellValueAsDate(cell, value)) {

				if(checkTextAsNumber) {
					// Commas become dots and spaces are dropped, so "1 234,5" becomes "1234.5" and
					// is stored as the number 1234.5.
					String replacedValue = value.replace(",", ".").replace(" ", "");
					// The pattern allows only an optional leading minus, digits and dots, so forms
					// such as "1e5" that isNumber accepts stay text.
					if(NumberUtils.isNumber(replacedValue) && replacedValue.matches("^\\-?[0-9.]+")) {
						Number num = (Number)getNumberClassObject(replacedValue);
						cell.setCellValue(num.doubleValue());
					}
					else {
						cell.setCellValue(new XSSFRichTextString(escapeExcelColumnValue(value)));
					}
				}
				else {
					cell.setCellValue(new XSSFRichTextString(escapeExcelColumnValue(value)));
				}
			}
		}

		/**
		 * The longest pattern is tried first because SimpleDateFormat.parse reads only a leading
		 * prefix. A full date-time would also match the date-only pattern and lose its time if
		 * that pattern came earlier. The method returns false only when all three patterns fail.
		 */
		private boolean trySetCellValueAsDate(Cell cell, String value) {
			Date date = null;
			try {
				date = dateTimeFormatter.parse(value);
				setCellValue(cell, date, dateTimeCellStyle);
			}
			catch(Exception e) {
				try {
					date = dateTimeShortFormatter.parse(value);
					setCellValue(cell, date, dateTimeShortCellStyle);
				}
				catch(Exception e2) {
					try {
						date = dateFormatter.parse(value);
						setCellValue(cell, date, dateCellStyle);
					}
					catch(Exception e3) {
						return false;
					}
				}
			}
			return true;
	 	}

		private void setCellValue(Cell cell, Date date, CellStyle dateCellStyle) {
			cell.setCellValue(date);
			cell.setCellStyle(dateCellStyle);
		}

		/**
		 * A null value becomes an empty cell text.
		 */
		private String escapeExcelColumnValue(String rawValue) {
			if(rawValue == null) {
				return "";
			}

			// escapeJava turns a tab or carriage return into a two-character escape so the
			// replacements below can find it, and unescapeJava restores every other escape. For
			// example, "a<tab>b" becomes "a    b".
			rawValue = StringEscapeUtils.escapeJava(StringUtils.trimToEmpty(rawValue));
			rawValue = StringUtils.replace(StringUtils.trim(rawValue), "\\t", "    ");
			rawValue = StringUtils.replace(StringUtils.trim(rawValue), "\\r", " ");
			rawValue = StringEscapeUtils.unescapeJava(rawValue);
			return rawValue;

		}

		/**
		 * Tries int, then long, then double, then float, and returns the first that parses. "42"
		 * gives an Integer, "3000000000" a Long and "1.5" a Double. Text that none of them accepts
		 * is returned unchanged.
		 */
		private Object getNumberClassObject(String sTest) {
			try {
				Integer.parseInt(sTest);
				return new Integer(sTest);
			} catch (NumberFormatException nfe1) {
				try {
					Long.parseLong(sTest);
					return new Long(sTest);
				} catch (NumberFormatException nfe2) {
					try {
						Double.parseDouble(sTest);
						return new Double(sTest);
					} catch (NumberFormatException nfe3) {
						try {
							Float.parseFloat(sTest);
							return new Float(sTest);
						} catch (NumberFormatException nfe4) {
							return sTest;
						}
					}
				}
			}
		}
	}

}
