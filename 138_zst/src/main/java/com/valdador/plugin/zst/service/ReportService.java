/*
 * Builds Excel downloads from report definitions kept as XML classpath resources. readReport
 * unmarshals a definition into a QueryReport. generateReport runs a definition's native SQL in its
 * own Hibernate session and transaction, and so does writeReport for each part of the combined
 * "all" report. Both then hand the rows and header settings to an ExcelWriter that writes into the
 * servlet response.
 */
package com.valdador.plugin.zst.service;

import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.model.report.HeaderMapping;
import com.valdador.plugin.zst.model.report.QueryReport;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.ExcelWriter;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ReportService {

    private User user;

    /**
     * The leading slash resolves from the classpath root, so report "x" is read from
     * /resources/reports/x.xml.
     */
    private static final String resourcePath = "/resources/reports/";
    private static final Logger log = Logger.getLogger(ReportService.class.getName());

    /**
     * Loads the user whose userId field equals userName, through the UserService bean taken from
     * ContextHolder.
     */
    public ReportService(String userName) {

        UserService us = ContextHolder.getInstance().getBean(UserService.class);

        user = us.getByField("userId", userName);

    }

    public QueryReport readReport(String reportName) throws Exception {

        try {

            InputStream u;

            u = getClass().getResourceAsStream(resourcePath + reportName + ".xml");

            // getResourceAsStream returns null for a missing resource, so that case becomes a
            // FileNotFoundException naming the path.
            if (u == null) {
                throw new FileNotFoundException("Nie znaleziono pliku: " + resourcePath + reportName + ".xml");
            }

            JAXBContext jaxbContext = JAXBContext.newInstance(QueryReport.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            QueryReport qr = (QueryReport) jaxbUnmarshaller.unmarshal(u);

            return qr;
        } catch (Exception e) {
            log.error(e, e);
            throw e;
        }
    }

    public void generateReport(String reportName, String params, HttpServletResponse resp) throws Exception {

        // The name "all" skips its own definition and writes four fixed reports into the same
        // response instead.
        if (reportName.equals("all")) {
            generateAllReport(params, resp);
            return;
        }

        // Errors in reading the definition arise before the try block and reach the caller, while
        // query and writing errors below do not.
        QueryReport qr = readReport(reportName);

        Map<String, String> headerMappings = convert(qr.getHeaderMappings());

        String[] headers = convertHeaders(qr.getHeaderMappings());

        Session hs = null;
        Transaction tx = null;

        try {
            hs = HibernateUtil.getSession();
            tx = hs.beginTransaction();

            String query = qr.getQuery();

            // Null params becomes empty, so the placeholder simply disappears. Every @params@ is
            // replaced as plain text; for example, params "abc" turns "... @params@" into "...
            // abc".
            if (params == null) {
                params = "";
            }

            query = query.replace("@params@", params);

            SQLQuery sql = hs.createSQLQuery(query);
            // Rows come back as maps from column alias to value, which is the shape generateExcel
            // takes.
            sql.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);

            List<Map<String, Object>> data = sql.list();

            tx.commit();

            ExcelWriter ew = new ExcelWriter();
            ew.setHeadersMapping(headerMappings);
            ew.setHeaders(headers);

            resp.setContentType("application/ms-excel");
            resp.setHeader("Content-Disposition", "attachment; filename=\"raport.xlsx\" ");

            long size = ew.generateExcel(data, resp.getOutputStream());

            resp.setContentLength((int) size);

        } catch (Exception e) {
            // Failures are logged and rolled back if the transaction is still active, but they are
            // not rethrown.
            log.error(e, e);
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
        } finally {
            if (hs != null && hs.isOpen()) {
                hs.close();
            }
        }

    }

    /**
     * The part order is fixed, and all four parts share one writer with append turned on. Only the
     * size from the last write sets the content length.
     */
    private void generateAllReport(String params, HttpServletResponse resp) throws Exception {

        ExcelWriter ew = new ExcelWriter();
        ew.setAppend(true);
        long size = 0;
        resp.setHeader("Content-Disposition", "attachment; filename=\"raport.xlsx\" ");
        resp.setContentType("application/ms-excel");

        size = writeReport("phone-report", ew, params, resp);

        size = writeReport("device-report", ew, params, resp);

        size = writeReport("asset-report", ew, params, resp);

        // setLast(true) must stay directly before the final part's call.
        ew.setLast(true);
        size = writeReport("clothes-report", ew, params, resp);

        resp.setContentLength((int) size);

    }

    /**
     * Returns the size that generateExcel reports, or 0 when the query or the writing fails; an
     * unreadable definition still throws.
     */
    private long writeReport(String name, ExcelWriter ew, String params, HttpServletResponse resp) throws Exception {

        QueryReport qr = readReport(name);
        Map<String, String> headerMappings = convert(qr.getHeaderMappings());
        String[] headers = convertHeaders(qr.getHeaderMappings());

        Session hs = null;
        Transaction tx = null;

        try {
            hs = HibernateUtil.getSession();
            tx = hs.beginTransaction();

            SQLQuery sql = hs.createSQLQuery(qr.getQuery().replace("@params@", params == null ? "" : params));
            sql.setResultTransformer(Criteria.ALIAS_TO_ENTITY_MAP);
            List<Map<String, Object>> data = sql.list();

            tx.commit();

            // Each call overwrites the shared writer's header settings with this report's
            // settings.
            ew.setHeadersMapping(headerMappings);
            ew.setHeaders(headers);

            return ew.generateExcel(data, resp.getOutputStream());

        } catch (Exception e) {
            log.error(e, e);
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            return 0;
        } finally {
            if (hs != null && hs.isOpen()) {
                hs.close();
            }
        }

    }

    /**
     * The column order follows the order of the mapping array.
     */
    private String[] convertHeaders(HeaderMapping[] headerMappings) {
        String[] headers = new String[headerMappings.length];
        for (int i = 0; i < headerMappings.length; i++) {
            headers[i] = headerMappings[i].getIndex();
        }
        return headers;

    }

    /**
     * If two mappings share an index, the later label wins.
     */
    private Map<String, String> convert(HeaderMapping[] headerMappings) {
        Map<String, String> mappings = new HashMap<>();
        for (HeaderMapping hm : headerMappings) {
            mappings.put(hm.getIndex(), hm.getHeader());
        }
        return mappings;
    }

}
