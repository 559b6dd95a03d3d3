/*
 * Serves the Jasper report gadget. The root GET compiles the report chosen in the gadget's
 * properties and fills it over a fresh database connection, using parameters decoded from the
 * gadget's text property. It streams the result as HTML into the response, then returns a view
 * that carries the translated report name and the refresh interval. Two JSON endpoints list the
 * logged-in user's Jasper reports and the parameters of one report. Both go through
 * getReportParams, which also loads the selectable values of LIST parameters.
 */
package com.valdador.plugin.gadgets.jasper;

import com.talrarex.database.DBManagement;
import com.talrarex.database.ReportListVariableValueTable;
import com.talrarex.database.ReportVariableTable;
import com.talrarex.database.ReportsTable;
import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.gadget.properties.NumberProperty;
import com.valdador.plugin.dashboard.gadget.properties.TextProperty;
import com.valdador.plugin.dashboard.web.support.GadgetControllerSupport;
import com.valdador.plugin.gadgets.util.JasperReportGadgetUtils;
import com.valdador.pwfl.database.DBUtils;
import com.valdador.pwfl.report.ReportService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.translation.configElements.TranslatedFieldType;
import com.valdador.pwfl.web.util.SessionUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterConfiguration;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleHtmlReportConfiguration;
import net.sf.jasperreports.web.util.WebHtmlResourceHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/gadget/jasper-report")
public class JasperReportGadgetController extends GadgetControllerSupport {

    @Autowired
    private ReportService reportService;
	
    private static final String VIEW_REPORT         = "jasper-report/report";
    /**
     * Returned when the gadget has no report id, or when no report row matches that id.
     */
    private static final String VIEW_REPORT_MISSING = "jasper-report/reportmissing";

    @RequestMapping(value = "", method = RequestMethod.GET)
    public String showJasperReport(HttpServletRequest request, HttpServletResponse response, Model model) throws Exception {
        Gadget gadget = getGadget();
        Long reportId = gadget.getProperty("report", NumberProperty.class).getValueAsLong();
        Long refreshInterval = gadget.getProperty("refreshInterval", NumberProperty.class).getValueAsLong();
        String reportParams = gadget.getProperty("params", TextProperty.class).getRawValue();
        String user = SessionUtils.getLoggedUserName();

        DBManagement dbManagement = new DBManagement();
        // A null id skips the lookup, so an unconfigured gadget and a deleted report both end on
        // the missing view.
        ReportsTable report = reportId != null ? dbManagement.getReport(reportId.toString()) : null;
        if (report == null) {
            return VIEW_REPORT_MISSING;
        }

        // The map is built from the gadget's stored parameter text together with the logged user's
        // name, and it is passed unchanged to fillReport below.
        Map<String, Object> reportParameters = JasperReportGadgetUtils.deserializeParameters(reportParams, user);

        // The definition is compiled on every request from the path stored on the report row.
        JasperReport jasperReport = JasperCompileManager.compileReport(report.getReportDefinitionPath());
        Connection connection = DBUtils.connectToDB();
        JasperPrint jasperPrint = null;
        try {
            jasperPrint = JasperFillManager.fillReport(jasperReport, reportParameters, connection);
        } finally {
            DBUtils.closeConnection(connection);
        }

        // The key ends with the gadget id, so two Jasper gadgets in the same session keep separate
        // prints instead of overwriting each other.
        String printSessionName = "net.sf.jasperreports.j2ee.jasper_print" + gadget.getId();

        request.getSession().setAttribute(printSessionName, jasperPrint);
        // The resource handler substitutes each image's name for {0}, and the URL names the
        // session attribute stored just above. With gadget id 7, for example, the query starts
        // jrprint=net.sf.jasperreports.j2ee.jasper_print7.
        String imageUriPattern = request.getContextPath()+"/servlets/image?jrprint="+printSessionName+"&image={0}";

        HtmlExporter exporter = new HtmlExporter();

        exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
        // Report HTML is written straight into the response writer, before the returned view name
        // is processed.
        SimpleHtmlExporterOutput exporterOutput = new SimpleHtmlExporterOutput(response.getWriter());
        exporterOutput.setImageHandler(new WebHtmlResourceHandler(imageUriPattern));
        exporter.setExporterOutput(exporterOutput);

        SimpleHtmlExporterConfiguration exporterConfiguration = new SimpleHtmlExporterConfiguration();
        // A single placeholder div replaces the exporter's default page header, and the footer is
        // one space, so the output is a fragment rather than a complete HTML page.
        exporterConfiguration.setHtmlHeader("<div id=\"config\"></div>");
        exporterConfiguration.setHtmlFooter(" ");
        exporter.setConfiguration(exporterConfiguration);

        SimpleHtmlReportConfiguration reportConfiguration = new SimpleHtmlReportConfiguration();
        // Removing empty row space and the white page background lets the report sit inside the
        // gadget's own styling.
        reportConfiguration.setRemoveEmptySpaceBetweenRows(true);
        reportConfiguration.setWhitePageBackground(false);
        // This call uses the report-configuration overload, so it does not replace the exporter
        // configuration set above.
        exporter.setConfiguration(reportConfiguration);

        exporter.exportReport();
        
        // The displayed name is looked up by report id in its translated form rather than read
        // from the report row.
        String translatedReportName = reportService.getReportTranslation(report.getId(), TranslatedFieldType.NAME);

        model.addAttribute("reportName", translatedReportName);
        model.addAttribute("refreshTime", refreshInterval);
        return VIEW_REPORT;
    }
    
