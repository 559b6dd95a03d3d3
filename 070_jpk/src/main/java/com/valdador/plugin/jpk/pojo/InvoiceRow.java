/*
 * Holds the values of one invoice line: text fields P_2B, P_7, P_8A and P_12, and numeric fields
 * P_8B to P_11A, all nullable and all mutable through setters. The constructor fills only P_2B, so
 * every other field starts as null until its setter runs. Value equality and hashing cover all ten
 * fields, so two rows with identical contents count as the same row in sets and maps. toString
 * lists the fields in declaration order.
 */
package com.valdador.plugin.jpk.pojo;

public class InvoiceRow {

    private String P_2B ;
    private String P_7;
    private String P_8A;
    private Double P_8B;
    private Double P_9A;
    private Double P_9B;
    private Double P_10;
    private Double P_11;
    private Double P_11A;
    private String P_12;

    /**
     * Any other field read before its setter is called yields null, which callers that unbox the
     * Double values must expect.
     */
    public InvoiceRow(String InvoicePositionNo) {

    	this.P_2B =  InvoicePositionNo;
    }

    public String getP_2B() {
		return P_2B;
	}

	public String getP_7() {
		return P_7;
	}

	public String getP_8A() {
		return P_8A;
	}

	public Double getP_8B() {
		return P_8B;
	}

	public Double getP_9A() {
		return P_9A;
	}

	public Double getP_9B() {
		return P_9B;
	}

	public Double getP_10() {
		return P_10;
	}

	public Double getP_11() {
		return P_11;
	}

	public Double getP_11A() {
		return P_11A;
	}

	public String getP_12() {
		return P_12;
	}

    public void setP_2B(final String P_2B) {
        this.P_2B = P_2B;
    }

    public void setP_7(final String P_7) {
        this.P_7 = P_7;
    }

    public void setP_8A(final String P_8A) {
        this.P_8A = P_8A;
    }

    public void setP_8B(final Double P_8B) {
        this.P_8B = P_8B;
    }

    public void setP_9A(final Double P_9A) {
        this.P_9A = P_9A;
    }

    public void setP_9B(final Double P_9B) {
        this.P_9B = P_9B;
    }

    public void setP_10(final Double P_10) {
        this.P_10 = P_10;
    }

    public void setP_11(final Double P_11) {
        this.P_11 = P_11;
    }

    public void setP_11A(final Double P_11A) {
        this.P_11A = P_11A;
    }

    public void setP_12(final String P_12) {
        this.P_12 = P_12;
    }

