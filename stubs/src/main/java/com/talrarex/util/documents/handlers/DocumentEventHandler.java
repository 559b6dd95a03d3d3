// Stands in for the workflow server's document event handler: what a document class action of the handler kind runs.
package com.talrarex.util.documents.handlers;

import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.documents.DocumentEvent;

public interface DocumentEventHandler {

	void handleEvent(WfActivityTransaction transaction, DocumentEvent documentEvent) throws Exception;
}
