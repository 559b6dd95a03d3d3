/*
 * Holds mail messages split into a supported and an unsupported list. Both start empty and
 * mutable, and the getters return the stored lists themselves, so callers can add to them
 * directly.
 */
package com.valdador.plugin.efaktura.util;

import jakarta.mail.Message;

import java.util.ArrayList;
import java.util.List;

public class FilteredMessages {
    
    private List<Message> supported = new ArrayList<>();
    private List<Message> unsupported = new ArrayList<>();
    
    public List<Message> getSupported() {
        return this.supported;
    }
    
    public void setSupported(List<Message> supported) {
        this.supported = supported;
    }
    
    public List<Message> getUnsupported() {
        return this.unsupported;
    }
    
    public void setUnsupported(List<Message> unsupported) {
        this.unsupported = unsupported;
    }
}
