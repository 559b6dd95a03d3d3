/*
 * Builds one audit record per call through ManualAuditBuilder and logs it at once. The client IP
 * comes from the request and the username from UserContext.current().
 */
package com.valdador.plugin.pluginconfigurationmanager.configuration.audit;

import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class AuditUtil {

    /**
     * UserContext.current() must hold a user, because its user name is read directly. Every record
     * is marked successful, and stopped is the moment of this call, so callers should capture
     * started before the audited work.
     */
    public static void audit(HttpServletRequest request, AuditTypes auditType, Map<String, Object> params, Date started) {
        ManualAuditBuilder.getInstance()
                .ipAddress(request.getRemoteAddr())
                .started(started)
                .stopped(new Date())
                .username(UserContext.current().getUser().getUserName())
                .params(params)
                .success(true)
                .type(auditType.name())
                .build()
                .log();
    }
}
