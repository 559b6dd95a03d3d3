// Stands in for the workflow engine's transaction that the server hands to document event handlers.
package com.talrarex.enhydra.shark.transaction;

public interface WfActivityTransaction {
}
