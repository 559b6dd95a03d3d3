/*
 * Runs a scheduled incremental import of purchase orders from a SOAP export service into the local
 * database. execute reads the last sync date stored under SERVICE_NAME and passes it to getJDEDate
 * as the update-date filter. It saves the returned orders, and only then stores the time taken
 * before the request as the next starting point. A failure at any step leaves the stored date
 * unchanged, so the next run asks for the same window again.
 */
package com.valdador.plugin.drosed.scheduledtask;

import com.valdador.plugin.drosed.db.service.PurchaseOrdersOrderService;
import com.valdador.plugin.drosed.db.service.UpdateDateFromService;
import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.exception.JDEException;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.BusinessServiceException;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersManager;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersManagerService;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersOrderVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.purchaseordersmanager.ValdadorExportPurchaseOrdersVoOutput;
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
public class PurchaseOrdersManagerTask {

	private static final Logger log = LoggerFactory.getLogger(PurchaseOrdersManagerTask.class);

	/**
	 * Used as the task's display name, as the key for the stored sync date and as the service part
	 * of the WSDL URL.
	 */
	final static String SERVICE_NAME = "ValdadorExportPurchaseOrdersManager";
	
	@Autowired
	private UpdateDateFromService updatedDateService;
	@Autowired
	private PurchaseOrdersOrderService purchaseOrdersOrderService;
	
	@Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id("drosed.purchaseordersmanager")
                .name(SERVICE_NAME)
                .create();
    }

	public void execute(org.apache.log4j.Logger taskLog) throws Exception {
		
	    try {
	    		taskLog.debug("****** START ValdadorExportPurchaseOrdersManager*********");
				// If this returns null, getJDEDate fails on lastDate.getTime() before any request
				// is sent.
				Date lastDate = updatedDateService.getDate(SERVICE_NAME);
				taskLog.debug("Last date:\t" + lastDate);
				// Taken before the remote call, so orders changed while the call runs are fetched
				// again on the next run rather than missed.
				Date newDate = new Date();
				ValdadorExportPurchaseOrdersVoOutput response = getJDEDate(lastDate);
				// A null response still advances the stored date, so that window is treated as
				// empty.
				if(response == null) {
					taskLog.debug("NO DATA");
					updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
					return;
				}
				
				List<E1XeltoMessage> e1Messages = response.getE1Messages();
				List<ValdadorExportPurchaseOrdersOrderVoOutput> orders = response.getOrders();
				int responseStatus = response.getResponseStatus();
				taskLog.debug( "ResponseStatus: " + responseStatus );
				
				// Service error messages stop the run before anything is saved or the date is
				// moved. Each message is written to the task log because the thrown exception
				// carries no detail.
				if(!e1Messages.isEmpty()) {
					taskLog.debug( "E1MESSEGES");
					taskLog.debug("FileName\tMessage\tMessageCode\tRequestMappingIndex");
					for(E1XeltoMessage e1MSG:e1Messages) {
						taskLog.debug( e1MSG.getFileName()
										+ "\t" + e1MSG.getMessage()
										+ "\t" + e1MSG.getMessageCode()
										+ "\t" + e1MSG.getRequestMappingIndex());
					}
					throw new Exception("E1MESSEGES Error");
				}
				
				taskLog.debug("Finded:\t" + orders.size());
				taskLog.debug("Save to database table:\tpm_cust_jde_purchase_orders_order");
				purchaseOrdersOrderService.saveAll(orders);
				
				// Reached only after saveAll returns, so a failed save keeps the old date and the
				// same orders are requested next time.
				updatedDateService.saveOrUpdate(SERVICE_NAME, newDate);
			} catch (Exception e) {
				taskLog.debug(e.getClass().getSimpleName()+ "\t" +  e.getMessage());
				taskLog.debug( "ERROR");
			throw e;
	    	} 		
	}

	/**
	 * Creates a new client on each call from the configured WSDL host and attaches the handler
	 * resolver from SOAPHeaderHandler. It sends lastDate, converted through a Joda LocalDateTime,
	 * as the update-date filter.
	 */
	private ValdadorExportPurchaseOrdersVoOutput getJDEDate(Date lastDate) throws MalformedURLException, DatatypeConfigurationException, BusinessServiceException_Exception, JDEException {
		URL wsdlUrl = new URL(SoapParameteres.getWsdlHost() + SERVICE_NAME + "?wsdl");
		
		ValdadorExportPurchaseOrdersManagerService sePurchaseOrdersManagerService = new ValdadorExportPurchaseOrdersManagerService(wsdlUrl);
		sePurchaseOrdersManagerService.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());
		ValdadorExportPurchaseOrdersManager port = sePurchaseOrdersManagerService.getValdadorExportPurchaseOrdersManagerPort();
		ValdadorExportPurchaseOrdersVoInput valdadorExportPurchaseOrders = new ValdadorExportPurchaseOrdersVoInput();
		valdadorExportPurchaseOrders.setUpdateDateFrom(Functions.toXMLGregorianCalendar((new LocalDateTime(lastDate.getTime()))));
		
		try {
			ValdadorExportPurchaseOrdersVoOutput response = port.valdadorExportPurchaseOrders(valdadorExportPurchaseOrders);
			return response;
		} catch (BusinessServiceException_Exception e) {
			StringBuilder sb = new StringBuilder();
            BusinessServiceException info = e.getFaultInfo();
            if(info != null) {
            	String message = info.getMessage();
                String requestID = info.getRequestID();
                sb.append("message: ").append(message).append(", ");
                sb.append("requestID: ").append(requestID).append("\n");
                log.debug(sb.toString());
            } else {
            	sb.append(e.getMessage());
            }
           throw new JDEException(sb.toString());
		} catch(Exception e) {
			throw new JDEException(e.getMessage());
		}
	}
	
}
