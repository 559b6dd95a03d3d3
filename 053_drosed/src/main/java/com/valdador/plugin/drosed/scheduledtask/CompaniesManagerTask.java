/*
 * Pulls company records changed since the last successful run from a SOAP export service and
 * stores them through CompaniesManagerService. execute reads the last-run date stored under
 * SERVICE_NAME and passes it to getJDEDate, which builds the client from the configured WSDL host
 * and sends the date as the update-from filter. The stored date is advanced only after the
 * companies are saved, or when the response is null. An E1 message or any exception leaves the
 * date unchanged, so the next run repeats the same window.
 */
package com.valdador.plugin.drosed.scheduledtask;

import com.valdador.plugin.drosed.db.service.CompaniesManagerService;
import com.valdador.plugin.drosed.db.service.UpdateDateFromService;
import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager.ValdadorExportCompaniesElementVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager.ValdadorExportCompaniesManager;
import com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager.ValdadorExportCompaniesManagerService;
import com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager.ValdadorExportCompaniesVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.companiesmanager.ValdadorExportCompaniesVoOutput;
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
public class CompaniesManagerTask {
	private static final Logger 								log = LoggerFactory.getLogger(CompaniesManagerTask.class);
	/**
	 * Serves three roles: the WSDL endpoint name in getJDEDate, the key for the stored last-run
	 * date, and the task's display name, so changing it changes all three.
	 */
	static final String 										SERVICE_NAME = "ValdadorExportCompaniesManager";
	
	@Autowired
	UpdateDateFromService 										updatedDateService;
	
	@Autowired
	CompaniesManagerService 									companiesManagerService;

	/**
	 * Registers the task with the scheduler under the id drosed.companiesmanager.
	 */
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder
			.id("drosed.companiesmanager")
			.name(SERVICE_NAME)
			.create();
	}
	
	public void execute(org.apache.log4j.Logger taskLog) throws Exception {
		try {
			taskLog.debug("****** START " + SERVICE_NAME + "*********");
			Date lastDate = updatedDateService.getDate(SERVICE_NAME);
			taskLog.debug("Last date:\t" + lastDate);
			// Taken before the web call, so records changed while the call runs fall inside the
			// next run's window instead of being skipped.
			Date newDate = new Date();
			ValdadorExportCompaniesVoOutput response = getJDEDate(lastDate);
			// A null response is treated as nothing to import and still advances the stored date.
			if (response == null) {
				taskLog.debug("NO DATA");
				updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
				return;
			}
			List<E1XeltoMessage> e1Messages = response.getE1Messages();
			List<ValdadorExportCompaniesElementVoOutput> companies = response.getCompanies();
			int responseStatus = response.getResponseStatus();
			taskLog.debug("ResponseStatus: " + responseStatus);
			// Any E1 message fails the whole run, even if companies were also returned, so nothing
			// is saved and the date stays where it was.
			if (!e1Messages.isEmpty()) {
				taskLog.debug("E1MESSEGES");
				taskLog.debug("FileName\tMessage\tMessageCode\tRequestMappingIndex");
				for (E1XeltoMessage e1MSG : e1Messages) {
					taskLog.debug(e1MSG.getFileName() + "\t" + e1MSG.getMessage() + "\t" + e1MSG.getMessageCode() + "\t" + e1MSG.getRequestMappingIndex());
				}
				throw new Exception("E1MESSEGES Error");
			}
			taskLog.debug("Finded:\t" + companies.size());
			taskLog.debug("Save to database table:\tpm_cust_jde_companies");
			// Saving comes before the date update, so if saveAll throws, the date is not advanced
			// and the same window is fetched again next time.
			companiesManagerService.saveAll(companies);
			updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
		} catch (Exception e) {
			taskLog.debug(e.getClass().getSimpleName() + "\t" + e.getMessage());
			taskLog.debug("ERROR");
			throw e;
		}

	}

	/**
	 * Returns the raw service response. A MalformedURLException from the URL, which is built
	 * before the try, escapes unwrapped, while failures of the call itself arrive as JDEException.
	 */
	private ValdadorExportCompaniesVoOutput getJDEDate(Date lastDate) throws MalformedURLException, DatatypeConfigurationException, BusinessServiceException_Exception, JDEException {
		// The host from getWsdlHost() is prefixed as-is, with no separator added, before
		// SERVICE_NAME and the ?wsdl suffix.
		URL wsdlUrl = new URL(SoapParameteres.getWsdlHost() + SERVICE_NAME + "?wsdl");
		ValdadorExportCompaniesManagerService sePurchaseOrdersManagerService = new ValdadorExportCompaniesManagerService(wsdlUrl);
		// Set before the port is obtained, because a JAX-WS handler resolver is applied to proxies
		// created after it is set.
		sePurchaseOrdersManagerService.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());
		ValdadorExportCompaniesManager port = sePurchaseOrdersManagerService.getValdadorExportCompaniesManagerPort();
		ValdadorExportCompaniesVoInput request = new ValdadorExportCompaniesVoInput();
		// The Date becomes a Joda LocalDateTime in the default time zone and is then converted to
		// the XML calendar sent as the update-from filter.
		request.setUpdateDateFrom(Functions.toXMLGregorianCalendar(new LocalDateTime(lastDate.getTime())));
		try {
			ValdadorExportCompaniesVoOutput response = port.valdadorExportCompanies(request);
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
		} catch (Exception e) {
			throw new JDEException(e.getMessage());
		}
	}
}
