/*
 * Scheduled task that fetches AP invoices updated since the last recorded run from a SOAP export
 * service and saves them. execute reads the date stored under SERVICE_NAME and notes the current
 * time. It asks getJDEDate for records updated from the stored date, then passes the invoices to
 * the invoices service. The stored date moves to the start time only after an empty response or a
 * successful save. E1 messages or any exception leave the date unchanged and are rethrown after
 * logging, so the next run asks for the same window again. getJDEDate builds a fresh client per
 * call and wraps failures of the remote call in JDEException.
 */
package com.valdador.plugin.drosed.scheduledtask;

import com.valdador.plugin.drosed.db.service.APInvoicesManagerService;
import com.valdador.plugin.drosed.db.service.UpdateDateFromService;
import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.ValdadorExportAPInvoicesInvoiceVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.ValdadorExportAPInvoicesManager;
import com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.ValdadorExportAPInvoicesManagerService;
import com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.ValdadorExportAPInvoicesVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.apiinvoicesmanager.ValdadorExportAPInvoicesVoOutput;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class APInvoicesManagerTask {
	private static final Logger log = LoggerFactory.getLogger(APInvoicesManagerTask.class);
	/**
	 * Serves both as the path segment of the WSDL URL and as the key of the stored last-run date.
	 */
	static final String SERVICE_NAME = "ValdadorExportAPInvoicesManager";
	@Autowired
	UpdateDateFromService updatedDateService;
	@Autowired
	APInvoicesManagerService apInvoicesManagerService;	

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// Registered as drosed.apinvoices; the task takes no parameters.
		builder.id("drosed.apinvoices").name(SERVICE_NAME).create();
	}
	
	@SuppressWarnings("unused")
	public void execute(org.apache.log4j.Logger taskLog) throws Exception {
		try {
			taskLog.debug("****** START "+SERVICE_NAME+"*********");
			// getJDEDate calls getTime on this value, so a null date fails there with
			// NullPointerException and ends up in the catch below.
			Date lastDate = updatedDateService.getDate(SERVICE_NAME);
			taskLog.debug("Last date:\t" + lastDate);
			
			// Captured before the request, so the next window starts when this request began
			// rather than when it finished.
			Date newDate = new Date();
			ValdadorExportAPInvoicesVoOutput response = getJDEDate(lastDate);
			// A null response counts as an empty result and still advances the stored date.
			if (response == null) {
				taskLog.debug("NO DATA");
				updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
				return;
			}
			
			List<E1XeltoMessage> e1Messages = response.getE1Messages();
			List<ValdadorExportAPInvoicesInvoiceVoOutput> invoices = response.getInvoices();
			int responseStatus = response.getResponseStatus();
			
			taskLog.debug("ResponseStatus: "+ responseStatus);
			
			// Any E1 message aborts before saving, and the throw skips the date update.
			if (!e1Messages.isEmpty()) {
				taskLog.debug("E1MESSEGES");
				taskLog.debug("FileName\tMessage\tMessageCode\tRequestMappingIndex");
				for (E1XeltoMessage e1MSG : e1Messages) {
					taskLog.debug(e1MSG.getFileName() + "\t" + e1MSG.getMessage() + "\t" + e1MSG.getMessageCode() + "\t"
							+ e1MSG.getRequestMappingIndex());
				}
				
				throw new Exception("E1MESSEGES Error");
			}
			
			taskLog.debug("Finded:\t" + invoices.size());
			taskLog.debug("Save to database table:\tpm_cust_jde_ap_invoices");
			// Saving comes before the date update; if saveAll throws, the old date remains and
			// these invoices are fetched again next time.
			apInvoicesManagerService.saveAll(invoices);
			updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
		} catch (Exception e) {
			taskLog.debug(e.getClass().getSimpleName() + "\t" + e.getMessage());
			taskLog.debug("ERROR");
			// Rethrows the same exception after logging its type and message to the task log.
			throw e;
		}
	}

	private ValdadorExportAPInvoicesVoOutput getJDEDate(Date lastDate)
			throws MalformedURLException, DatatypeConfigurationException, BusinessServiceException_Exception, JDEException {

		// The host value is joined directly to the service name, so it must carry its own trailing
		// separator; a host ending in "/" gives host/ValdadorExportAPInvoicesManager?wsdl.
		URL wsdlUrl = new URL(SoapParameteres.getWsdlHost() + SERVICE_NAME + "?wsdl");
		ValdadorExportAPInvoicesManagerService service = new ValdadorExportAPInvoicesManagerService(wsdlUrl);
		// The resolver is set before the port is obtained, so requests through that port pass
		// through the SOAP header handler.
		service.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());
		ValdadorExportAPInvoicesManager port = service.getValdadorExportAPInvoicesManagerPort();

		ValdadorExportAPInvoicesVoInput request = new ValdadorExportAPInvoicesVoInput();
		
		// The Date's millisecond instant becomes a local date-time in the JVM default zone before
		// being converted to the request calendar.
		request.setUpdateDateFrom(Functions.toXMLGregorianCalendar(new LocalDateTime(lastDate.getTime())));

		try {
			ValdadorExportAPInvoicesVoOutput response = port.valdadorExportAPInvoices(request);
			return response;
		} catch (BusinessServiceException_Exception e) {
			StringBuilder sb = new StringBuilder();
			BusinessServiceException info = e.getFaultInfo();
			if (info != null) {
				String message = info.getMessage();
				String requestID = info.getRequestID();
				sb.append("message: ").append(message).append(", ");
				sb.append("requestID: ").append(requestID).append("\n");
				log.debug(sb.toString());
			} else {
				sb.append(e.getMessage());
			}
			throw new JDEException(sb.toString());
		}catch (Exception e) {
			throw new JDEException(e.getMessage());
		}
	}
}
