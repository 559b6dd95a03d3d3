/*
 * Serves GET /email/configs: reads every email configuration through EmailConfigurationService and
 * returns a counted list of DTOs whose total equals the list size.
 */
package com.valdador.plugin.tools.servlet;

import com.valdador.plugin.tools.email.dto.EmailConfigurationDto;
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
@RequestMapping("/email")
public class EmailConfigurationController {

    @Autowired
    private EmailConfigurationService emailConfigurationService;

    @RequestMapping(value = "/configs", method = RequestMethod.GET)
    @ResponseBody
    public CountedResult<EmailConfigurationDto> getEmailConfigurations() {
        final List<EmailConfiguration> emailConfigurations = emailConfigurationService.getAll();
        List<EmailConfigurationDto> emailConfigurationDtos = new ArrayList<>();
        // Only id and name are copied into each DTO, so no other configuration field reaches the
        // client through this endpoint.
        emailConfigurations.forEach(emailConfiguration -> emailConfigurationDtos.add(
                EmailConfigurationDto.builder()
                .id(emailConfiguration.getId())
                .name(emailConfiguration.getName())
                .build()));
        return new CountedResult<>(emailConfigurationDtos.size(), emailConfigurationDtos);
    }
}
