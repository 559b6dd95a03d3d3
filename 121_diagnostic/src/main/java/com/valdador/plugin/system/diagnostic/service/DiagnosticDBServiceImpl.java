/*
 * Builds the database diagnostic reports by running the Hibernate, process-engine and JDBC test
 * components in a fixed order. Each test contributes one line beginning with a newline. A
 * non-positive maxRepeat yields only a skip line, which also keeps the averages' divisors nonzero.
 * The two JDBC variants run the same create, insert, select, update and drop sequence, differing
 * only in the boolean passed to every step. On any exception they drop the test table before
 * rethrowing.
 */
package com.valdador.plugin.system.diagnostic.service;

import com.valdador.plugin.system.diagnostic.commponent.HibernateDiagFunc;
import com.valdador.plugin.system.diagnostic.commponent.JDBCDiagFunc;
import com.valdador.plugin.system.diagnostic.commponent.SharkDiagFunc;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DiagnosticDBServiceImpl implements DiagnosticDBService {

	/**
	 * Spring-injected test components that this service only sequences.
	 */
	@Autowired
	private HibernateDiagFunc hibernateDiagFun;

	@Autowired
	private SharkDiagFunc sharkDiagFunc;

	@Autowired
	private JDBCDiagFunc jdbcDiagFunc;

	@Override
	public String diagHibernate(Logger taskLog, Long maxRepeat, CancelationHandler cancellation) {
		taskLog.debug("********** Diagnostic Hiberante ********** ");
		taskLog.debug("Max repeat :" + maxRepeat);
		StringBuilder sb = new StringBuilder();
		// maxRepeat is unboxed here, so it must be non-null.
		if (maxRepeat > 0) {
			sb.append("\nRaport Diagnostic Hiberante max repeat: " + maxRepeat);
			// Results are appended in call order. A CancelTaskException escaping any test abandons
			// the whole report, including the lines already appended.
			sb.append(hibernateDiagFun.userFinderTest(taskLog, maxRepeat, cancellation));
			sb.append(hibernateDiagFun.userGroupFinderTest(taskLog, maxRepeat, cancellation));
			sb.append(hibernateDiagFun.fileFinderTest(taskLog, maxRepeat, cancellation));
		} else {
			sb.append("\nSkipped Raport Diagnostic Hiberante max repeat: " + maxRepeat);
		}
		return sb.toString();
	}

	@Override
	public String diagShark(Logger taskLog, Long maxRepeat, CancelationHandler cancellation) {
		taskLog.debug("********** Diagnostic Shark ********** ");
		taskLog.debug("Max repeat :" + maxRepeat);
		StringBuilder sb = new StringBuilder();
		if (maxRepeat > 0) {
			sb.append("\nRaport Diagnostic Shark max repeat: " + maxRepeat);
			// The three Shark tests each select their own random process.
			sb.append(sharkDiagFunc.findLastActivityTest(taskLog, maxRepeat, cancellation));
			sb.append(sharkDiagFunc.getActivityContextTest(taskLog, maxRepeat, cancellation));
			sb.append(sharkDiagFunc.getProcessContextTest(taskLog, maxRepeat, cancellation));
		} else {
			sb.append("\nSkipped Raport Diagnostic Shark max repeat: " + maxRepeat);
		}
		return sb.toString();
	}

	@Override
	public String diagJDBCCreateStatement(Logger taskLog, Long maxRepeat, CancelationHandler cancellation) {
		// The try block covers the whole sequence, so a failure at any step, including
		// cancellation, still reaches the table cleanup.
		try {
			taskLog.debug("********** Diagnostic JDBC Create Statement ********** ");
			taskLog.debug("Max repeat :" + maxRepeat);
			StringBuilder sb = new StringBuilder();
			if (maxRepeat > 0) {
				sb.append("\nRaport Diagnostic JDBC Create Statement max repeat: " + maxRepeat);
				// Every later step works on the table made by createCustomTable, so the order
				// matters. The final argument is false here and true in the prepare-statement
				// variant.
				sb.append(jdbcDiagFunc.createCustomTable(taskLog, maxRepeat, cancellation, false));
				sb.append(jdbcDiagFunc.insertCustomTable(taskLog, maxRepeat, cancellation, false));
				sb.append(jdbcDiagFunc.selectCustomTable(taskLog, maxRepeat, cancellation, false));
				sb.append(jdbcDiagFunc.selectWhereBetweenCustomTable(taskLog, maxRepeat, cancellation, false));
				sb.append(jdbcDiagFunc.selectMaxCustomTable(taskLog, maxRepeat, cancellation, false));
				sb.append(jdbcDiagFunc.selectGroupByCustomTable(taskLog, maxRepeat, cancellation, false));
				sb.append(jdbcDiagFunc.updateCustomTable(taskLog, maxRepeat, cancellation, false));
				sb.append(jdbcDiagFunc.dropCustomTable(taskLog, false));
			} else {
				sb.append("\nSkipped Raport Diagnostic JDBC Create Statement max repeat: " + maxRepeat);
			}
			return sb.toString();
		} catch (Exception e) {
			// Drops the table with the same mode before rethrowing, so the original exception
			// reaches the caller unchanged.
			jdbcDiagFunc.dropCustomTable(taskLog, false);
			throw e;
		}
	}

	@Override
	public String diagJDBCPrepareStatement(Logger taskLog, Long maxRepeat, CancelationHandler cancellation) {

		try {
			taskLog.debug("********** Diagnostic JDBC Prepare Statement ********** ");

			taskLog.debug("Max repeat :" + maxRepeat);
			StringBuilder sb = new StringBuilder();
			if (maxRepeat > 0) {

				sb.append("\nRaport Diagnostic JDBC Prepare Statement max repeat: " + maxRepeat);
				// The same sequence as diagJDBCCreateStatement, with true passed to every step.
				sb.append(jdbcDiagFunc.createCustomTable(taskLog, maxRepeat, cancellation, true));
				sb.append(jdbcDiagFunc.insertCustomTable(taskLog, maxRepeat, cancellation, true));
				sb.append(jdbcDiagFunc.selectCustomTable(taskLog, maxRepeat, cancellation, true));
				sb.append(jdbcDiagFunc.selectWhereBetweenCustomTable(taskLog, maxRepeat, cancellation, true));
				sb.append(jdbcDiagFunc.selectMaxCustomTable(taskLog, maxRepeat, cancellation, true));
				sb.append(jdbcDiagFunc.selectGroupByCustomTable(taskLog, maxRepeat, cancellation, true));
				sb.append(jdbcDiagFunc.updateCustomTable(taskLog, maxRepeat, cancellation, true));
				sb.append(jdbcDiagFunc.dropCustomTable(taskLog, true));
			} else {
				sb.append("\nSkipped Raport Diagnostic JDBC Prepare Statement max repeat: " + maxRepeat);
			}
			return sb.toString();
		} catch (Exception e) {
			jdbcDiagFunc.dropCustomTable(taskLog, true);
			throw e;
		}
	}
}
