/*
 * Answers the serverInfo action by checking the request parameters, building a list of key=value
 * status lines and, when a content repository is named, adding lines for the document class it
 * maps to. Work runs in two phases: the first try block only fills the locals statusCode,
 * errorDescr, resultAs and resultLines, and the second writes the HTTP response from those locals.
 * No exception leaves execute: validation and lookup failures set their own status and
 * description, and any other error becomes 500. Non-200 answers have an empty body and carry the
 * description in the X-ErrorDescription header.
 */
package com.valdador.plugin.sapcontentserver.action;

import com.valdador.plugin.sapcontentserver.util.SapContentServerTools;
import com.valdador.plugin.sapcontentserver.util.constant.Constants;
import com.valdador.plugin.sapcontentserver.util.enumeration.ServletMethod;
import com.valdador.plugin.sapcontentserver.util.exception.SapContentServerException;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class ServerInfo implements ActionExecutor {

    public static Logger log = Logger.getLogger(ServerInfo.class);

    @Override
    public void execute(HttpServletRequest request, HttpServletResponse response, ServletMethod servletMethod) {

        log.info("****************** SAPContentServer - serverInfo (" + servletMethod + ") ******************");

        // Starts at 500 and becomes 200 only at the end of the first try block, so leaving that
        // block early never reports success.
        int statusCode = 500;
        String serverName = Constants.SERVER_NAME;
        String errorDescr = "";
        // Used when the resultAs parameter is absent or blank.
        String resultAs = "ascii";
        List<String> resultLines = new ArrayList<>();

        try {
            String pVersion = request.getParameter("pVersion");
            String contRep = request.getParameter("contRep");
            String tempResultAs = request.getParameter("resultAs");

            log.debug("pVersion: " + pVersion);
            log.debug("contRep: " + contRep);
            log.debug("resultAs: " + tempResultAs);

            // pVersion is the only mandatory parameter; a missing or whitespace-only value gives
            // 400.
            if (StringUtils.isBlank(pVersion)) {
                statusCode = 400;
                errorDescr = "URL nie definiuje poprawnie wszystkich obowiazkowych parametrow dla akcji serverInfo";
                throw new SapContentServerException(errorDescr);
            }

            if (StringUtils.isNotBlank(tempResultAs)) {
                resultAs = tempResultAs;
            }

            // The check ignores case, so "HTML" or "Ascii" pass, while any other value gives 400
            // rather than falling back to ascii.
            if (!(resultAs.equalsIgnoreCase("ascii") || resultAs.equalsIgnoreCase("html"))) {
                statusCode = 400;
                errorDescr = "Nieakceptowana wartosc parametru resultAs";
                throw new SapContentServerException(errorDescr);
            }
            // Date and time are formatted as one string in the JVM default time zone and then
            // split on the single space, so index 0 holds yyyy-MM-dd and index 1 holds HH:mm:ss.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sDate = sdf.format(new Date(System.currentTimeMillis()));
            String[] dateSplit = sDate.split(" ");

            // The order of these adds is the order of the fields in the ascii output.
            resultLines.add("serverStatus=Running");
            resultLines.add("serverVendorId=Valdador s.c.");
            resultLines.add("serverVersion=3.1");
            resultLines.add("serverBulid=2014-06-01");
            resultLines.add("serverTime=" + dateSplit[1]);
            resultLines.add("serverDate=" + dateSplit[0]);
            resultLines.add("serverStatusDescription=ok");
            resultLines.add("pVersion=" + pVersion);

            // Repository lines are added only when contRep is given; without it the answer still
            // succeeds with just the server lines.
            if (StringUtils.isNotBlank(contRep)) {
                log.debug("Pobieranie repozytorium " + contRep);

                // The SAP repository id is turned into a document class name by the helper before
                // the lookup.
                String docClassName = SapContentServerTools.getPlusWorkflowRepositoryName(contRep);
                DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
                DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);

                // An unknown repository gives 500, not 400, and the lines already collected are
                // dropped because non-200 answers write no body.
                if (documentClass == null) {
                    statusCode = 500;
                    errorDescr = "Repozytorium wiedzy gospodarczej " + contRep + " nie istnieje w systemie";
                    throw new SapContentServerException(errorDescr);
                }

                resultLines.add("contRep=" + contRep);
                resultLines.add("contRepDescription=" + documentClass.getDescription());
                resultLines.add("contRepStatus=Running");
                resultLines.add("contRepStatusDescription=ok");
            }

            statusCode = 200;
        } catch (SapContentServerException exception) {
            // statusCode and errorDescr were set before the throw, so this only logs.
            log.warn(exception.getMessage());
        } catch (Exception exception) {
            statusCode = 500;
            errorDescr = "Blad serwera";
            log.error(exception.getMessage(), exception);
        }

        // A separate try block means a failure while writing the response is logged and never
        // reaches the caller.
        try {
            log.debug("Ustawianie parametrow odpowiedzi oraz kodu statusu odpowiedzi na " + statusCode);

            response.setStatus(statusCode);
            int contentLength = 0;

            // The Server header is set on every answer, both success and error.
            response.setHeader(HttpHeaders.SERVER, serverName);

            if (statusCode != 200) {
                response.setContentLength(contentLength);
                response.setContentType(MediaType.TEXT_HTML_VALUE + ";charset=utf-8");
                response.setHeader("X-ErrorDescription", errorDescr);
            } else {
                if (resultAs.equalsIgnoreCase("ascii")) {
                    log.debug("Generowanie odpowiedzi w postaci ascii");

                    // Lines are joined with ";" into one line, e.g.
                    // "serverStatus=Running;serverVendorId=Valdador s.c.;...".
                    String responseText = StringUtils.join(resultLines, ";");
                    // The length is counted in characters of the joined string.
                    contentLength = responseText.length();

                    log.debug("Dlugosc odpowiedzi: " + contentLength);

                    response.setContentType(MediaType.TEXT_HTML_VALUE + ";charset=utf-8");
                    response.setContentLength(contentLength);

                    ServletOutputStream outputStream = response.getOutputStream();
                    outputStream.println(responseText);
                    outputStream.flush();
                    // Closing the stream after the flush ends the response body.
                    outputStream.close();
                } else {
                    log.debug("Generowanie odpowiedzi w postaci html");

                    response.setContentType(MediaType.TEXT_HTML_VALUE);

                    // This branch uses the character writer rather than the byte stream; the
                    // servlet API allows only one of the two per response.
                    PrintWriter out = response.getWriter();
                    out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
                    out.println("<HTML>");
                    out.println("  <HEAD><TITLE>Info results</TITLE></HEAD>");
                    out.println("  <BODY>");

                    out.println("  </BODY>");
                    out.println("</HTML>");
                    out.flush();
                    out.close();
                }
            }
        } catch (Exception exception) {
            // By this point the status and headers may already have been sent, so the error is
            // only logged.
            log.error(exception.getMessage(), exception);
        }
    }
}
