/*
 * Builds a FakturaV3 invoice whose header is filled in once, at construction, and whose sections
 * are created on first access. Each overridden getter, when its field is null, stores a new empty
 * instance in the inherited field and returns it. Where the section is one of the nested static
 * subclasses, that subclass's getters do the same one level down, so a caller can chain getters to
 * a leaf and set it without null checks. This works only for sections first obtained through these
 * getters; a plain FakturaV3 instance assigned directly gets none of the lazy getters. Podmiot3
 * has no such subclass, so three static helpers fill its parts on an object the caller passes in.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.IntStream;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.SneakyThrows;

public class FakturaV3ExportSchema extends FakturaV3 {

	/**
	 * Every header field except SystemInfo is a fixed constant, and nameOfITSystem is stored as
	 * given. DataWytworzeniaFa records when this object was constructed, not when it is later
	 * serialized.
	 */
	public FakturaV3ExportSchema(String nameOfITSystem)
	{
		  this.naglowek = new TNaglowek();
	        this.naglowek.setWariantFormularza((byte) 3);
	        this.naglowek.setDataWytworzeniaFa(getUTCXMLGregorianCalendarWithoutMilliseconds());
	        this.naglowek.setKodFormularza(new TNaglowek.KodFormularza());
	        this.naglowek.getKodFormularza().setKodSystemowy("FA (3)");
	        this.naglowek.getKodFormularza().setWersjaSchemy("1-0E");
	        this.naglowek.getKodFormularza().setValue(TKodFormularza.FA);
	        this.naglowek.setSystemInfo(nameOfITSystem);
	}
	
	 /**
	  * Mutates the passed Podmiot3, attaching an empty address if it has none, so later calls on
	  * the same object return that same instance.
	  */
	 public static TAdres3 getAdresPodmiot3(Podmiot3 abstractPodmiot3)
	    {
	        if (abstractPodmiot3.getAdres() == null)
	            abstractPodmiot3.setAdres(new TAdres3());
	        return abstractPodmiot3.getAdres();
	    }

	    public static TAdres3 getAdresKorespPodmiot3(Podmiot3 abstractPodmiot3)
	    {
	        if (abstractPodmiot3.getAdresKoresp() == null)
	        {
	            abstractPodmiot3.setAdresKoresp(new TAdres3());
	        }
	        return abstractPodmiot3.getAdresKoresp();
	    }

	    public static TPodmiot3 getDaneIdentyfikacyjnePodmiot3(Podmiot3 abstractPodmiot3)
	    {
	        if (abstractPodmiot3.getDaneIdentyfikacyjne() == null)
	        {
	            abstractPodmiot3.setDaneIdentyfikacyjne(new TPodmiot3());
	        }
	        return abstractPodmiot3.getDaneIdentyfikacyjne();
	    }

	    @SneakyThrows
	    private XMLGregorianCalendar getUTCXMLGregorianCalendarWithoutMilliseconds() {
	        try {
	 
	            GregorianCalendar c = new GregorianCalendar();
	            // With the zone set to UTC, the resulting XML calendar has a zero offset, which
	            // its lexical form writes as Z.
	            c.setTimeZone(TimeZone.getTimeZone("UTC"));
	            c.setTimeInMillis(System.currentTimeMillis());
	            XMLGregorianCalendar s = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
	            // Integer.MIN_VALUE equals DatatypeConstants.FIELD_UNDEFINED. It clears the
	            // millisecond field, so the lexical form ends like T10:15:30Z rather than
	            // T10:15:30.123Z.
	            s.setMillisecond(Integer.MIN_VALUE);
	 
	            return s;
	 
	        } catch (Throwable t) {
	 
	            throw t;
	 
	        }
	    }

	    /**
	     * Installed by getPodmiot1. Each getter creates its part on first call, so
	     * getPodmiot1().getAdres() never returns null.
	     */
	    static class Podmiot1 extends FakturaV3.Podmiot1 {
	        public TPodmiot1 getDaneIdentyfikacyjne() {
	            if (daneIdentyfikacyjne == null) {
	                daneIdentyfikacyjne = new TPodmiot1();
	            }
	            return daneIdentyfikacyjne;
	        }

	        public TAdres3 getAdres() {
	            if (adres == null) {
	                adres = new TAdres3();
	            }
	            return adres;
	        }

	        /**
	         * Unlike the other address getters here, this one returns the nested
	         * Podmiot1.AdresKoresp type rather than TAdres3.
	         */
	        public Podmiot1.AdresKoresp getAdresKoresp() {
	            if (adresKoresp == null) {
	                adresKoresp = new Podmiot1.AdresKoresp();
	            }
	            return adresKoresp;
	        }
	    }
	    
		 /**
		  * Creates the lazy subclass only when the field is null; a value already in podmiot1 is
		  * returned as it is.
		  */
		 @Override
		    public FakturaV3.Podmiot1 getPodmiot1() {
		        if (podmiot1 == null) {
		            podmiot1 = new Podmiot1();
		        }
		        return podmiot1;
		    }
		 
		/**
		 * Same pattern as Podmiot1. Both the main and the correspondence address are TAdres3 here.
		 */
		static class Podmiot2 extends FakturaV3.Podmiot2 {
	        public TPodmiot2 getDaneIdentyfikacyjne() {
	            if (daneIdentyfikacyjne == null) {
	                daneIdentyfikacyjne = new TPodmiot2();
	            }
	            return daneIdentyfikacyjne;
	        }

	        public TAdres3 getAdres() {
	            if (adres == null) {
	                adres = new TAdres3();
	            }
	            return adres;
	        }

	        public TAdres3 getAdresKoresp() {
	            if (adresKoresp == null) {
	                adresKoresp = new TAdres3();
	            }
	            return adresKoresp;
	        }
	    }
	    
		 @Override
		    public FakturaV3.Podmiot2 getPodmiot2() {
		        if (podmiot2 == null) {
		            podmiot2 = new Podmiot2();
		        }
		        return podmiot2;
		    }
		 /**
		  * Same as Podmiot1, except that AdresKoresp is a TAdres3 here.
		  */
		 static class PodmiotUpowazniony extends FakturaV3.PodmiotUpowazniony {
	        public TPodmiot1 getDaneIdentyfikacyjne() {
	            if (daneIdentyfikacyjne == null) {
	                daneIdentyfikacyjne = new TPodmiot1();
	            }
	            return daneIdentyfikacyjne;
	        }

	        public TAdres3 getAdres() {
	            if (adres == null) {
	                adres = new TAdres3();
	            }
	            return adres;
	        }
	        public TAdres3 getAdresKoresp() {
	            if (adresKoresp == null) {
	                adresKoresp = new TAdres3();
	            }
	            return adresKoresp;
	        }
	    }
	    
		 @Override
		    public FakturaV3.PodmiotUpowazniony getPodmiotUpowazniony() {
		        if (podmiotUpowazniony == null) {
		            podmiotUpowazniony = new PodmiotUpowazniony();
		        }
		        return podmiotUpowazniony;
		    }
		 
		
		 /**
		  * Installed by getFa. Its getters install the lazy Adnotacje, Podmiot1K, Podmiot2K and
		  * Platnosc subclasses, while the other sections are plain FakturaV3.Fa types.
		  */
		 static class Fa extends FakturaV3.Fa{
			  public FakturaV3.Fa.OkresFa getOkresFa() {
			        if (okresFa == null) {
			            okresFa = new FakturaV3.Fa.OkresFa();
			        }
			        return okresFa;
			    }
			  public FakturaV3.Fa.Adnotacje getAdnotacje() {
			        if (adnotacje == null) {
			            adnotacje = new Adnotacje();
			        }
			        return adnotacje;
			    }
			  
			  static class Adnotacje extends FakturaV3.Fa.Adnotacje {
				  public FakturaV3.Fa.Adnotacje.Zwolnienie getZwolnienie() {
				        if (zwolnienie == null) {
				            zwolnienie = new FakturaV3.Fa.Adnotacje.Zwolnienie();
				        }
				        return zwolnienie;
				    }

				  public FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu getNoweSrodkiTransportu() {
				        if (noweSrodkiTransportu == null) {
				            noweSrodkiTransportu = new FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu();
				        }
				        return noweSrodkiTransportu;
				    }
				  
				  public FakturaV3.Fa.Adnotacje.PMarzy getPMarzy() {
				        if (pMarzy == null) {
				            pMarzy = new FakturaV3.Fa.Adnotacje.PMarzy();
				        }
				        return pMarzy;
				    }
				  /**
				   * Reads noweSrodkiTransportu directly rather than through
				   * getNoweSrodkiTransportu, so that section must already exist, for example by
				   * calling the getter first. Entries are appended, not replaced: two calls with 2
				   * add four entries. Zero or a negative count adds nothing, because
				   * IntStream.range is then empty.
				   */
				  public void prepareListNoweSrodkiTransportu(int elementCount)
				    {
				        IntStream.range(0, elementCount).forEach(x -> {
				        	noweSrodkiTransportu.nowySrodekTransportu.add(new FakturaV3.Fa.Adnotacje.NoweSrodkiTransportu.NowySrodekTransportu());
				        });

				    }
			  }
			  
			  public FakturaV3.Fa.Podmiot1K getPodmiot1K()
			    {
			        if (podmiot1K == null)
			            podmiot1K = new Podmiot1K();
			        return podmiot1K;
			    }

			    static class Podmiot1K extends FakturaV3.Fa.Podmiot1K {
			    	public TPodmiot1 getDaneIdentyfikacyjne() {
			            if (daneIdentyfikacyjne == null) {
			                daneIdentyfikacyjne = new TPodmiot1();
			            }
			            return daneIdentyfikacyjne;
			        }

			        public TAdres3 getAdres() {
			            if (adres == null) {
			                adres = new TAdres3();
			            }
			            return adres;
			        }
			    }
			    
			    public List<FakturaV3.Fa.Podmiot2K> getPodmiot2K()
			    {
			        if (podmiot2K == null)
			            podmiot2K = Collections.singletonList(new Podmiot2K());
			        return podmiot2K;
			    }

			    static class Podmiot2K extends FakturaV3.Fa.Podmiot2K {

			    	public TPodmiot2 getDaneIdentyfikacyjne() {
			            if (daneIdentyfikacyjne == null) {
			                daneIdentyfikacyjne = new TPodmiot2();
			            }
			            return daneIdentyfikacyjne;
			        }

			        public TAdres3 getAdres() {
			            if (adres == null) {
			                adres = new TAdres3();
			            }
			            return adres;
			        }

			    }
			    
			    /**
			     * Rozliczenie, WarunkiTransakcji and Zamowienie are plain FakturaV3.Fa types, so
			     * fields inside them get no lazy creation from this class.
			     */
			    public FakturaV3.Fa.Rozliczenie getRozliczenie()
			    {
			        if (rozliczenie == null)
			            rozliczenie = new FakturaV3.Fa.Rozliczenie();
			        return rozliczenie;
			    }
			    
			    public FakturaV3.Fa.Platnosc getPlatnosc()
			    {
			        if (platnosc == null)
			            platnosc = new Platnosc();
			        return platnosc;
			    }

			    /**
			     * Installed by getPlatnosc so that getPlatnosc().getSkonto() yields an editable
			     * discount block without a null check.
			     */
			    static class Platnosc extends FakturaV3.Fa.Platnosc {

			        public FakturaV3.Fa.Platnosc.Skonto getSkonto() {
			            if (skonto == null)
			                skonto = new FakturaV3.Fa.Platnosc.Skonto();
			            return skonto;
			        }

			    }
			    
			    
			    public FakturaV3.Fa.WarunkiTransakcji getWarunkiTransakcji()
			    {
			        if (warunkiTransakcji == null)
			            warunkiTransakcji = new FakturaV3.Fa.WarunkiTransakcji();
			        return warunkiTransakcji;
			    }
			    public FakturaV3.Fa.Zamowienie getZamowienie()
			    {
			        if (zamowienie == null)
			            zamowienie =new FakturaV3.Fa.Zamowienie();
			        return zamowienie;
			    }

		 }

		  @Override
		    public FakturaV3.Fa getFa() {
		        if (fa == null) {
		            fa = new Fa();
		        }
		        return fa;
		    }
		  
		  public FakturaV3.Stopka getStopka()
		    {
		        if(stopka == null)
		        	stopka = new FakturaV3.Stopka();
		        return stopka;
		    }

		   @Override
		    public FakturaV3.Zalacznik getZalacznik() {
		        if (zalacznik == null) {
		            zalacznik = new Zalacznik();
		        }
		        return zalacznik;
		    }
		 /**
		  * Installed by getZalacznik. Its data-block list is a resizable ArrayList, so callers add
		  * blocks to the list it returns, unlike the fixed Podmiot2K list.
		  */
		 static class Zalacznik extends FakturaV3.Zalacznik{
			 public List<FakturaV3.Zalacznik.BlokDanych> getBlokDanych() {
			        if (blokDanych == null) {
			            blokDanych = new ArrayList<FakturaV3.Zalacznik.BlokDanych>();
			        }
			        return this.blokDanych;
			    }
		 }
}
