/*
 * Four database diagnostics, each of which runs timed tests up to maxRepeat times, honours
 * cancellation and returns a textual report.
 */
package com.valdador.plugin.system.diagnostic.service;

import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

import org.apache.log4j.Logger;

public interface DiagnosticDBService {

	String diagHibernate(Logger taskLog, Long maxRepeat, CancelationHandler cancellation);

	String diagShark(Logger taskLog, Long maxRepeat, CancelationHandler cancellation);

	String diagJDBCCreateStatement(Logger taskLog, Long maxRepeat, CancelationHandler cancellation);

	String diagJDBCPrepareStatement(Logger taskLog, Long maxRepeat, CancelationHandler cancellation);

}
