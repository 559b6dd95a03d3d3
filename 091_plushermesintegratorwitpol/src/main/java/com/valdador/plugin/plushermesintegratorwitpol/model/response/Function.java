package com.valdador.plugin.plushermesintegratorwitpol.model.response;

import javax.xml.bind.annotation.XmlElement;

/**
 * The wyk_funkcje child of a response: the function's status (1 when it succeeded) and its error.
 */
public class Function {
    private int status;
    private String error;

    public Function() {
    }

    @XmlElement(name = "status")
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @XmlElement(name = "error")
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