    /**
     * Compares every field in turn and returns false at the first mismatch. Two nulls count as
     * equal, but a null against a value does not. Double fields are compared with Double.equals,
     * so 0.0 and -0.0 differ while two NaN values match.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof InvoiceRow)) {
            return false;
        }
        final InvoiceRow other = (InvoiceRow) o;
        // The reverse canEqual check keeps equality symmetric if a subclass overrides canEqual to
        // refuse plain InvoiceRow instances.
        if (!other.canEqual(this)) {
            return false;
        }

        final Object this$P_8B = this.getP_8B();
        final Object other$P_8B = other.getP_8B();
        if (this$P_8B == null) { if (other$P_8B != null) {
                return false;
            }
        } else if (!this$P_8B.equals(other$P_8B)) {
            return false;
        }
        final Object this$P_9A = this.getP_9A();
        final Object other$P_9A = other.getP_9A();
        if (this$P_9A == null) { if (other$P_9A != null) {
                return false;
            }
        } else if (!this$P_9A.equals(other$P_9A)) {
            return false;
        }
        final Object this$P_9B = this.getP_9B();
        final Object other$P_9B = other.getP_9B();
        if (this$P_9B == null) { if (other$P_9B != null) {
                return false;
            }
        } else if (!this$P_9B.equals(other$P_9B)) {
            return false;
        }
        final Object this$P_10 = this.getP_10();
        final Object other$P_10 = other.getP_10();
        if (this$P_10 == null) { if (other$P_10 != null) {
                return false;
            }
        } else if (!this$P_10.equals(other$P_10)) {
            return false;
        }
        final Object this$P_11 = this.getP_11();
        final Object other$P_11 = other.getP_11();
        if (this$P_11 == null) { if (other$P_11 != null) {
                return false;
            }
        } else if (!this$P_11.equals(other$P_11)) {
            return false;
        }
        final Object this$P_11A = this.getP_11A();
        final Object other$P_11A = other.getP_11A();
        if (this$P_11A == null) { if (other$P_11A != null) {
                return false;
            }
        } else if (!this$P_11A.equals(other$P_11A)) {
            return false;
        }

        // The String fields are checked after the Double ones; this order only affects which
        // mismatch ends the check first, not the result.
        final Object this$P_2B = this.getP_2B();
        final Object other$P_2B = other.getP_2B();
        if (this$P_2B == null) { if (other$P_2B != null) {
                return false;
            }
        } else if (!this$P_2B.equals(other$P_2B)) {
            return false;
        }
        final Object this$P_7 = this.getP_7();
        final Object other$P_7 = other.getP_7();
        if (this$P_7 == null) { if (other$P_7 != null) {
                return false;
            }
        } else if (!this$P_7.equals(other$P_7)) {
            return false;
        }
        final Object this$P_8A = this.getP_8A();
        final Object other$P_8A = other.getP_8A();
        if (this$P_8A == null) { if (other$P_8A != null) {
                return false;
            }
        } else if (!this$P_8A.equals(other$P_8A)) {
            return false;
        }
        final Object this$P_12 = this.getP_12();
        final Object other$P_12 = other.getP_12();
        if (this$P_12 == null) { if (other$P_12 != null) {
                return false;
            }
        } else if (!this$P_12.equals(other$P_12)) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses that add state can override this to return false for objects that are not of
     * their own type, so that equals never mixes them with plain rows.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof InvoiceRow;
    }

    /**
     * Folds each field into the result as result * 59 + fieldHash, using 43 for a null field, in
     * the same field order as equals; int overflow simply wraps. For an all-null row the first
     * steps give 1 * 59 + 43 = 102, then 102 * 59 + 43 = 6061, and so on for all ten fields.
     * Because every field is mutable, changing a row after putting it in a HashSet or using it as
     * a HashMap key changes its hash, and the collection can then no longer find it.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $P_8B = this.getP_8B();
        result = result * PRIME + ($P_8B == null ? 43 : $P_8B.hashCode());
        final Object $P_9A = this.getP_9A();
        result = result * PRIME + ($P_9A == null ? 43 : $P_9A.hashCode());
        final Object $P_9B = this.getP_9B();
        result = result * PRIME + ($P_9B == null ? 43 : $P_9B.hashCode());
        final Object $P_10 = this.getP_10();
        result = result * PRIME + ($P_10 == null ? 43 : $P_10.hashCode());
        final Object $P_11 = this.getP_11();
        result = result * PRIME + ($P_11 == null ? 43 : $P_11.hashCode());
        final Object $P_11A = this.getP_11A();
        result = result * PRIME + ($P_11A == null ? 43 : $P_11A.hashCode());
        final Object $P_2B = this.getP_2B();
        result = result * PRIME + ($P_2B == null ? 43 : $P_2B.hashCode());
        final Object $P_7 = this.getP_7();
        result = result * PRIME + ($P_7 == null ? 43 : $P_7.hashCode());
        final Object $P_8A = this.getP_8A();
        result = result * PRIME + ($P_8A == null ? 43 : $P_8A.hashCode());
        final Object $P_12 = this.getP_12();
        result = result * PRIME + ($P_12 == null ? 43 : $P_12.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints P_2B first, then the other fields in declaration order, showing a null field as
        // the text null.
        return "InvoiceRow(P_2B=" + this.getP_2B() + ", P_7=" + this.getP_7() + ", P_8A=" + this.getP_8A() + ", P_8B=" + this.getP_8B() + ", P_9A=" + this.getP_9A() + ", P_9B=" + this.getP_9B() + ", P_10=" + this.getP_10() + ", P_11=" + this.getP_11() + ", P_11A=" + this.getP_11A() + ", P_12=" + this.getP_12() + ")";
    }
}
