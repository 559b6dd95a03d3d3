/*
 * Cancelable scheduled task that loads account records from a given start date up to today,
 * stepping the date forward on each pass. It uses the same SOAP accounts export as
 * AccountsManagerTask but neither reads nor writes the stored last-run date. Each pass checks for
 * cancellation and requests accounts updated from dateFrom for the optional cost center. It then
 * saves them, adds the count saveAll returns to a running total, and advances dateFrom by
 * incrementDay. When dateFrom passes today, the total is returned as the task result. A
 * cancellation, an E1 message or any failure ends the run by rethrowing after logging.
 */
package com.valdador.plugin.drosed.scheduledtask;

import com.valdador.plugin.drosed.db.service.AccountsService;
import com.valdador.plugin.drosed.db.service.UpdateDateFromService;
import com.valdador.plugin.drosed.exception.CancelTaskException;
import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsElementVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsManager;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsManagerService;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.accountsmanager.ValdadorExportAccountsVoOutput;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class AccountsManagerLoadTask {
	private static final Logger log = LoggerFactory.getLogger(AccountsManagerLoadTask.class);
	static final String SERVICE_NAME = "ValdadorExportAccountsManager";
	@Autowired
	UpdateDateFromService updatedDateService;
	@Autowired
	AccountsService accountsService;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// Declares an optional costCenter string plus dateFrom and incrementDay, neither marked
		// optional; cancelable pairs with the CancelationHandler checked in the loop.
		builder.id("drosed.accountsmanagertask.loadFromDate").name(SERVICE_NAME + " Ładowanie danych od podanej daty")
				.description("Jednorazowo ładuje dane od pdoanego dnia do daty aktualne zwiększając licznik o ilośc dni")
				.cancelable().parameter().id("costCenter").name("costCenter").type(Types.STRING).optional().create()
				.parameter().id("dateFrom").name("dateFrom").type(Types.DATE).create().parameter().id("incrementDay")
				.name("incrementDay").type(Types.INTEGER).create();
	}

	/**
	 * incrementDay must be at least 1, since zero or a negative step keeps dateFrom at or before
	 * today and the loop never ends; a null value fails at intValue.
	 */
	@SuppressWarnings("unused")
	public String execute(@Param(value = "costCenter") String costCenter, @Param(value = "dateFrom") LocalDate dateFrom,
			@Param(value = "incrementDay") Long incrementDay, org.apache.log4j.Logger taskLog,
			ScheduledTaskInstanceInfo scheduledTaskInfo, CancelationHandler cancellation) throws Exception {
		try {
			// Running total across all passes, reported in the returned message.
			Long countNewData = 0L;
			taskLog.debug("****** START " + scheduledTaskInfo.getName() + "*********");

			// Today in the JVM default zone, fixed once at start, so a run that crosses midnight
			// still stops at the day it began.
			LocalDate newDate = new LocalDate();
			// Today is included: with dateFrom three days ago and incrementDay 2, passes run for
			// three days ago and for yesterday, then dateFrom becomes tomorrow and the loop stops.
			while (!dateFrom.isAfter(newDate)) {
				taskLog.debug("Execute with date: " + dateFrom.toDate());

				// Cancellation is checked only before each remote call, so a request or save
				// already under way finishes first.
				checkTaskCancellaion(cancellation);
				ValdadorExportAccountsVoOutput response = getJDEDate(dateFrom.toDate(), costCenter);
				// A null response skips saving but still steps the date; continue bypasses the
				// increment at the bottom of the loop.
				if (response == null) {
					taskLog.debug("NO DATA");
					dateFrom = dateFrom.plusDays(incrementDay.intValue());
					continue;
				}
				List<E1XeltoMessage> e1Messages = response.getE1Messages();
				List<ValdadorExportAccountsElementVoOutput> accounts = response.getAccounts();
				int responseStatus = response.getResponseStatus();

				// Goes to the class logger rather than the task log.
				log.debug("ResponseStatus: " + responseStatus);

				// An E1 message for one date aborts the whole run, so later dates are not
				// requested.
				if (!e1Messages.isEmpty()) {
					taskLog.debug("E1MESSEGES");
					taskLog.debug("FileName\tMessage\tMessageCode\tRequestMappingIndex");
					for (E1XeltoMessage e1MSG : e1Messages) {
						taskLog.debug(e1MSG.getFileName() + "\t" + e1MSG.getMessage() + "\t" + e1MSG.getMessageCode()
								+ "\t" + e1MSG.getRequestMappingIndex());
					}

					throw new Exception("E1MESSEGES Error");
				}

				taskLog.debug("Finded:\t" + accounts.size());
				// The number returned by saveAll, not the size of the fetched list, is what gets
				// summed and reported.
				Long newSaved = accountsService.saveAll(accounts);
				countNewData = countNewData + newSaved;

				taskLog.debug("Save " + newSaved + " new records for date: " + dateFrom.toDate());
				dateFrom = dateFrom.plusDays(incrementDay.intValue());
			}
			String msg = "A total of " + countNewData + " new records have been added";
			taskLog.debug(msg);
			taskLog.debug("****** ENDE " + scheduledTaskInfo.getName() + "*********");
			return msg;
		} catch (Exception e) {
			// CancelTaskException also lands here, so a user cancel is logged at error level with
			// its stack trace before being rethrown.
			taskLog.error(e.getClass().getSimpleName() + "\t" + e.getMessage(), e);
			taskLog.error("ERROR");
			taskLog.debug("****** ENDE " + scheduledTaskInfo.getName() + "*********");
			throw e;
		}
	}

	/**
	 * Takes the loop's current day as the window start; dateFrom.toDate() gives midnight at the
	 * start of that day in the default zone.
	 */
	private ValdadorExportAccountsVoOutput getJDEDate(Date lastDate, String costCenter)
			throws MalformedURLException, DatatypeConfigurationException, BusinessServiceException_Exception, JDEException {

		URL wsdlUrl = new URL(SoapParameteres.getWsdlHost() + SERVICE_NAME + "?wsdl");
		ValdadorExportAccountsManagerService service = new ValdadorExportAccountsManagerService(wsdlUrl);
		service.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());
		ValdadorExportAccountsManager port = service.getValdadorExportAccountsManagerPort();

		ValdadorExportAccountsVoInput request = new ValdadorExportAccountsVoInput();
		// costCenter is set unchanged, including when it is null.
		request.setCostCenter(costCenter);
		request.setUpdateDateFrom(Functions.toXMLGregorianCalendar(new LocalDateTime(lastDate.getTime())));

		try {
			ValdadorExportAccountsVoOutput response = port.valdadorExportAccounts(request);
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
	
	/**
	 * Throws instead of returning a flag, so a cancel unwinds out of the loop through execute's
	 * catch, which logs and rethrows it.
	 */
	private void checkTaskCancellaion(CancelationHandler cancellation) throws CancelTaskException {
		if(cancellation.isCanceled()) {
			throw new CancelTaskException("Cancelled by user");
		}
	}
}
