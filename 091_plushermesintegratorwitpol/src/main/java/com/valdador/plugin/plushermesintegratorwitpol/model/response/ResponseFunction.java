/*
 * JAXB target for a response root whose wyk_funkcje child becomes a Function. Binding comes from
 * the getter annotation, and the empty constructor lets JAXB instantiate it.
 */
package com.valdador.plugin.plushermesintegratorwitpol.model.response;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "response")
public class ResponseFunction {
    private Function function;

    public ResponseFunction() {
    }

    @XmlElement(name = "wyk_funkcje")
    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }
}
