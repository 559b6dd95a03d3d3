/*
 * Holds up to ten optional POLE entries in fixed slots and turns them into a POLA_DODATKOWE
 * element. Each slot has its own setter and getter. toXML writes only the filled slots and names
 * each child after its slot, so the element name records the position even when earlier slots are
 * empty. equals and hashCode treat all ten slots as part of the value, so the same POLE placed in
 * a different slot makes two objects unequal.
 */
package com.valdador.plugin.wapro.xml.schamas;

import org.jdom2.Element;

public class POLA_DODATKOWE {
	
	
	/**
	 * All slots start null. A null slot means the field is absent, and toXML skips it.
	 */
	private POLE POLE1;
	private POLE POLE2;
	private POLE POLE3;
	private POLE POLE4;
	private POLE POLE5;
	private POLE POLE6;
	private POLE POLE7;
	private POLE POLE8;
	private POLE POLE9;
	private POLE POLE10;
	
	/**
	 * Produces an element with zero to ten children. When no slot is filled it returns an empty
	 * POLA_DODATKOWE element, not null.
	 */
	public Element toXML() {
		
		Element root = new Element("POLA_DODATKOWE");
		
	    // Passes the slot name to POLE.toXML as the child's element name. Filling only POLE3
	    // therefore yields a single child named POLE3, not POLE1.
	    if(POLE1!=null)root.addContent(POLE1.toXML("POLE1"));	
	    if(POLE2!=null)root.addContent(POLE2.toXML("POLE2"));
	    if(POLE3!=null)root.addContent(POLE3.toXML("POLE3"));
	    if(POLE4!=null)root.addContent(POLE4.toXML("POLE4"));
	    if(POLE5!=null)root.addContent(POLE5.toXML("POLE5"));
	    if(POLE6!=null)root.addContent(POLE6.toXML("POLE6"));
	    if(POLE7!=null)root.addContent(POLE7.toXML("POLE7"));
	    if(POLE8!=null)root.addContent(POLE8.toXML("POLE8"));
	    if(POLE9!=null)root.addContent(POLE9.toXML("POLE9"));
	    if(POLE10!=null)root.addContent(POLE10.toXML("POLE10"));
		
		return root;
	}
	
	@Override
	public String toString() {
		return "POLA_DODATKOWE [POLE1=" + this.POLE1 + ", POLE2=" + this.POLE2 + "]";
	}

	/**
	 * Getters return the stored POLE itself, so changes made through it show in later toXML
	 * output.
	 */
	public POLE getPOLE1() {
		return POLE1;
	}

	public POLE getPOLE2() {
		return POLE2;
	}
	
	public POLE getPOLE3() {
		return POLE3;
	}

	public POLE getPOLE4() {
		return POLE4;
	}

	public POLE getPOLE5() {
		return POLE5;
	}

	public POLE getPOLE6() {
		return POLE6;
	}

	public POLE getPOLE7() {
		return POLE7;
	}

	public POLE getPOLE8() {
		return POLE8;
	}

	public POLE getPOLE9() {
		return POLE9;
	}

	public POLE getPOLE10() {
		return POLE10;
	}

	/**
	 * Setters accept null, which clears the slot and drops it from toXML.
	 */
	public void setPOLE1(POLE pOLE1) {
		POLE1 = pOLE1;
	}

	public void setPOLE2(POLE pOLE2) {
		POLE2 = pOLE2;
	}

	public void setPOLE3(POLE pOLE3) {
		POLE3 = pOLE3;
	}

	public void setPOLE4(POLE pOLE4) {
		POLE4 = pOLE4;
	}

	public void setPOLE5(POLE pOLE5) {
		POLE5 = pOLE5;
	}

	public void setPOLE6(POLE pOLE6) {
		POLE6 = pOLE6;
	}

	public void setPOLE7(POLE pOLE7) {
		POLE7 = pOLE7;
	}

	public void setPOLE8(POLE pOLE8) {
		POLE8 = pOLE8;
	}

	public void setPOLE9(POLE pOLE9) {
		POLE9 = pOLE9;
	}

	public void setPOLE10(POLE pOLE10) {
		POLE10 = pOLE10;
	}
	
