/*
 * Scheduled task that fetches accounts updated since the last recorded run from the SOAP accounts
 * export, optionally for one cost center, and saves them. execute reads the date kept under
 * SERVICE_NAME, notes the current time, calls getJDEDate and passes the returned accounts to the
 * accounts service. The stored date moves to the start time only after an empty response or a
 * successful save. A run that fails, including one that receives E1 messages, is therefore retried
 * from the same date. AccountsManagerLoadTask uses the same service name, but only this task
 * touches the stored date.
 */
package com.valdador.plugin.drosed.scheduledtask;

import com.valdador.plugin.drosed.db.service.AccountsService;
import com.valdador.plugin.drosed.db.service.UpdateDateFromService;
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
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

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
public class AccountsManagerTask {
	private static final Logger log = LoggerFactory.getLogger(AccountsManagerTask.class);
	/**
	 * Key of the stored last-run date and WSDL path segment; it has the same value as in
	 * AccountsManagerLoadTask.
	 */
	static final String SERVICE_NAME = "ValdadorExportAccountsManager";
	@Autowired
	UpdateDateFromService updatedDateService;
	@Autowired
	AccountsService accountsService;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// Registered as drosed.accountsmanagertask with one optional costCenter parameter.
		builder.id("drosed.accountsmanagertask").name(SERVICE_NAME).parameter().id("costCenter").name("costCenter")
				.type(Types.STRING).optional().create();
	}

	@SuppressWarnings("unused")
	public void execute(@Param(value = "costCenter") String costCenter, org.apache.log4j.Logger taskLog) throws Exception {
		try {
			taskLog.debug("****** START " + SERVICE_NAME + "*********");
			// Start of the update window; getJDEDate calls getTime on it, so a null value fails
			// there.
			Date lastDate = updatedDateService.getDate(SERVICE_NAME);
			taskLog.debug("Last date:\t" + lastDate);

			// Taken before the request, so the next window begins at this run's start rather than
			// at its end.
			Date newDate = new Date();
			ValdadorExportAccountsVoOutput response = getJDEDate(lastDate, costCenter);
			// A null response is treated as nothing to load, and the window still advances.
			if (response == null) {
				taskLog.debug("NO DATA");
				updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
				return;
			}
			List<E1XeltoMessage> e1Messages = response.getE1Messages();
			List<ValdadorExportAccountsElementVoOutput> accounts = response.getAccounts();
			int responseStatus = response.getResponseStatus();

			taskLog.debug("ResponseStatus: " + responseStatus);

			// E1 messages fail the run before saving; the throw skips the date update, so the same
			// window is fetched again.
			if (!e1Messages.isEmpty()) {
				taskLog.debug("E1MESSEGES");
				taskLog.debug("FileName\tMessage\tMessageCode\tRequestMappingIndex");
				for (E1XeltoMessage e1MSG : e1Messages) {
					taskLog.debug(e1MSG.getFileName() + "\t" + e1MSG.getMessage() + "\t" + e1MSG.getMessageCode() + "\t"
							+ e1MSG.getRequestMappingIndex());
				}

				throw new Exception("E1MESSEGES Error");
			}

			taskLog.debug("Finded:\t" + accounts.size());
			Long newSaved = accountsService.saveAll(accounts);
			// Goes to the class logger rather than the task log.
			log.debug("Save " + newSaved + "new records");
			// The date is stored only after saveAll returns; an exception from saving keeps the
			// old date.
			updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
		} catch (Exception e) {
			// Logs at error level with the stack trace, then rethrows the same exception.
			taskLog.error(e.getClass().getSimpleName() + "\t" + e.getMessage(), e);
			taskLog.error("ERROR");
			throw e;
		}
	}

	private ValdadorExportAccountsVoOutput getJDEDate(Date lastDate, String costCenter)
			throws MalformedURLException, DatatypeConfigurationException, BusinessServiceException_Exception, JDEException {

		// A new client is built on every call from the WSDL host value SoapParameteres returns at
		// that moment.
		URL wsdlUrl = new URL(SoapParameteres.getWsdlHost() + SERVICE_NAME + "?wsdl");
		ValdadorExportAccountsManagerService service = new ValdadorExportAccountsManagerService(wsdlUrl);
		service.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());
		ValdadorExportAccountsManager port = service.getValdadorExportAccountsManagerPort();

		ValdadorExportAccountsVoInput request = new ValdadorExportAccountsVoInput();
		request.setCostCenter(costCenter);
		// lastDate's instant becomes a local date-time in the default zone, then the calendar sent
		// as updateDateFrom.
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
}
