/*
 * Exposes a GET endpoint at /email/configs that lists every configuration returned by
 * EmailConfigurationService, reduced to its id and name, inside a CountedResult that the response
 * body serializes.
 */
package com.valdador.plugin.scheduldedtask.servlet;

import com.valdador.plugin.scheduldedtask.dto.EmailConfigurationDto;
import com.valdador.pwfl.administration.email.configuration.EmailConfiguration;
import com.valdador.pwfl.administration.email.configuration.EmailConfigurationService;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/email")
public class EmailConfigurationController {

  @Autowired
  private EmailConfigurationService emailConfigurationService;

  @RequestMapping(value = "/configs", method = RequestMethod.GET)
  @ResponseBody
  public CountedResult<EmailConfigurationDto> getEmailConfigurations() {
    List<EmailConfiguration> emailConfigurations = emailConfigurationService.getAll();
    List<EmailConfigurationDto> emailConfigurationDtos = new ArrayList<>();
    // Only id and name are copied into each DTO, so no other configuration field is sent by this
    // endpoint.
    emailConfigurations.forEach(c -> emailConfigurationDtos.add(EmailConfigurationDto.builder()
        .id(c.getId())
        .name(c.getName())
        .build()));
    // The count is the size of the full list because nothing is paged here; with no configurations
    // it is 0 with an empty list.
    return new CountedResult<>(emailConfigurationDtos.size(), emailConfigurationDtos);
  }
}
