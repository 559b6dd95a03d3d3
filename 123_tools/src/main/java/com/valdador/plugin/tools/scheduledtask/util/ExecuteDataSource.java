/*
 * Runs a platform data source once for a given file, after filling placeholders in its JSON
 * parameter string through PropertyInjector and turning the result into a string map.
 */
package com.valdador.plugin.tools.scheduledtask.util;

import com.valdador.plugin.tools.json.util.JsonConverter;
import com.valdador.plugin.tools.scheduledtask.dto.WfFileDto;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.util.SpringContext;

import java.util.Map;

import org.springframework.util.Assert;

public class ExecuteDataSource {

    /**
     * Static lock, so every call of execute runs one at a time across all threads and tasks.
     */
    private static final Object LOCK = new Object[0];
    /**
     * Looked up once when the class initializes, so the Spring context must already be up on first
     * use.
     */
    private static final DataSourceService dataSourceService = SpringContext.getBean(DataSourceService.class);

    public static void execute(String datasourceId, String datasourceParameters, WfFileDto wfFileDto, ScheduledTaskInstanceInfo scheduledTaskInfo) {
        synchronized (LOCK) {
            DataSourceInstance datasource = dataSourceService.getDataSource(datasourceId);
            Assert.notNull(datasource, "Chosen datasource does not exist!");

            Map<String, String> values = JsonConverter.convertJsonToMap(PropertyInjector.injectProperties(datasourceParameters, wfFileDto, scheduledTaskInfo));
            datasource.execute(values, null);
        }
    }
}