    @RequestMapping(value = "/reports", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public CountedResult<JasperReportDto> getReports() throws Exception {
        // Only reports visible to the logged user are listed, and each report's parameters and
        // list values are read with separate queries through getReportParams.
        List<ReportsTable> jasperReports = new DBManagement().getUserJasperReports(SessionUtils.getLoggedUserName());
        List<JasperReportDto> result = new ArrayList<JasperReportDto>();
        for (ReportsTable report : jasperReports) {
            JasperReportDto reportDto = new JasperReportDto(report.getId(), report.getReportName());
            reportDto.setParameters(getReportParams(report.getId()));
            result.add(reportDto);
        }
        // The count equals the list size, because the whole list is returned in one response with
        // no paging.
        return new CountedResult<JasperReportDto>(result.size(), result);
    }
    
    @ResponseBody
    @RequestMapping(value = "/reports/{reportId}/parameters", method = RequestMethod.GET, produces = "application/json")
    public List<JasperReportParameter> getReportParameters(@PathVariable Long reportId) {
        return getReportParams(reportId);
    }
	
    /**
     * Builds one parameter per report variable, in the order the query returns them. Only LIST
     * parameters get their values map filled, at one extra query each; every other type keeps an
     * empty map.
     */
    private List<JasperReportParameter> getReportParams(Long reportId) {
    	DBManagement dbManagement = new DBManagement();
        List<JasperReportParameter> parameters = new ArrayList<JasperReportParameter>();
        List<ReportVariableTable> variables = dbManagement.GetAllVariableInReport(reportId.toString());
        for (ReportVariableTable variable : variables) {
            JasperReportParameter param = JasperReportParameter.create(variable);
            if (param.getType() == JasperReportParameter.ParameterType.LIST) {
                fillValues(param, dbManagement.GetAllListVariableValues(variable.getId()));
            }
            parameters.add(param);
        }
        return parameters;
    }
    
    /**
     * Keys are list value ids and values are display texts; if an id repeats, the last display
     * text wins because put replaces the earlier entry.
     */
    private void fillValues(JasperReportParameter parameter, List<ReportListVariableValueTable> values) {
        for (ReportListVariableValueTable value : values) {
            parameter.getValues().put(value.getListValueId(), value.getListValueDisplay());
        }
    }
}
