/*
 * Imports purchase orders changed since the last successful run from a SOAP service and saves them
 * through PurchaseOrdersOrder2Service. execute reads the last-run date stored under SERVICE_NAME,
 * calls getJDEDate with it and the task log, and advances the stored date only after the orders
 * are saved or when the response is null. getJDEDate swaps the thread's context class loader for
 * the call, sets a timeout on the port and turns failures into JDEException. An E1 message or any
 * exception leaves the date unchanged, so the next run fetches the same window.
 */
package com.valdador.plugin.drosed.scheduledtask;

import com.valdador.plugin.drosed.db.service.PurchaseOrdersOrder2Service;
import com.valdador.plugin.drosed.db.service.UpdateDateFromService;
import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersManager2;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersManager2Service;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersOrderVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager2.ValdadorExportPurchaseOrdersVoOutput;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;

import jakarta.xml.ws.BindingProvider;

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
public class PurchaseOrdersManager2Task {

	private static final Logger 							log = LoggerFactory.getLogger(PurchaseOrdersManager2Task.class);
	/**
	 * Serves as both the WSDL endpoint name and the key for the stored date; the display name
	 * given in definition is a separate literal.
	 */
	static final String 									SERVICE_NAME = "SuncodeExportPurchaseOrdersManager2";

	@Autowired
	private UpdateDateFromService 							updatedDateService;
	
	@Autowired
	private PurchaseOrdersOrder2Service 					purchaseOrdersOrder2Service;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// Registers the task under the id drosed.purchaseordersmanager2.
		builder
			.id("drosed.purchaseordersmanager2")
			.name("SuncodeExportPurchaseOrders2Manager")
			.create();
	}

	public void execute(org.apache.log4j.Logger taskLog) throws Exception {
		try {
			taskLog.debug("****** START " + SERVICE_NAME + "*********");
			Date lastDate = updatedDateService.getDate(SERVICE_NAME);
			taskLog.debug("Last date:\t" + lastDate);
			// Captured before the web call, so orders changed during a call that may wait up to
			// four minutes still fall in the next run's window.
			Date newDate = new Date();
			ValdadorExportPurchaseOrdersVoOutput response = getJDEDate(lastDate, taskLog);
			taskLog.debug("Otrzymanie danych");
			// A null response counts as no data and still moves the stored date forward.
			if (response == null) {
				taskLog.debug("NO DATA");
				updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
				return;
			}
			List<E1XeltoMessage> e1Messages = response.getE1Messages();
			List<ValdadorExportPurchaseOrdersOrderVoOutput> orders = response.getOrders();
			int responseStatus = response.getResponseStatus();
			taskLog.debug("ResponseStatus: " + responseStatus);
			// Any E1 message aborts the run before saving, even if orders were returned, so the
			// date is not advanced.
			if (!e1Messages.isEmpty()) {
				taskLog.debug("E1MESSEGES");
				taskLog.debug("FileName\tMessage\tMessageCode\tRequestMappingIndex");
				for (E1XeltoMessage e1MSG : e1Messages) {
					taskLog.debug(e1MSG.getFileName() + "\t" + e1MSG.getMessage() + "\t" + e1MSG.getMessageCode() + "\t" + e1MSG.getRequestMappingIndex());
				}
				throw new Exception("E1MESSEGES Error");
			}
			taskLog.debug("Finded:\t" + orders.size());
			taskLog.debug("Save to database table:\tpm_cust_jde_purchase_orders_order");
			// The orders are saved before the date is advanced, so a failed save leaves the window
			// to be fetched again.
			purchaseOrdersOrder2Service.saveAll(orders);
			updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
		} catch (Exception e) {
			// Logs the exception type and message, then rethrows the original exception so the
			// scheduler records the failure.
			taskLog.debug(e.getClass().getSimpleName() + "\t" + e.getMessage());
			taskLog.debug("ERROR");
			throw e;
		}
	}
	
	/**
	 * Because the URL is built inside the try, a malformed host is also wrapped as a JDEException.
	 * Each failure is logged to both the task log and the class logger before it is wrapped.
	 */
	private ValdadorExportPurchaseOrdersVoOutput getJDEDate(Date lastDate, org.apache.log4j.Logger taskLog) throws MalformedURLException, 
		DatatypeConfigurationException, BusinessServiceException_Exception, JDEException {
		// Kept so the finally block can restore it on every exit path.
		ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			// Makes lookups that go through the thread context class loader during service and
			// port creation resolve against this class's own loader.
			Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

			URL wsdlUrl = new URL(SoapParameteres.getWsdlHost() + SERVICE_NAME + "?wsdl");
			taskLog.debug("URL: " + wsdlUrl);
			ValdadorExportPurchaseOrdersManager2Service sePurchaseOrdersManagerService = new ValdadorExportPurchaseOrdersManager2Service(wsdlUrl);
			sePurchaseOrdersManagerService.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());
			ValdadorExportPurchaseOrdersManager2 port = sePurchaseOrdersManagerService.getValdadorExportPurchaseOrdersManager2Port();

			// 4 * 60 * 1000 = 240000 ms, i.e. four minutes, used below for both the connect and
			// the request timeout keys in the port's request context.
			int timeout = 4 * 60 * 1000;
			taskLog.debug("Ustawienie timeout: " + timeout + " ms");
			((BindingProvider) port).getRequestContext()
					.put("com.sun.xml.internal.ws.connect.timeout", timeout);
			((BindingProvider) port).getRequestContext()
					.put("com.sun.xml.internal.ws.request.timeout", timeout);

			ValdadorExportPurchaseOrdersVoInput valdadorExportPurchaseOrders = new ValdadorExportPurchaseOrdersVoInput();
			// The stored date is read in the default time zone via Joda LocalDateTime and then
			// converted to the XML calendar for the update-from filter.
			valdadorExportPurchaseOrders.setUpdateDateFrom(Functions.toXMLGregorianCalendar(new LocalDateTime(lastDate.getTime())));
			taskLog.debug("Dane wejściowe:" + valdadorExportPurchaseOrders);

			taskLog.debug("Odpytanie web serwisu");
			// Returned unchanged; execute treats a null result as having no data.
			return port.valdadorExportPurchaseOrders2(valdadorExportPurchaseOrders);
		} catch (BusinessServiceException_Exception e) {
			// The fault is logged with its stack trace to the task log before its fault info is
			// read.
			taskLog.debug("Error: " + e.getMessage());
			taskLog.error(e.getMessage(), e);
			StringBuilder sb = new StringBuilder();
			// With fault info present, the exception text becomes the message and request id;
			// without it, only the exception's own message is used.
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
			// Any other failure, runtime ones included, is logged with its stack trace and
			// rethrown as a JDEException carrying only its message.
			log.error("Error: " + e.getMessage(), e);
			taskLog.debug("Error: " + e.getMessage());
			throw new JDEException(e.getMessage());
		} finally {
			// Restores the saved loader on every exit, including the return inside the try, so the
			// thread does not keep this class's loader after the call.
			Thread.currentThread().setContextClassLoader(originalClassLoader);
		}
	}
}
