/*
 * Holds a composite key of three strings (process id, activity id and operation) and gives it
 * value equality. Two instances built from the same three strings are equal and hash alike, so
 * either can serve as the same map or set key. The fixed serialVersionUID keeps serialized
 * instances readable after the class is recompiled.
 */
package com.valdador.plugin.lm.DirectDB.copyInitData;

import java.io.Serializable;

public class SendToOraclePrimaryKey implements Serializable {

    private static final long serialVersionUID = 5103100887273744023L;

    private String sProcessId;
    private String sActivityId;
    private String sOperation;

    public String getsProcessId() {
        return sProcessId;
    }

    public void setsProcessId(String sProcessId) {
        this.sProcessId = sProcessId;
    }

    public String getsActivityId() {
        return sActivityId;
    }

    public void setsActivityId(String sActivityId) {
        this.sActivityId = sActivityId;
    }

    public String getsOperation() {
        return sOperation;
    }

    public void setsOperation(String sOperation) {
        this.sOperation = sOperation;
    }

    public SendToOraclePrimaryKey(String sProcessId, String sActivityId, String sOperation) {
        this.sProcessId = sProcessId;
        this.sActivityId = sActivityId;
        this.sOperation = sOperation;
    }

    /**
     * Leaves all three fields null; equals and hashCode accept that, with a null field matching
     * only another null.
     */
    public SendToOraclePrimaryKey() {
        super();
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order activity, operation, process, with each null counting as
        // 0. With all three null the result is 31*(31*(31*1)) = 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sActivityId == null) ? 0 : sActivityId.hashCode());
        result = prime * result + ((sOperation == null) ? 0 : sOperation.hashCode());
        result = prime * result + ((sProcessId == null) ? 0 : sProcessId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses an exact class match rather than instanceof, so an instance of a subclass never
        // equals a base instance.
        if (getClass() != obj.getClass())
            return false;
        SendToOraclePrimaryKey other = (SendToOraclePrimaryKey) obj;
        if (sActivityId == null) {
            if (other.sActivityId != null)
                return false;
        } else if (!sActivityId.equals(other.sActivityId))
            return false;
        if (sOperation == null) {
            if (other.sOperation != null)
                return false;
        } else if (!sOperation.equals(other.sOperation))
            return false;
        if (sProcessId == null) {
            if (other.sProcessId != null)
                return false;
        } else if (!sProcessId.equals(other.sProcessId))
            return false;
        return true;
    }

}
