/*
 * Reads business unit records changed since the last recorded run from a remote SOAP export
 * service and stores them through BusinessUnitsManagerService. execute takes the stored timestamp
 * for SERVICE_NAME, getJDEDate uses it as the update-from value of a single request, and the
 * returned items are saved before the timestamp is replaced with the run's start time. Faults and
 * returned E1 messages throw before saving, so the stored timestamp stays put and the next run
 * repeats the same range.
 */
package com.valdador.plugin.drosed.scheduledtask;

import com.valdador.plugin.drosed.db.service.BusinessUnitsManagerService;
import com.valdador.plugin.drosed.db.service.UpdateDateFromService;
import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager.ValdadorExportBusinessUnitsElementVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager.ValdadorExportBusinessUnitsManager;
import com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager.ValdadorExportBusinessUnitsManagerService;
import com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager.ValdadorExportBusinessUnitsVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.businessunitsmanager.ValdadorExportBusinessUnitsVoOutput;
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
public class BusinessUnitsManagerTask {

	private static final Logger log = LoggerFactory.getLogger(BusinessUnitsManagerTask.class);

	/**
	 * Doubles as the scheduler name, the timestamp key and the WSDL path segment; changing it
	 * changes all three together.
	 */
	final static String SERVICE_NAME = "ValdadorExportBusinessUnitsManager";

	@Autowired
	UpdateDateFromService updatedDateService;

	@Autowired
	BusinessUnitsManagerService businessUnitsManagerService;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("drosed.businessunitsmanager").name(SERVICE_NAME).create();

	}

	/**
	 * All failures are logged to taskLog as class name and message and rethrown as is, so the run
	 * is reported as failed.
	 */
	public void execute(org.apache.log4j.Logger taskLog) throws Exception {
		try {
			taskLog.debug("****** START " + SERVICE_NAME + "*********");
			Date lastDate = updatedDateService.getDate(SERVICE_NAME);
			taskLog.debug("Last date:\t" + lastDate);
			// Recorded before the remote call; data changed while the call runs is then newer than
			// the saved timestamp and is picked up next time.
			Date newDate = new Date();

			ValdadorExportBusinessUnitsVoOutput response = this.getJDEDate(lastDate);
			// A null response stores nothing but still advances the timestamp to newDate.
			if (response == null) {
				taskLog.debug("NO DATA");
				updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
				return;
			}

			taskLog.debug("Finded Data");
			List<E1XeltoMessage> e1Messages = response.getE1Messages();
			List<ValdadorExportBusinessUnitsElementVoOutput> items = response.getItems();
			int responseStatus = response.getResponseStatus();

			taskLog.debug("ResponseStatus: " + responseStatus);
			// A non-empty message list aborts the run: each entry is logged as a tab-separated
			// row, and the exception skips saving items and the timestamp update.
			if (!e1Messages.isEmpty()) {
				taskLog.debug("E1MESSEGES");
				taskLog.debug("FileName\tMessage\tMessageCode\tRequestMappingIndex");
				for (E1XeltoMessage e1MSG : e1Messages) {
					taskLog.debug(e1MSG.getFileName() + "\t" + e1MSG.getMessage() + "\t" + e1MSG.getMessageCode() + "\t"
							+ e1MSG.getRequestMappingIndex());
				}
				throw new Exception("E1MESSEGES Error");
			}
			taskLog.debug("Finded:\t" + items.size());
			taskLog.debug("Save to database table:\tpm_cust_jde_business_units");
			businessUnitsManagerService.saveAll(items);
			// Written only after saveAll returns, so a failed save keeps the old timestamp and the
			// items are requested again.
			updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);

		} catch (Exception e) {
			taskLog.debug(e.getClass().getSimpleName() + "\t" + e.getMessage());
			taskLog.debug("ERROR");
			throw e;
		}
	}

	/**
	 * Creates the client from the WSDL location, sets the SOAP header handler resolver before the
	 * port is obtained, and sends one request. lastDate must be non-null, since getTime() on it
	 * feeds a Joda LocalDateTime that becomes the request's update-from calendar.
	 */
	private ValdadorExportBusinessUnitsVoOutput getJDEDate(Date lastDate) throws MalformedURLException,
			DatatypeConfigurationException, BusinessServiceException_Exception, JDEException {
		// The host prefix and "?wsdl" are joined to SERVICE_NAME with no separator added, so the
		// prefix must already end with the separator the path needs.
		URL wsdlUrl = new URL(SoapParameteres.getWsdlHost() + SERVICE_NAME + "?wsdl");
		// Goes to the class logger, not taskLog, so this trace appears outside the task's own run
		// log.
		log.debug("Set wsdlUrl:\t " + wsdlUrl);
		ValdadorExportBusinessUnitsManagerService service = new ValdadorExportBusinessUnitsManagerService(wsdlUrl);
		log.debug("create service");
		service.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());

		ValdadorExportBusinessUnitsManager port = service.getValdadorExportBusinessUnitsManagerPort();

		ValdadorExportBusinessUnitsVoInput request = new ValdadorExportBusinessUnitsVoInput();
		request.setUpdateDateFrom(Functions.toXMLGregorianCalendar(new LocalDateTime(lastDate.getTime())));

		ValdadorExportBusinessUnitsVoOutput response;
		try {
			response = port.valdadorExportBusinessUnits(request);
		} catch (BusinessServiceException_Exception e) {
			// A fault with message M and request id R gives "message: M, requestID: R" plus a
			// newline, which is logged and thrown; without details only the exception text is
			// thrown.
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
			// Other exceptions from the call are rewrapped carrying only their message.
			throw new JDEException(e.getMessage());
		}

		return response;
	}
}
