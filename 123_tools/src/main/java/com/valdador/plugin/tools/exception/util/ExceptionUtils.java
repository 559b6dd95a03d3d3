/*
 * Static, stateless helpers for long-running tasks. Two guard checks abort the caller by throwing
 * unchecked exceptions, and a formatter turns an exception's stack trace into text capped at a
 * length. The guards do nothing when the task may go on, so callers invoke them repeatedly between
 * units of work.
 */
package com.valdador.plugin.tools.exception.util;

import com.valdador.plugin.tools.exception.CancelTaskException;
import com.valdador.plugin.tools.exception.TimeoutException;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;

import org.joda.time.DateTime;

public class ExceptionUtils {

  public static void checkTaskCancellation(CancelationHandler cancellation) throws CancelTaskException {
    if (cancellation.isCanceled()) {
      throw new CancelTaskException("Cancelled by user");
    }
  }
  
  public static void checkIsTimeout(DateTime startDate, int maximumRunningHour) {
    // The limit is Math.abs of the hours, so -2 acts as 2. With a start of 10:00 and 2 hours,
    // exactly 12:00 gives a difference of 0 and passes; any later instant throws.
    if (DateTime.now().getMillis() - startDate.plusHours(Math.abs(maximumRunningHour)).getMillis() > 0)
      throw new TimeoutException();
  }
  
  public static String getStackTrace(Exception e, Integer maxLength) {
    String stackTrace = org.apache.commons.lang3.exception.ExceptionUtils.getStackTrace(e);
    // A null or negative maxLength keeps the whole trace, and 0 returns an empty string. A limit
    // beyond the trace length is clamped by Math.min.
    if (maxLength == null || maxLength < 0) {
      maxLength = stackTrace.length();
    }
    return stackTrace
        .substring(0, Math.min(stackTrace.length(), maxLength));
  }
}
