// Stands in for the workflow server's audit entry as it is read back: type, user, address, thread, times, result and details.
package com.valdador.pwfl.audit.dto;

import com.valdador.pwfl.audit.builder.ManualAuditBuilder.ManualAudit;
import com.valdador.pwfl.i18n.MessageHelper;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class AuditDto {

	private final ManualAudit audit;

	public AuditDto(ManualAudit audit) {
		this.audit = audit;
	}

	public String getType() {
		return audit.getType();
	}

	/** The type in the server's messages. */
	public String getTranslatedName() {
		return MessageHelper.getOptionalMessage(audit.getType());
	}

	public String getUserName() {
		return audit.getUsername();
	}

	public String getIpAddress() {
		return audit.getIpAddress();
	}

	public String getThread() {
		return audit.getThread();
	}

	public Boolean getSuccess() {
		return audit.isSuccess();
	}

	public Date getStarted() {
		return audit.getStarted();
	}

	public Date getStopped() {
		return audit.getStopped();
	}

	/** Milliseconds from start to stop; 0 when either is not recorded. */
	public long getDuration() {
		return audit.getStarted() == null || audit.getStopped() == null ? 0
				: audit.getStopped().getTime() - audit.getStarted().getTime();
	}

	public List<AuditDetailDto> getAuditDetails() {
		return audit.getParams().entrySet().stream()
				.map(param -> new AuditDetailDto(param.getKey(), Objects.toString(param.getValue(), "")))
				.collect(Collectors.toList());
	}
}
