/*
 * An immutable log entry holding a timestamp, a status, a data type and text. It is built either
 * live, stamped with the current time, or from stored string columns plus a SQL timestamp. The
 * getters expose status and type as strings, empty when the enum is null, and the time as epoch
 * milliseconds.
 */
package com.valdador.plugin.organization.structure.dto;

import com.valdador.plugin.organization.structure.db.enums.DataType;
import com.valdador.plugin.organization.structure.db.enums.LogStatus;
import com.valdador.plugin.organization.structure.exception.utils.ExceptionTool;

import java.sql.Timestamp;

import org.joda.time.DateTime;

public class LogDto {

    private final DateTime dateTime;
    private final LogStatus status;
    private final DataType type;
    private final String info;

    public LogDto(LogStatus status, DataType type, String info) {
        this.dateTime = DateTime.now();
        this.status = status;
        this.type = type;
        this.info = info;
    }

    /**
     * Status and type strings are resolved through each enum's getEnum. A null timestamp throws a
     * NullPointerException at getTime.
     */
    public LogDto(String status, String type, String info, Timestamp timestamp) {
        this.dateTime = new DateTime(timestamp.getTime());
        this.status = LogStatus.getEnum(status);
        this.type = DataType.getEnum(type);
        this.info = info;
    }

    public String getStatus() {
        return (status == null) ? "" : status.getStatus();
    }

    public String getType() {
        return (type == null) ? "" : type.getType();
    }

    public Long getTime() {
        return dateTime.getMillis();
    }

    /**
     * Records an ERROR entry stamped with the current time, whose text is what
     * ExceptionTool.getStackTrace returns for the exception with the argument 4000.
     */
    public static LogDto buildErrorLogDto(DataType dataType, Exception e) {
        return new LogDto(LogStatus.ERROR, dataType, ExceptionTool.getStackTrace(e, 4000));
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public String getInfo() {
        return info;
    }
}
