// Stands in for the workflow server's ManualAuditBuilder: builds an audit entry and writes it to the server's audit log (kept in memory).
package com.valdador.pwfl.audit.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManualAuditBuilder {

	private static final Logger log = LoggerFactory.getLogger(ManualAuditBuilder.class);

	private static final List<ManualAudit> AUDIT_LOG = Collections.synchronizedList(new ArrayList<>());

	private String type;
	private String username;
	private String ipAddress;
	private boolean success;
	private Map<String, Object> params = new LinkedHashMap<>();
	private Date started;
	private Date stopped;

	/** A new builder for one audit entry. */
	public static ManualAuditBuilder getInstance() {
		return new ManualAuditBuilder();
	}

	/** The entries logged so far, oldest first. */
	public static List<ManualAudit> logged() {
		synchronized (AUDIT_LOG) {
			return new ArrayList<>(AUDIT_LOG);
		}
	}

	public ManualAuditBuilder type(String type) {
		this.type = type;
		return this;
	}

	public ManualAuditBuilder username(String username) {
		this.username = username;
		return this;
	}

	public ManualAuditBuilder ipAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		return this;
	}

	public ManualAuditBuilder success(boolean success) {
		this.success = success;
		return this;
	}

	public ManualAuditBuilder params(Map<String, Object> params) {
		this.params = params;
		return this;
	}

	public ManualAuditBuilder started(Date started) {
		this.started = started;
		return this;
	}

	public ManualAuditBuilder stopped(Date stopped) {
		this.stopped = stopped;
		return this;
	}

	public ManualAudit build() {
		return new ManualAudit(type, username, ipAddress, success, new LinkedHashMap<>(params), started, stopped);
	}

	/** One audit entry; {@link #log()} writes it to the audit log. */
	public static class ManualAudit {

		private final String type;
		private final String username;
		private final String ipAddress;
		private final boolean success;
		private final Map<String, Object> params;
		private final Date started;
		private final Date stopped;
		private final String thread = Thread.currentThread().getName();

		ManualAudit(String type, String username, String ipAddress, boolean success, Map<String, Object> params,
				Date started, Date stopped) {
			this.type = type;
			this.username = username;
			this.ipAddress = ipAddress;
			this.success = success;
			this.params = params;
			this.started = started;
			this.stopped = stopped;
		}

		public void log() {
			AUDIT_LOG.add(this);
			log.info("Audit {} by {} from {}: success={}, params={}", type, username, ipAddress, success, params);
		}

		public String getType() {
			return type;
		}

		public String getUsername() {
			return username;
		}

		public String getIpAddress() {
			return ipAddress;
		}

		public boolean isSuccess() {
			return success;
		}

		public Map<String, Object> getParams() {
			return params;
		}

		public Date getStarted() {
			return started;
		}

		public Date getStopped() {
			return stopped;
		}

		/** The thread the entry was built in. */
		public String getThread() {
			return thread;
		}
	}
}
