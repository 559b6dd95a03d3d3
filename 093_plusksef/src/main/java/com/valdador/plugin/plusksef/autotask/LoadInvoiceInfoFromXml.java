/*
 * Implements a workflow automatic task that loads a stored KSeF invoice XML by file id, turns it
 * into a key/value map and copies chosen values into workflow variables and context variables.
 * `definition` declares the task parameters, and `addContext` registers one context variable per
 * known invoice key. At run time `execute` fetches the bytes and parses them through
 * `InvoiceDataService`. It then sets the variable/key pairs, fills context variables for the
 * requested schema version and only after that evaluates the function calls. Any failure along
 * that path is rethrown as an `AcceptanceException`.
 */
package com.valdador.plugin.plusksef.autotask;

import com.valdador.plugin.plusksef.Categories;
import com.valdador.plugin.plusksef.document.service.KsefDocumentService;
import com.valdador.plugin.plusksef.invoice.enums.KsefCustomKeysV3;
import com.valdador.plugin.plusksef.invoice.enums.KsefKeys;
import com.valdador.plugin.plusksef.invoice.enums.KsefKeysV2;
import com.valdador.plugin.plusksef.invoice.enums.KsefKeysV3;
import com.valdador.plugin.plusksef.invoice.service.InvoiceDataService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.component.ContextVariables;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("dist/plusksef/autotask/LoadInvoiceInfoFromXml/pwe_dynamic_form.js")
public class LoadInvoiceInfoFromXml {

  private static final Logger log = LoggerFactory.getLogger(LoadInvoiceInfoFromXml.class);

  private static final String ID = "plusksef.autotask.LoadInvoiceInfoFromXml";

  @Autowired private KsefDocumentService ksefDocumentService;

  @Autowired private InvoiceDataService invoiceService;

  /**
   * Shared translator, used only to localise the two labels inside context variable descriptions.
   */
  private static final Translator t = Translators.get("com.valdador.plugin-plus-ksef");

  @Define
  public void definition(ApplicationDefinitionBuilder builder) {
    builder
        .id(ID)
        .name(ID.concat(".name"))
        .description(ID.concat(".desc"))
        .category(Categories.KSEF)
        .icon(DivanteIcon.DOCUMENT2)
        .parameter()
        .id("fileId")
        .name(ID.concat(".param.fileId.name"))
        .description(ID.concat(".param.fileId.desc"))
        .type(Types.INTEGER)
        .create()
        .parameter()
        .id("schematVersion")
        .name(ID.concat(".param.schematVersion.name"))
        .description(ID.concat(".param.schematVersion.desc"))
        .type(Types.STRING)
        .defaultValue("2")
        .create()
        .parameter()
        .id("variable")
        .name(ID.concat(".param.variable.name"))
        .description(ID.concat(".param.variable.desc"))
        .type(Types.VARIABLE_ARRAY)
        .create()
        .parameter()
        .id("ksefKey")
        .name(ID.concat(".param.ksefKey.name"))
        .description(ID.concat(".param.ksefKey.desc"))
        .type(Types.STRING_ARRAY)
        .create()
        .parameter()
        .id("variableForFunction")
        .name(ID.concat(".param.variableForFunction.name"))
        .description(ID.concat(".param.variableForFunction.desc"))
        .type(Types.VARIABLE_ARRAY)
        .optional()
        .create()
        .parameter()
        .id("ksefKeyFn")
        .name(ID.concat(".param.ksefKeyFn.name"))
        .description(ID.concat(".param.ksefKeyFn.desc"))
        .type(Types.FUNCTION_ARRAY)
        .optional()
        .create();

    addContext(builder);
  }

  /**
   * Registers every V2 key first, then only those V3 and custom V3 keys whose key string is not
   * already a V2 key, so a shared key keeps the V2 type and description.
   */
  private void addContext(ApplicationDefinitionBuilder builder) {
    // `Collectors.toSet` gives no ordering guarantee, so registration order need not follow enum
    // order.
    Set<KsefKeysV2> v2Keys = KsefKeysV2.stream().collect(Collectors.toSet());
    Set<String> v2KeySet = v2Keys.stream().map(KsefKeysV2::getKey).collect(Collectors.toSet());
    List<KsefKeys> v3ExcessKeys =
        Stream.concat(KsefKeysV3.stream(), KsefCustomKeysV3.stream())
            .filter(v3Key -> !v2KeySet.contains(v3Key.getKey()))
            .collect(Collectors.toList());

    v2Keys.forEach(
        ksefKey ->
            builder
                .contextVariable()
                .id(ksefKey.getKey())
                .name(ksefKey.getKey())
                .description(formatDescription(ksefKey))
                .type(ksefKey.getType())
                .create());

    v3ExcessKeys.forEach(
        ksefKey ->
            builder
                .contextVariable()
                .id(ksefKey.getKey())
                .name(ksefKey.getKey())
                .description(formatDescription(ksefKey))
                .type(ksefKey.getType())
                .create());
  }

