// Stand-in for the workflow server's component API: the configured datasources and their instances.
package com.valdador.pwfl.datasource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.valdador.pwfl.component.Argument;
import com.valdador.pwfl.component.ComponentDefinition;
import com.valdador.pwfl.component.ParameterDefinition;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.RegisteredComponent;
import com.valdador.pwfl.core.type.ArrayType;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.TypeConversions;
import com.valdador.pwfl.core.type.TypedValue;
import com.valdador.pwfl.datasource.dao.DataSourceDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;

/**
 * Declarations are kept in memory; instances are created by the registered @DataSource components.
 */
public class DataSourceService {

    private final ComponentInvoker invoker;
    private final Map<String, DataSourceDeclaration> declarations = new ConcurrentHashMap<>();

    public DataSourceService(ComponentInvoker invoker) {
        this.invoker = invoker;
    }

    /**
     * Keeps the declaration after checking it: its datasource component must be registered and offer the operation,
     * and the component's validator() (when it has one) must accept it.
     */
    public void addDeclaration(DataSourceDeclaration declaration) {
        RegisteredComponent component = component(declaration);
        @SuppressWarnings("unchecked")
        List<DataSourceOperation> operations = (List<DataSourceOperation>) component.getDefinition().getAttribute("operations");
        if (operations != null && !operations.isEmpty() && !operations.contains(declaration.getOperation())) {
            throw new DataSourceValidateException("Datasource " + declaration.getComponentId() + " does not offer " + declaration.getOperation());
        }
        DataSourceValidator validator = validator(component);
        if (validator != null) {
            validator.validate(declaration);
        }
        declarations.put(declaration.getId(), declaration);
    }

    /** The declaration of the given id, or null. */
    public DataSourceDeclaration getDeclaration(String id) {
        return declarations.get(id);
    }

    public List<DataSourceDeclaration> getDeclarations() {
        return new ArrayList<>(declarations.values());
    }

    /** A new instance of the declared datasource, set to its operation; null when no datasource has the id. */
    public DataSourceInstance getDataSource(String id) {
        DataSourceDeclaration declaration = declarations.get(id);
        if (declaration == null) {
            return null;
        }
        RegisteredComponent component = component(declaration);
        DataSourceInstance instance = invoker.createDataSource(declaration.getComponentId(), declaration.getOperation(),
                parameters(component.getDefinition(), declaration.getParameters()), Collections.emptyMap());
        if (instance instanceof AbstractDataSourceInstance) {
            ((AbstractDataSourceInstance) instance).setDataSourceId(id);
        }
        return instance;
    }

    private RegisteredComponent component(DataSourceDeclaration declaration) {
        RegisteredComponent component = invoker.getRegistry().get(ComponentKind.DATASOURCE, declaration.getComponentId());
        if (component == null) {
            throw new DataSourceValidateException("No datasource component " + declaration.getComponentId() + " is registered");
        }
        return component;
    }

    private static DataSourceValidator validator(RegisteredComponent component) {
        Method validator;
        try {
            validator = component.getComponentClass().getMethod("validator");
        } catch (NoSuchMethodException e) {
            return null;
        }
        try {
            return (DataSourceValidator) validator.invoke(component.getInstance());
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("validator() of " + component.getId() + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The declared values as the component's parameters, each converted to the parameter's type. */
    private static Parameters parameters(ComponentDefinition definition, Map<String, ParameterDeclaration> declared) {
        List<Argument> arguments = new ArrayList<>();
        for (ParameterDefinition<?> parameter : definition.getParameters()) {
            ParameterDeclaration declaration = declared.get(parameter.getId());
            Object raw = null;
            if (declaration != null) {
                Type<?> type = parameter.getType();
                if (type instanceof ArrayType) {
                    Type<?> elementType = ((ArrayType<?>) type).getElementType();
                    List<ParameterValue> values = declaration.isArray() ? ((List<?>) declaration.getValue()).stream()
                            .map(ParameterValue.class::cast).toList() : List.of((ParameterValue) declaration.getValue());
                    raw = values.stream().map(value -> typedValue(elementType, value)).toArray(TypedValue[]::new);
                } else if (declaration.isArray()) {
                    throw new DataSourceValidateException("Parameter " + parameter.getId() + " takes one value");
                } else {
                    raw = typedValue(type, (ParameterValue) declaration.getValue());
                }
            }
            arguments.add(new Argument(parameter, raw));
        }
        return new Parameters(arguments);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static TypedValue<?> typedValue(Type type, ParameterValue value) {
        return new TypedValue(type, TypeConversions.convert(value.getValue(), type.javaType()));
    }
}
