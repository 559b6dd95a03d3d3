/*
 * Runs JavaScript callbacks on one shared Rhino engine against a structure row and an optional
 * datasource map. Each call builds a fresh context and binds the inputs as maps with nulls turned
 * into empty strings. It then runs the precompiled init script for helper functions, and then the
 * callback, which is compiled once and cached by its source. eval returns the raw result and
 * evalStringArray flattens it to strings; both are synchronized on the class and wrap any failure
 * in JavaScriptEngineException.
 */
package com.valdador.plugin.organization.structure.eval;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.io.Resources;
import com.google.gson.Gson;
import com.valdador.plugin.organization.structure.dto.StructureTableDto;
import com.valdador.plugin.organization.structure.eval.exception.JavaScriptEngineException;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

import lombok.SneakyThrows;
import org.json.JSONObject;
import org.mozilla.javascript.engine.RhinoScriptEngineFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaScriptEngine {

    private static final Logger log = LoggerFactory.getLogger(JavaScriptEngine.class);

    private JavaScriptEngine() {

    }

    private static final ScriptEngine JS_ENGINE = new RhinoScriptEngineFactory().getScriptEngine();
    private static final ClassLoader CLASS_LOADER = JavaScriptEngine.class.getClassLoader();
    /**
     * Compiled in the static block from the init.js resource; a compile failure there stops the
     * class from initializing.
     */
    private static final CompiledScript INIT_JS;
    private static final Gson GSON = new Gson();

    /**
     * Keyed by the callback source text, so identical scripts compile once; it holds at most 1000
     * entries, each dropped 60 minutes after it was stored.
     */
    private static final LoadingCache<String, CompiledScript> compiledScriptsCache = CacheBuilder.newBuilder()
            .maximumSize(1000)
            .expireAfterWrite(60, TimeUnit.MINUTES)
            .build(new CacheLoader<String, CompiledScript>() {
                @Override
                @Nonnull
                public CompiledScript load(@Nonnull String script) throws JavaScriptEngineException {
                    try {
                        return ((Compilable) JS_ENGINE).compile(script);
                    } catch (ScriptException e) {
                        throw new JavaScriptEngineException("Failed to compile script", e);
                    }
                }
            });

    static {
        try {
            INIT_JS = ((Compilable) JS_ENGINE).compile(initFunctions());
        } catch (ScriptException e) {
            throw new JavaScriptEngineException("Failed to compile init functions", e);
        }
    }

    public static synchronized Object eval(StructureTableDto data, Map<String, Object> datasource, String callback) {
        try {
            ScriptContext context = new SimpleScriptContext();

            Bindings bindings = JS_ENGINE.createBindings();
            bindings.put("data", createSafeDataMap(data));
            bindings.put("datasource", createSafeMap(datasource));
            context.setBindings(bindings, ScriptContext.ENGINE_SCOPE);

            // Needed on every call because each context is new, so the helpers from init.js must
            // be defined again before the callback runs.
            INIT_JS.eval(context);
            CompiledScript compiledCallbackScript = compiledScriptsCache.get(callback);
            return compiledCallbackScript.eval(context);
        } catch (Exception e) {
            throw new JavaScriptEngineException(data, datasource, callback, e);
        }
    }

    /**
     * Turns the DTO into a generic map by a Gson JSON round trip, so numbers come back as Double
     * and, by Gson's default, null fields are left out rather than set to "". Null input or a
     * conversion error gives an empty map.
     */
    private static Map<String, Object> createSafeDataMap(StructureTableDto data) {
        if (data == null) {
            return new HashMap<>();
        }
        try {
            String json = GSON.toJson(data);
            Map<String, Object> dataMap = GSON.fromJson(json, Map.class);
            return createSafeMap(dataMap);
        } catch (Exception e) {
            log.warn("Failed to convert StructureTableDto to safe map, using empty map", e);
            return new HashMap<>();
        }
    }

    /**
     * Copies top-level entries only, replacing null values with ""; nested maps keep their nulls.
     * Example: {a=null, b=2} becomes {a="", b=2}.
     */
    private static Map<String, Object> createSafeMap(Map<String, Object> originalMap) {
        if (originalMap == null) {
            return new HashMap<>();
        }

        Map<String, Object> safeMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : originalMap.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                safeMap.put(entry.getKey(), "");
            } else {
                safeMap.put(entry.getKey(), value);
            }
        }
        return safeMap;
    }

    public static Object eval(StructureTableDto data, String callback) {
        log.trace("Evaluate JavaScript");
        return eval(data, new HashMap<>(), callback);
    }

    public static synchronized List<String> evalStringArray(StructureTableDto data, String callback) {
        try {
            log.trace("Evaluate String Array JavaScript");

            ScriptContext context = new SimpleScriptContext();

            // With null data no bindings are set and init.js is skipped, so the callback cannot
            // use its helpers.
            if (data != null) {
                Bindings bindings = JS_ENGINE.createBindings();
                bindings.put("data", createSafeDataMap(data));
                context.setBindings(bindings, ScriptContext.ENGINE_SCOPE);
                INIT_JS.eval(context);
            }

            CompiledScript compiledCallbackScript = compiledScriptsCache.get(callback);

            List<String> result = new ArrayList<>();
            Object jsResult = compiledCallbackScript.eval(context);

            if (jsResult == null) {
                return result;
            }

            // A List or String array is copied as is. Any other object is serialized by Gson and
            // read as a JSON object, adding each value's string form in JSONObject's key order; a
            // result that is not a JSON object makes JSONObject throw.
            if (jsResult instanceof List) {
                result.addAll((List<String>) jsResult);
            } else if (jsResult instanceof String[]) {
                result.addAll(Arrays.asList((String[]) jsResult));
            } else {
                JSONObject jsonObj = new JSONObject(GSON.toJson(jsResult));
                Iterator keys = jsonObj.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    result.add(jsonObj.get(key).toString());
                }
            }
            return result;
        } catch (Exception e) {
            // The datasource is passed as null here, so the exception message has no datasource
            // line.
            throw new JavaScriptEngineException(data, null, callback, e);
        }
    }

    @SneakyThrows
    private static String initFunctions() {
        URL url = CLASS_LOADER.getResource("scripts/js_engine/init.js");
        return Resources.toString(url, StandardCharsets.UTF_8);
    }
}