  /**
   * Builds an HTML snippet shown in the designer: a bold translated type label with the
   * upper-cased type name, a line break, then a bold translated description label with the key's
   * own description; a key whose type name is "string" shows "STRING".
   */
  private String formatDescription(KsefKeys ksefKey) {
    return String.format(
        "<b>%s</b>: %s<br><b>%s</b>: %s",
        t.getMessage(ID.concat(".static.type")),
        ksefKey.getType().name().toUpperCase(),
        t.getMessage(ID.concat(".static.desc")),
        ksefKey.getDesc());
  }

  public void execute(
      @Param Integer fileId,
      @Param String schematVersion,
      @Param Variable[] variable,
      @Param String[] ksefKey,
      @Param Variable[] variableForFunction,
      @Param FunctionCall[] ksefKeyFn,
      ContextVariables contextVariables)
      throws AcceptanceException {
    try {
      byte[] xmlDocumentBytes = ksefDocumentService.getDocumentBytes(fileId);
      Map<String, Object> invoiceData =
          invoiceService.getInvoiceDataWithCustomKeys(xmlDocumentBytes, fileId);

      // Pairs `variable[i]` with `ksefKey[i]` by index, so `ksefKey` needs at least as many
      // entries as `variable`, otherwise the index error ends in the catch below; a key absent
      // from a standard Map yields null.
      IntStream.range(0, variable.length)
          .forEach(
              i -> {
                variable[i].setValue(invoiceData.get(ksefKey[i]));
                log.debug(
                    "Set variable {}: {}", variable[i].getId(), variable[i].getValueAsBasicType());
              });

      // A version string that is not a short number, such as "v2", makes `parseShort` throw after
      // the variables above are already set.
      completeContextVariables(contextVariables, invoiceData, Short.parseShort(schematVersion));

      // Evaluated after the context variables are filled; `ksefKeyFn` is paired by index and needs
      // at least as many entries, and a null optional array here also ends in the catch below.
      IntStream.range(0, variableForFunction.length)
          .forEach(
              i -> {
                variableForFunction[i].setValue(ksefKeyFn[i].call());
                log.debug(
                    "Set variable {}: {}",
                    variableForFunction[i].getId(),
                    variableForFunction[i].getValueAsBasicType());
              });
    } catch (Exception e) {
      // Keeps the original exception as the cause so the stack trace survives the wrapping.
      throw new AcceptanceException(e.getMessage(), e);
    }
  }

  /**
   * Version 1 and unknown versions only log, so no context variable is set and no error reaches
   * the caller; version 3 uses `KsefKeysV3` only, not the custom V3 keys that `addContext` also
   * registers.
   */
  private void completeContextVariables(
      ContextVariables contextVariables, Map<String, Object> invoiceData, short schemaVersion) {
    switch (schemaVersion) {
      case 1:
        log.debug("Schema v1 is no longer supported");
        break;
      case 2:
        processKsefKeys(contextVariables, invoiceData, KsefKeysV2.stream());
        break;
      case 3:
        processKsefKeys(contextVariables, invoiceData, KsefKeysV3.stream());
        break;
      default:
        log.error("Unsupported schema version: " + schemaVersion);
    }
  }

  /**
   * Each key is handled in its own try block, so one failing `set` is logged and the remaining
   * keys still get filled; a null or missing value is replaced by the key type's default value.
   */
  private void processKsefKeys(
      ContextVariables contextVariables,
      Map<String, Object> invoiceData,
      Stream<? extends KsefKeys> ksefKeysStream) {
    ksefKeysStream.forEach(
        ksefKey -> {
          try {
            Object value = invoiceData.get(ksefKey.getKey());
            contextVariables.set(
                ksefKey.getKey(), value == null ? ksefKey.getType().defaultValue() : value);
          } catch (Exception e) {
            log.error(
                "completeContextVariables error: {}, value: {}",
                ksefKey.getKey(),
                invoiceData.get(ksefKey.getKey()));
            log.error(e.getMessage());
          }
        });
  }
}
