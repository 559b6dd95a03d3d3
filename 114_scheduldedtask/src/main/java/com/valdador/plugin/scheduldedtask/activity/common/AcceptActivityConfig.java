/*
 * An immutable set of settings for accepting one workflow activity, read by
 * AcceptActivityServiceImpl. It is built through the Lombok builder and read through the generated
 * getters. The package-private constructor carries ConstructorProperties so that frameworks can
 * map fields by name. The executor defaults to the admin login.
 */
package com.valdador.plugin.scheduldedtask.activity.common;

import java.beans.ConstructorProperties;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"actionName", "saveDataToActivity", "multipleValueSupport", "overwriteArray", "activityId", "processId", "newValues", "ignoreValidators", "executor"})))
public class AcceptActivityConfig {

    private static final String ADMINISTRATOR_LOGIN = "admin";

    private String actionName;
    private boolean saveDataToActivity;
    private MultipleValueSupport multipleValueSupport;
    private boolean overwriteArray;
    private String activityId;
    private String processId;
    private List<Map<String, Object>> newValues;
    private boolean ignoreValidators;

    // The default applies only to the builder; a caller of the all-args constructor must pass the
    // executor itself.
    @Builder.Default
    private String executor = ADMINISTRATOR_LOGIN;
}
