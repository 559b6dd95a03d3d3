// Stands in for a printer the server's machine reaches (an outside device): it renders what it is sent page by page and keeps each job (name and number of pages) instead of putting it on paper.
package com.valdador.pwfl.standin.printer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class StandInPrintService implements PrintService {

	/** A job the printer printed: its name and how many pages (the bytes of a raw document count as its one page). */
	public record PrintedJob(String name, int pages) {
	}

	private static final DocFlavor[] FLAVORS = { DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE,
			DocFlavor.INPUT_STREAM.AUTOSENSE };

	private final String name;
	private final List<PrintedJob> jobs = Collections.synchronizedList(new ArrayList<>());

	StandInPrintService(String name) {
		this.name = name;
	}

	/** The jobs printed so far, oldest first. */
	public List<PrintedJob> getPrintedJobs() {
		synchronized (jobs) {
			return new ArrayList<>(jobs);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public DocPrintJob createPrintJob() {
		return new DocPrintJob() {
			@Override
			public PrintService getPrintService() {
				return StandInPrintService.this;
			}

			@Override
			public PrintJobAttributeSet getAttributes() {
				// Each call gives a new empty set, so the job name passed to print never shows up
				// here. A job of a real print service reports the attributes it was requested
				// with.
				return new HashPrintJobAttributeSet();
			}

			@Override
			public void addPrintJobListener(PrintJobListener listener) {
			}

			@Override
			public void removePrintJobListener(PrintJobListener listener) {
			}

			@Override
			public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
			}

			@Override
			public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
			}

			@Override
			public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
				JobName jobName = attributes == null ? null : (JobName) attributes.get(JobName.class);
				if (jobName == null && doc.getAttributes() != null) {
					jobName = (JobName) doc.getAttributes().get(JobName.class);
				}
				jobs.add(new PrintedJob(jobName == null ? null : jobName.getValue(), pages(doc)));
			}
		};
	}

	/** Renders every page of the document (as the printer does) and counts them. */
	private static int pages(Doc doc) throws PrintException {
		try {
			Object data = doc.getPrintData();
			PageFormat format = new PageFormat();
			BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			if (data instanceof Pageable) {
				Pageable pageable = (Pageable) data;
				int count = 0;
				for (int i = 0; pageable.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < pageable.getNumberOfPages(); i++) {
					Graphics2D graphics = page.createGraphics();
					try {
						if (pageable.getPrintable(i).print(graphics, pageable.getPageFormat(i), i) != Printable.PAGE_EXISTS) {
							break;
						}
					} finally {
						graphics.dispose();
					}
					count++;
				}
				return count;
			} else if (data instanceof Printable) {
				int count = 0;
				while (true) {
					Graphics2D graphics = page.createGraphics();
					try {
						if (((Printable) data).print(graphics, format, count) != Printable.PAGE_EXISTS) {
							return count;
						}
					} finally {
						graphics.dispose();
					}
					count++;
				}
			} else if (data instanceof InputStream) {
				return ((InputStream) data).readAllBytes().length > 0 ? 1 : 0;
			}
			throw new PrintException("Cannot print " + doc.getDocFlavor());
		} catch (IOException | PrinterException e) {
			throw new PrintException(e);
		}
	}

	@Override
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	@Override
	public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
	}

	@Override
	public PrintServiceAttributeSet getAttributes() {
		PrintServiceAttributeSet attributes = new HashPrintServiceAttributeSet();
		attributes.add(new PrinterName(name, null));
		return attributes;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
		return category == PrinterName.class ? (T) new PrinterName(name, null) : null;
	}

	@Override
	public DocFlavor[] getSupportedDocFlavors() {
		return FLAVORS.clone();
	}

	@Override
	public boolean isDocFlavorSupported(DocFlavor flavor) {
		for (DocFlavor supported : FLAVORS) {
			if (supported.equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Class<?>[] getSupportedAttributeCategories() {
		return new Class<?>[] { JobName.class };
	}

	@Override
	public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
		return category == JobName.class;
	}

	@Override
	public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
		return null;
	}

	@Override
	public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
		return null;
	}

	@Override
	public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
		return attribute instanceof JobName;
	}

	@Override
	public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
		// A non-null request always gives an empty set, and the flavor is not checked. The
		// javax.print contract returns null when everything is supported and otherwise the
		// attributes that are not.
		return attributes == null ? null : new HashAttributeSet();
	}

	@Override
	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}

	@Override
	public String toString() {
		return "Printer " + name;
	}
}