	@Override
	public boolean equals(Object o) {
	    if (o == this) return true;
	    if (!(o instanceof POLA_DODATKOWE)) return false;
	    POLA_DODATKOWE other = (POLA_DODATKOWE) o;
	    // Lets the other side veto equality through its canEqual, which keeps equals symmetric if
	    // a subclass narrows canEqual.
	    if (!other.canEqual((Object) this)) return false;
	    Object this$POLE1 = this.getPOLE1(), other$POLE1 = other.getPOLE1();
	    // Compares the slots null-safely in order from POLE1 to POLE10 and returns false at the
	    // first slot that differs.
	    if (this$POLE1 == null ? other$POLE1 != null : !this$POLE1.equals(other$POLE1)) return false;
	    Object this$POLE2 = this.getPOLE2(), other$POLE2 = other.getPOLE2();
	    if (this$POLE2 == null ? other$POLE2 != null : !this$POLE2.equals(other$POLE2)) return false;
	    Object this$POLE3 = this.getPOLE3(), other$POLE3 = other.getPOLE3();
	    if (this$POLE3 == null ? other$POLE3 != null : !this$POLE3.equals(other$POLE3)) return false;
	    Object this$POLE4 = this.getPOLE4(), other$POLE4 = other.getPOLE4();
	    if (this$POLE4 == null ? other$POLE4 != null : !this$POLE4.equals(other$POLE4)) return false;
	    Object this$POLE5 = this.getPOLE5(), other$POLE5 = other.getPOLE5();
	    if (this$POLE5 == null ? other$POLE5 != null : !this$POLE5.equals(other$POLE5)) return false;
	    Object this$POLE6 = this.getPOLE6(), other$POLE6 = other.getPOLE6();
	    if (this$POLE6 == null ? other$POLE6 != null : !this$POLE6.equals(other$POLE6)) return false;
	    Object this$POLE7 = this.getPOLE7(), other$POLE7 = other.getPOLE7();
	    if (this$POLE7 == null ? other$POLE7 != null : !this$POLE7.equals(other$POLE7)) return false;
	    Object this$POLE8 = this.getPOLE8(), other$POLE8 = other.getPOLE8();
	    if (this$POLE8 == null ? other$POLE8 != null : !this$POLE8.equals(other$POLE8)) return false;
	    Object this$POLE9 = this.getPOLE9(), other$POLE9 = other.getPOLE9();
	    if (this$POLE9 == null ? other$POLE9 != null : !this$POLE9.equals(other$POLE9)) return false;
	    Object this$POLE10 = this.getPOLE10(), other$POLE10 = other.getPOLE10();
	    if (this$POLE10 == null ? other$POLE10 != null : !this$POLE10.equals(other$POLE10)) return false;
	    return true;
	}
	
	protected boolean canEqual(Object other) {return other instanceof POLA_DODATKOWE;}

	@Override
	public int hashCode() {
	    // Folds the slots from POLE1 to POLE10 as result*59 + slot hash, using 43 for an empty
	    // slot. An object with no slots set therefore always gets the same hash; its first two
	    // steps are 102, then 6061.
	    int PRIME = 59;
	    int result = 1;
	    Object $POLE1 = this.getPOLE1();
	    result = result * PRIME + ($POLE1 == null ? 43 : $POLE1.hashCode());
	    Object $POLE2 = this.getPOLE2();
	    result = result * PRIME + ($POLE2 == null ? 43 : $POLE2.hashCode());
	    Object $POLE3 = this.getPOLE3();
	    result = result * PRIME + (($POLE3 == null ? 43 : $POLE3.hashCode()));
	    Object $POLE4 = this.getPOLE4();
	    result = result * PRIME + ($POLE4 == null ? 43 : $POLE4.hashCode());
	    Object $POLE5 = this.getPOLE5();
	    result = result * PRIME + ($POLE5 == null ? 43 : $POLE5.hashCode());
	    Object $POLE6 = this.getPOLE6();
	    result = result * PRIME + (($POLE6 == null ? 43 : $POLE6.hashCode()));
	    Object $POLE7 = this.getPOLE7();
	    result = result * PRIME + ($POLE7 == null ? 43 : $POLE7.hashCode());
	    Object $POLE8 = this.getPOLE8();
	    result = result * PRIME + ($POLE8 == null ? 43 : $POLE8.hashCode());
	    Object $POLE9 = this.getPOLE9();
	    result = result * PRIME + (($POLE9 == null ? 43 : $POLE9.hashCode()));
	    Object $POLE10 = this.getPOLE10();
	    result = result * PRIME + ($POLE10 == null ? 43 : $POLE10.hashCode());
	    return result;
	}

}
