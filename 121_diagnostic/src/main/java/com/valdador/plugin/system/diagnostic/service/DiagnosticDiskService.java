/*
 * Disk benchmarks that write, copy and read files of fixed sizes repeatedly, plus a way to remove
 * the test directory.
 */
package com.valdador.plugin.system.diagnostic.service;

import org.apache.log4j.Logger;

public interface DiagnosticDiskService {

	String diagFile1MB(Logger taskLog, Long maxRepeat);
	String diagFile100MB(Logger taskLog, Long maxRepeat);
	String diagFile10KB(Logger taskLog, Long maxRepeat);
	String diagFile1GB(Logger taskLog, Long maxRepeat);
	String diagFile50MB(Logger taskLog, Long maxRepeat);
	void deleteTestDirectory();

}
