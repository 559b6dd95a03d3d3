// Stand-in for the workflow server's "upgrader" module: runs the plugin's change task once per installation, when the module is first enabled.
package com.valdador.pwfl.plugin.modules;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.support.module.ModuleHelper;
import com.valdador.plugin.framework.support.module.ModuleSupport;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.upgrader.change.ChangeContext;
import com.valdador.upgrader.change.task.Task;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;

/**
 * {@code <upgrader key="..." class="task class"/>}: the task runs with a database connection in
 * its {@link ChangeContext}; the change is committed when it succeeds, else rolled back.
 */
public class UpgraderModule extends ModuleSupport<Void> {

    private String taskClass;

    @Override
    protected void initModule() throws PluginsException {
        taskClass = ModuleHelper.getAttribute(ModuleHelper.CLASS_ATTR, getDefinition());
    }

    @Override
    public void enable() throws PluginsException {
        File done = new File(getPlugin().getPluginFramework().getConfiguration().getHomeDirectory(),
                "upgrader/" + getKey().getCompleteKey().replace(':', '/'));
        if (done.exists()) {
            return;
        }
        try (Connection connection = DataSourceFactory.getDataSource().getConnection()) {
            connection.setAutoCommit(false);
            Task task = (Task) getPlugin().getContext().getAutowireCapableBeanFactory()
                    .createBean(getPlugin().getClassLoader().loadClass(taskClass));
            ChangeContext.set(connection);
            try {
                task.run();
                connection.commit();
            } catch (Exception e) {
                connection.rollback();
                task.rollback();
                throw e;
            } finally {
                ChangeContext.set(null);
            }
            done.getParentFile().mkdirs();
            if (!done.createNewFile()) {
                throw new IOException("Cannot record change " + done);
            }
        } catch (Exception e) {
            throw new PluginsException("Upgrade task [" + taskClass + "] of [" + getPlugin() + "] failed", e);
        }
    }
}
