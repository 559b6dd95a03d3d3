/*
 * Runs a check against the address-book export service: it reads the last-run date stored under
 * SERVICE_NAME, requests addresses changed since then and writes each returned address to the task
 * log. It only reads the stored date, so every run asks for the same starting point until
 * something else updates it. E1 messages in the response, or a service fault, end the run with an
 * exception after the details are logged. Nothing is persisted.
 */
package com.valdador.plugin.drosed.scheduledtask;

import com.valdador.plugin.drosed.db.service.UpdateDateFromService;
import com.valdador.plugin.drosed.service.SoapParameteres;
import com.valdador.plugin.drosed.tools.Functions;
import com.valdador.plugin.drosed.webservice.hendler.SOAPHeaderHandler;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.BusinessServiceException_Exception;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.E1XeltoMessage;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookAddressVoOutput;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookManager;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookManagerService;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookVoInput;
import com.valdador.plugin.drosed.webservice.valdador.export.addressbookmanager.ValdadorExportAddressBookVoOutput;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;

import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class DrosedConTest {

	/**
	 * Used only as the key for the stored date; the endpoint path comes from the simple name of
	 * ValdadorExportAddressBookManager instead.
	 */
	static final String SERVICE_NAME = "TestValdadorExportAddressBookManager";
	
	@Autowired
	UpdateDateFromService 						updatedDateService;
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// Registered as drosed.test, with a display name built from the port interface's simple
		// class name.
		builder
				.id("drosed.test")
				.name("Drosed TEST " + ValdadorExportAddressBookManager.class.getSimpleName())
				.description("Do testowania")
				.create();
	}

	public void execute(Logger taskLog) throws Exception {
		taskLog.debug("************ Start DrosedConTest ************");
		Date lastDate = updatedDateService.getDate(SERVICE_NAME);

		// The URL is the host followed directly by the port interface's simple name and ?wsdl, not
		// by SERVICE_NAME.
		URL wsdlLocation = new URL(SoapParameteres.getWsdlHost()+ValdadorExportAddressBookManager.class.getSimpleName() + "?wsdl");

		ValdadorExportAddressBookManagerService bookManagerService = 
				new ValdadorExportAddressBookManagerService(wsdlLocation);
		
		// This address string is assembled separately from wsdlLocation. The log line after the
		// resolver is set shows the location the service object actually holds.
		taskLog.debug("Connection to :" + SoapParameteres.getWsdlHost() + "DV910/" + ValdadorExportAddressBookManager.class.getSimpleName() + "?wsdl");

		// Set before the port is created so the port's requests pass through the resolver's
		// handlers.
		bookManagerService.setHandlerResolver(SOAPHeaderHandler.getHendlerResolver());
		taskLog.debug(bookManagerService.getWSDLDocumentLocation());

		ValdadorExportAddressBookManager port = bookManagerService.getValdadorExportAddressBookManagerPort();

		ValdadorExportAddressBookVoInput valdadorExportAddressBook = new ValdadorExportAddressBookVoInput();

		// Interprets the stored instant in the default time zone before it is converted to the XML
		// date used as the update-from filter.
		LocalDateTime localDateTime = new LocalDateTime(lastDate.getTime());
		try {
			XMLGregorianCalendar date = Functions.toXMLGregorianCalendar(localDateTime);
			valdadorExportAddressBook.setUpdateDateFrom(date);

			ValdadorExportAddressBookVoOutput response = port.valdadorExportAddressBook(valdadorExportAddressBook);

			List<ValdadorExportAddressBookAddressVoOutput> addresses = response.getAddresses();
			List<E1XeltoMessage> e1Messages = response.getE1Messages();	
			
			taskLog.debug("ResponseStatus: " + response.getResponseStatus());
			// Checked before any address is printed, so a response with any E1 message prints
			// none. The plain Exception thrown here is not a service fault, so it passes the catch
			// below untouched.
			if (!e1Messages.isEmpty()) {
				taskLog.debug("E1MESSEGES");
				taskLog.debug("FileName\tMessage\tMessageCode\tRequestMappingIndex");
				for (E1XeltoMessage e1MSG : e1Messages) {
					taskLog.debug(e1MSG.getFileName() + "\t" + e1MSG.getMessage() + "\t" + e1MSG.getMessageCode() + "\t" + e1MSG.getRequestMappingIndex());
				}
	        	taskLog.debug("************ End Failure ************");
				throw new Exception("E1MESSEGES Error");
			}

			// Each address is logged as one block of six fields, each on its own tab-indented
			// line.
			for(ValdadorExportAddressBookAddressVoOutput valdadorExportAddressBookAddressVoOutput : addresses){
				StringBuilder sb = new StringBuilder("\nAdress\n");
				sb.append("\n\t" + valdadorExportAddressBookAddressVoOutput.getAddress());
				sb.append("\n\t" + valdadorExportAddressBookAddressVoOutput.getAddressNumber());
				sb.append("\n\t" + valdadorExportAddressBookAddressVoOutput.getCity());
				sb.append("\n\t" + valdadorExportAddressBookAddressVoOutput.getNameMailing());
				sb.append("\n\t" + valdadorExportAddressBookAddressVoOutput.getTaxId());
				sb.append("\n\t" + valdadorExportAddressBookAddressVoOutput.getZipCodePostal());
				sb.append("\n");
				taskLog.debug(sb.toString());
			}
        	taskLog.debug("************ End success ************");
			
		}catch (BusinessServiceException_Exception bse) {
        	taskLog.debug("************ End Failure ************");
			String msg = bse.getFaultInfo().getMessage();
			String rId = bse.getFaultInfo().getRequestID();
        	taskLog.debug(msg);
        	taskLog.debug(rId);
        	taskLog.debug("\nSTACK TRACE\n");
			throw new Exception(rId + ":\t" + msg);
		}
       
        
	}
}
