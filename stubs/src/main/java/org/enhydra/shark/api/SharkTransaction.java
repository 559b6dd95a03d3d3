// Stands in for the workflow engine's transaction (Enhydra Shark API), the handle engine work runs in.
package org.enhydra.shark.api;

public interface SharkTransaction {

	void commit() throws Exception;

	void rollback() throws Exception;

	void release(Exception cause);
}
