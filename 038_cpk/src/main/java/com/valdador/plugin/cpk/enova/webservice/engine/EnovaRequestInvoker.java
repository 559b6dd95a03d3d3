/*
 * Sends one JSON POST per call to the configured url and returns the typed result. send wraps the
 * credentials, database handle, service, method and parameter in EnovaRequestBody. It logs the
 * request with the password masked, along with the raw response, then parses the reply into
 * EnovaResponse of the requested type. A reply flagged as an exception becomes an
 * EnovaResponseException; otherwise its ResultInstance is returned. The four fields set through
 * constructor or setters are the only state kept between calls.
 */
package com.valdador.plugin.cpk.enova.webservice.engine;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@AllArgsConstructor
@Setter
@Getter
public class EnovaRequestInvoker {

  private static final Logger log = LoggerFactory.getLogger(EnovaRequestInvoker.class);
  /**
   * Default Gson setup: compact output, null fields omitted, field names used unchanged as keys;
   * one instance serves every call.
   */
  private static final Gson GSON_PRETTY = new GsonBuilder().create();

  private String url;
  private String username;
  private String password;
  private String databaseHandle;

  /**
   * type must match the result shape the service returns, since it decides how ResultInstance is
   * deserialized.
   */
  public <T extends EnovaResultInstance> T send(
          Class<T> type,
          String methodName,
          String serviceName,
          EnovaRequestParam enovaRequestParam) {
    RestTemplate restTemplate = new RestTemplate();
    // At index 0 this UTF-8 converter takes precedence over the default String converter, which
    // uses ISO-8859-1.
    restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));

    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON);

    // Lombok's constructor follows field declaration order, so username fills Operator and the
    // argument order must stay as is.
    String body = GSON_PRETTY.toJson(
            new EnovaRequestBody(
                    username,
                    password,
                    databaseHandle,
                    serviceName,
                    methodName,
                    new EnovaRequestBody.MethodArgs(enovaRequestParam)
            )
    );

    HttpEntity<String> entity = new HttpEntity<>(body, headers);

    // With the default error handler, 4xx or 5xx replies throw here, so failed calls skip the
    // logging below.
    ResponseEntity<String> jsonResponse = restTemplate.postForEntity(url, entity, String.class);

    log.info("Method name: " + methodName);
    log.info("Service name: " + serviceName);
    // the password is masked before the request is logged
    JsonObject requestLog = new JsonParser().parse(body).getAsJsonObject();
    // Replaces Password in a parsed copy only; the body already sent keeps the real value.
    requestLog.addProperty("Password", "***");
    log.info("Request: " + GSON_PRETTY.toJson(requestLog));
    log.info("Response: " + jsonResponse.getBody());

    // getParameterized builds EnovaResponse<T> at runtime, so ResultInstance is read as type
    // instead of a generic map.
    EnovaResponse<T> enovaResponse = GSON_PRETTY.fromJson(
            jsonResponse.getBody(),
            TypeToken.getParameterized(EnovaResponse.class, type).getType()
    );

    // Example: {"IsException":true,"ExceptionMessage":"m"} logs "m" and throws
    // EnovaResponseException("m").
    if (enovaResponse.isIsException()) {
      log.error(enovaResponse.getExceptionMessage());
      throw new EnovaResponseException(enovaResponse.getExceptionMessage());
    }
    return enovaResponse.getResultInstance();
  }

}
