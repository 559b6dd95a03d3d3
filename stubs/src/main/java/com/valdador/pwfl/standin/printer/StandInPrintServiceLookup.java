// Stands in for the printers the server's machine reaches (outside devices): the printers named by the setting pwfl.printers (comma separated), each keeping the jobs sent to it.
package com.valdador.pwfl.standin.printer;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class StandInPrintServiceLookup extends PrintServiceLookup {

	/** The setting naming the printers. */
	public static final String PRINTERS_PROPERTY = "pwfl.printers";

	private static final Map<String, StandInPrintService> PRINTERS = new ConcurrentHashMap<>();

	/** The printer of this name, when the setting names it. */
	public static StandInPrintService printer(String name) {
		return Arrays.stream(configured()).filter(printer -> printer.getName().equals(name)).findFirst().orElse(null);
	}

	private static StandInPrintService[] configured() {
		String names = System.getProperty(PRINTERS_PROPERTY, "");
		return Arrays.stream(names.split(",")).map(String::trim).filter(name -> !name.isEmpty())
				.map(name -> PRINTERS.computeIfAbsent(name, StandInPrintService::new)).toArray(StandInPrintService[]::new);
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		return Arrays.stream(configured()).filter(printer -> flavor == null || printer.isDocFlavorSupported(flavor)).toArray(PrintService[]::new);
	}

	@Override
	public PrintService[] getPrintServices() {
		return configured();
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		StandInPrintService[] printers = configured();
		return printers.length == 0 ? null : printers[0];
	}
}
