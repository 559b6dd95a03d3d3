/*
 * Measures how long repeated calls to three injected lookup services take and reports the average
 * in milliseconds. Each public method logs what it will call, checks for task cancellation before
 * every iteration, times one call with wall-clock milliseconds, and sums the durations. The sum is
 * divided by the repeat count and formatted as a tab-indented line that callers can concatenate
 * into a report.
 */
package com.valdador.plugin.system.diagnostic.commponent;

import com.valdador.plugin.system.diagnostic.exception.util.ExceptionUtils;
import com.valdador.pwfl.administration.scheduledtask.context.CancelationHandler;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.archive.FileFinder;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HibernateDiagFunc {

    @Autowired
    private UserFinder        userFinder;
    
    @Autowired
    private UserGroupFinder    userGroupFinder;
    
    @Autowired
    private FileFinder         fileFinder;
    

    /*
     * Methods
     */
    
    public String userFinderTest(Logger taskLog, Long repeat, CancelationHandler cancelation) {
        Long sumTimeCall = 0L;
        taskLog.debug( "Call userFinder.getAll( 0, 100 )" );
        for ( int number = 0; number < repeat; number++ ) {
            // Checked before timing each iteration, so a cancelled task stops before the next call
            // starts.
            ExceptionUtils.checkTaskCancellation( cancelation );
            
            Long startTime = DateTime.now().getMillis();
            // The result is discarded, and only the elapsed time counts. Millisecond granularity
            // means fast calls may measure as 0.
            userFinder.getAll( 0, 100 );
            Long time = DateTime.now().getMillis() - startTime;

            sumTimeCall += time;
        }

        // Multiplying by 1.0 forces floating division. For example, durations of 4, 5 and 6 ms
        // with repeat 3 give 15 / 3 = 5.0. With repeat 0 the loop never runs and 0.0 / 0 yields
        // NaN.
        Double avgTime = sumTimeCall * 1.0 / repeat;
        
        return "\n\tCall userFinder.getAll avg:\t" + avgTime + " ms";
    }
    
    public String userGroupFinderTest(Logger taskLog, Long repeat, CancelationHandler cancelation) {
        Long sumTimeCall = 0L;
        taskLog.debug( "Call userGroupFinder.getAll( 0, 100 )" );
        for ( int number = 0; number < repeat; number++ ) {
            ExceptionUtils.checkTaskCancellation( cancelation );
            
            Long startTime = DateTime.now().getMillis();
            userGroupFinder.getAll( 0, 100 );
            Long time = DateTime.now().getMillis() - startTime;

            sumTimeCall += time;
        }

        Double avgTime = sumTimeCall * 1.0 / repeat;
        
        return "\n\tCall userGroupFinder.getAll avg:\t" + avgTime + " ms";
    }
    
    public String fileFinderTest(Logger taskLog, Long repeat, CancelationHandler cancelation) {
        Long sumTimeCall = 0L;
        taskLog.debug( "Call fileFinder.countAll()" );
        for ( int number = 0; number < repeat; number++ ) {
            ExceptionUtils.checkTaskCancellation( cancelation );
            
            Long startTime = DateTime.now().getMillis();
            // Same timing pattern as the two methods above, but around a count query instead of a
            // paged fetch.
            fileFinder.countAll();
            Long time = DateTime.now().getMillis() - startTime;

            sumTimeCall += time;
        }

        Double avgTime = sumTimeCall * 1.0 / repeat;
        
        return "\n\tCall fileFinder.countAll() avg:\t" + avgTime + " ms";
    }
    
}
