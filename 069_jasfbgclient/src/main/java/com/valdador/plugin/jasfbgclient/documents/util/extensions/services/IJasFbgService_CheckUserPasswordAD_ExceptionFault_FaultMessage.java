/*
 * Checked exception for a fault of the CheckUserPasswordAD call, carrying the service's fault
 * payload as a JasFbgServiceStub.ExceptionE alongside the usual message and cause.
 */
package com.valdador.plugin.jasfbgclient.documents.util.extensions.services;

public class IJasFbgService_CheckUserPasswordAD_ExceptionFault_FaultMessage extends java.lang.Exception{
    
    private static final long serialVersionUID = 1756897642755L;
    
    /**
     * Null until setFaultMessage is called; no constructor fills it.
     */
    private com.valdador.plugin.jasfbgclient.documents.util.extensions.services.JasFbgServiceStub.ExceptionE faultMessage;
    
    /**
     * Uses the class name as the exception message.
     */
    public IJasFbgService_CheckUserPasswordAD_ExceptionFault_FaultMessage() {
        super("IJasFbgService_CheckUserPasswordAD_ExceptionFault_FaultMessage");
    }
           
    public IJasFbgService_CheckUserPasswordAD_ExceptionFault_FaultMessage(java.lang.String s) {
       super(s);
    }
    
    public IJasFbgService_CheckUserPasswordAD_ExceptionFault_FaultMessage(java.lang.String s, java.lang.Throwable ex) {
      super(s, ex);
    }
    
    public IJasFbgService_CheckUserPasswordAD_ExceptionFault_FaultMessage(java.lang.Throwable cause) {
      super(cause);
    }
    

    public void setFaultMessage(com.valdador.plugin.jasfbgclient.documents.util.extensions.services.JasFbgServiceStub.ExceptionE msg){
       faultMessage = msg;
    }
    
    /**
     * Returns the payload as stored, which may be null.
     */
    public com.valdador.plugin.jasfbgclient.documents.util.extensions.services.JasFbgServiceStub.ExceptionE getFaultMessage(){
       return faultMessage;
    }
}
