/*
 * Registers the RPA data source with the platform, together with the form script that edits its
 * settings. definition declares its id, translation keys, category, read-only operation and every
 * configurable parameter. datasource builds a runtime RpaDataSource from a saved parameter set,
 * and validator supplies the check run on a declaration. The hidden command_id and the command,
 * comment, target and value arrays together describe the steps. The id, name and type arrays do
 * the same for input and output parameters.
 */
package com.valdador.plugin.datasource.rpa.component;

import com.valdador.plugin.datasource.rpa.Categories;
import com.valdador.plugin.datasource.rpa.driver.WebDriverType;
import com.valdador.plugin.datasource.rpa.execution.ExecutionSemaphoreHolder;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceDefinitionBuilder;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceOperation;
import com.valdador.pwfl.datasource.DataSourceValidator;
import com.valdador.pwfl.datasource.annotation.DataSource;
import com.valdador.pwfl.datasource.annotation.DataSourceScript;

import org.springframework.beans.factory.annotation.Autowired;

@DataSource
@DataSourceScript("scripts/rpa-datasource-form.js")
public class RpaDataSourceComponent {

    /**
     * Spring injects the holder once into this component, and every RpaDataSource built by
     * datasource receives this same instance.
     */
    @Autowired
    private ExecutionSemaphoreHolder executionSemaphoreHolder;

    @Define
    public void definition(DataSourceDefinitionBuilder dataSource) {
        // The parameter ids declared here are the exact keys that RpaDataSource reads in its
        // constructor, and the validator reads "command" from a declaration; renaming one here
        // means changing the matching lookup as well.
        dataSource
                .id("rpaDatasource")
                .name("rpaDatasource.name")
                .description("rpaDatasource.desc")
                .category(Categories.RPA)
                .operations(DataSourceOperation.READ)
                .parameter().id("driverArgs")
                .name("rpaDatasource.parameter.driverArgs.name")
                .description("rpaDatasource.parameter.driverArgs.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter().id("initialUrl")
                .name("rpaDatasource.parameter.initialUrl.name")
                .description("rpaDatasource.parameter.initialUrl.desc")
                .type(Types.STRING)
                .create()
                .parameter().id("defaultTimeout")
                .name("rpaDatasource.parameter.defaultTimeout.name")
                .description("rpaDatasource.parameter.defaultTimeout.desc")
                .type(Types.INTEGER)
                .defaultValue(300)
                .create()
                // it is hidden and it's value assign using JavaScript - check resources/scripts/rpa-datasource-form.js
                .parameter()
                .id("command_id")
                .name("hidden_id")
                .description("hidden_id")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter().id("command")
                .name("rpaDatasource.parameter.command.name")
                .description("rpaDatasource.parameter.command.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter().id("comment")
                .name("rpaDatasource.parameter.comment.name")
                .description("rpaDatasource.parameter.text.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter().id("target")
                .name("rpaDatasource.parameter.target.name")
                .description("rpaDatasource.parameter.target.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter().id("value")
                .name("rpaDatasource.parameter.value.name")
                .description("rpaDatasource.parameter.value.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create()
                .parameter().id("inputParametersId")
                .name("rpaDatasource.parameter.inputParametersId.name")
                .description("rpaDatasource.parameter.inputParametersId.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter().id("inputParametersName")
                .name("rpaDatasource.parameter.inputParametersName.name")
                .description("rpaDatasource.parameter.inputParametersName.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter().id("inputParametersType")
                .name("rpaDatasource.parameter.inputParametersType.name")
                .description("rpaDatasource.parameter.inputParametersType.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter().id("outputParametersId")
                .name("rpaDatasource.parameter.outputParametersId.name")
                .description("rpaDatasource.parameter.outputParametersId.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter().id("outputParametersName")
                .name("rpaDatasource.parameter.outputParametersName.name")
                .description("rpaDatasource.parameter.outputParametersName.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter().id("outputParametersType")
                .name("rpaDatasource.parameter.outputParametersType.name")
                .description("rpaDatasource.parameter.outputParametersType.desc")
                .type(Types.STRING_ARRAY)
                .create()
                .parameter().id("webDriverType")
                .name("rpaDatasource.parameter.webDriverType.name")
                .description("rpaDatasource.parameter.webDriverType.desc")
                .type(Types.STRING)
                .defaultValue(WebDriverType.CHROME.name())
                .create();
    }

    /**
     * Each call builds a new instance from one saved parameter set, and every instance shares this
     * component's holder.
     */
    public DataSourceInstance datasource(Parameters parameters) {
        return new RpaDataSource(parameters, executionSemaphoreHolder);
    }

    /**
     * Each call returns a new validator, which holds only a translator, so nothing is carried over
     * from one validation to the next.
     */
    public DataSourceValidator validator() {
        return new RpaDataSourceValidator();
    }
}
