/*
 * Checked exception for a fault of the GetAdditionalInfo call; besides message and cause it can
 * hold the fault payload of type JasFbgServiceStub.ExceptionE.
 */
package com.valdador.plugin.jasfbgclient.documents.util.extensions.services;

public class IJasFbgService_GetAdditionalInfo_ExceptionFault_FaultMessage extends java.lang.Exception{
    
    private static final long serialVersionUID = 1756897642762L;
    
    /**
     * Only setFaultMessage assigns this, so it stays null after any constructor.
     */
    private com.valdador.plugin.jasfbgclient.documents.util.extensions.services.JasFbgServiceStub.ExceptionE faultMessage;
    
    /**
     * The message defaults to the class name.
     */
    public IJasFbgService_GetAdditionalInfo_ExceptionFault_FaultMessage() {
        super("IJasFbgService_GetAdditionalInfo_ExceptionFault_FaultMessage");
    }
           
    public IJasFbgService_GetAdditionalInfo_ExceptionFault_FaultMessage(java.lang.String s) {
       super(s);
    }
    
    public IJasFbgService_GetAdditionalInfo_ExceptionFault_FaultMessage(java.lang.String s, java.lang.Throwable ex) {
      super(s, ex);
    }
    
    public IJasFbgService_GetAdditionalInfo_ExceptionFault_FaultMessage(java.lang.Throwable cause) {
      super(cause);
    }
    

    public void setFaultMessage(com.valdador.plugin.jasfbgclient.documents.util.extensions.services.JasFbgServiceStub.ExceptionE msg){
       faultMessage = msg;
    }
    
    /**
     * May return null if the payload was never set.
     */
    public com.valdador.plugin.jasfbgclient.documents.util.extensions.services.JasFbgServiceStub.ExceptionE getFaultMessage(){
       return faultMessage;
    }
}
