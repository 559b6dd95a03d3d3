// Stand-in for the workflow server's component API: the kinds of components, with the class annotation, @Define builder and run method of each.
package com.valdador.pwfl.component.registry;

import java.lang.annotation.Annotation;
import java.util.function.Supplier;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.datasource.DataSourceDefinitionBuilder;
import com.valdador.pwfl.datasource.annotation.DataSource;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;
import com.valdador.pwfl.workflow.form.eventaction.EventActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.eventaction.annotation.EventActions;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;

public enum ComponentKind {

    APPLICATION(Application.class, ApplicationDefinitionBuilder::new, "execute"),
    SCHEDULED_TASK(ScheduledTask.class, ScheduledTaskDefinitionBuilder::new, "execute"),
    VARIABLE_SETTER(VariableSetter.class, VariableSetterDefinitionBuilder::new, "set"),
    DATA_CHOOSER(DataChooser.class, DataChooserDefinitionBuilder::new, "data"),
    VALIDATOR(Validator.class, ValidatorDefinitionBuilder::new, "validate"),
    DATASOURCE(DataSource.class, DataSourceDefinitionBuilder::new, "datasource"),
    /** Form actions: defined only, they run in the browser. */
    ACTION(Actions.class, ActionDefinitionBuilder::new, null),
    /** Form event actions: defined only, they run in the browser. */
    EVENT_ACTION(EventActions.class, EventActionDefinitionBuilder::new, null),
    /** Each @Function method of a @Functions class is a component; run by calling the method. */
    FUNCTIONS(Functions.class, null, null);

    private final Class<? extends Annotation> annotation;
    private final Supplier<ComponentDefinitionBuilder<?>> builderFactory;
    private final String runMethodName;

    ComponentKind(Class<? extends Annotation> annotation, Supplier<ComponentDefinitionBuilder<?>> builderFactory, String runMethodName) {
        this.annotation = annotation;
        this.builderFactory = builderFactory;
        this.runMethodName = runMethodName;
    }

    public Class<? extends Annotation> getAnnotation() {
        return annotation;
    }

    /** A new builder for the @Define methods of this kind (null for FUNCTIONS). */
    public ComponentDefinitionBuilder<?> newBuilder() {
        return builderFactory == null ? null : builderFactory.get();
    }

    /** The name of the method that runs a component of this kind (null: not run on the server, or FUNCTIONS). */
    public String getRunMethodName() {
        return runMethodName;
    }

    public boolean isRunnable() {
        return runMethodName != null || this == FUNCTIONS;
    }
}
