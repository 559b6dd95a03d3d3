/*
 * Wraps only an exception's message in a DTO; the exception type and stack trace are dropped, and
 * a null message stays null.
 */
package com.valdador.plugin.pwe.web.support.dto.exception.builder;

import com.valdador.plugin.pwe.web.support.dto.exception.ExceptionDto;

import org.springframework.stereotype.Component;

@Component
public class ExceptionDtoBuilder {

    public ExceptionDto build(Exception exception) {
        ExceptionDto exceptionDto = new ExceptionDto();
        
        exceptionDto.setMessage(exception.getMessage());
        
        return exceptionDto;
    }
}
