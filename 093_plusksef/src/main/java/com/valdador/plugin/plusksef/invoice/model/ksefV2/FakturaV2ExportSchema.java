/*
 * Builds an invoice object tree for export in which nested parts are created on first access, so
 * callers can set deep fields through chained getters without null checks. The constructor fills
 * the header with fixed form code values, form variant 2, the given system name and the current
 * UTC time cut to whole seconds. Each overridden getter checks its field for null, assigns a new
 * instance and returns that same instance on later calls. Where the new instance is a nested
 * subclass from this file, its own getters also create their children on demand. Static helpers do
 * the same for the third-party entity, which has no lazy subclass here.
 */
package com.valdador.plugin.plusksef.invoice.model.ksefV2;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.IntStream;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import lombok.SneakyThrows;

public class FakturaV2ExportSchema extends FakturaV2
{
	/**
	 * The header is built eagerly here rather than on access. The generation time is taken once,
	 * at construction, so an object built long before export carries that earlier time.
	 */
	public FakturaV2ExportSchema( String nameOfITSystem )
	{
		this.naglowek = new TNaglowek();
		this.naglowek.setWariantFormularza( (byte) 2 );
		this.naglowek.setDataWytworzeniaFa( getUTCXMLGregorianCalendarWithoutMilliseconds() );
		this.naglowek.setKodFormularza( new TNaglowek.KodFormularza() );
		this.naglowek.getKodFormularza().setKodSystemowy( "FA (2)" );
		this.naglowek.getKodFormularza().setWersjaSchemy( "1-0E" );
		this.naglowek.getKodFormularza().setValue( TKodFormularza.FA );
		this.naglowek.setSystemInfo( nameOfITSystem );
	}

	/**
	 * Podmiot3 has no subclass in this file, so callers pass the instance and these helpers attach
	 * a missing address, correspondence address or identification to it. Repeated calls return the
	 * object already set.
	 */
	public static TAdres2 getAdresPodmiot3(final FakturaV2.Podmiot3 parent )
	{
		if ( parent.getAdres() == null )
		{
			parent.setAdres( new TAdres2() );
		}
		return parent.getAdres();
	}
	public static TAdres2 getAdresKorespPodmiot3(final FakturaV2.Podmiot3 parent )
	{
		if ( parent.getAdresKoresp() == null )
		{
			parent.setAdresKoresp( new TAdres2() );
		}
		return parent.getAdresKoresp();
	}

	public static TPodmiot3 getDaneIdentyfikacyjnePodmiot3(final FakturaV2.Podmiot3 parent )
	{
		if ( parent.getDaneIdentyfikacyjne() == null )
		{
			parent.setDaneIdentyfikacyjne( new TPodmiot3() );
		}
		return parent.getDaneIdentyfikacyjne();
	}

	/**
	 * Turns the current clock into an XML date-time in UTC. Milliseconds are marked undefined so
	 * the serialized value has no fraction, e.g. 12:30:45 rather than 12:30:45.123. SneakyThrows
	 * lets the checked exception from DatatypeFactory.newInstance propagate without being
	 * declared.
	 */
	@SneakyThrows
	private XMLGregorianCalendar getUTCXMLGregorianCalendarWithoutMilliseconds()
	{
		GregorianCalendar gregorianCalendar = new GregorianCalendar();
		// The zone is set before the time, so the calendar fields are computed in UTC and the XML
		// value carries a zero offset.
		gregorianCalendar.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		gregorianCalendar.setTimeInMillis( System.currentTimeMillis() );
		XMLGregorianCalendar result = DatatypeFactory.newInstance().newXMLGregorianCalendar(
				gregorianCalendar );
		result.setMillisecond( DatatypeConstants.FIELD_UNDEFINED );
		return result;
	}

	@Override
	public FakturaV2.Podmiot1 getPodmiot1()
	{
		if ( podmiot1 == null )
		{
			// Assigns the nested subclass rather than the base type, so getters on the returned
			// object also create their parts lazily.
			podmiot1 = new Podmiot1();
		}
		return podmiot1;
	}

	static class Podmiot1 extends FakturaV2.Podmiot1
	{
		@Override
		public TPodmiot1 getDaneIdentyfikacyjne()
		{
			if ( daneIdentyfikacyjne == null )
			{
				daneIdentyfikacyjne = new TPodmiot1();
			}
			return this.daneIdentyfikacyjne;
		}

		@Override
		public TAdres2 getAdres()
		{
			if ( this.adres == null )
			{
				this.adres = new TAdres2();
			}
			return this.adres;
		}

		@Override
		public FakturaV2.Podmiot1.AdresKoresp getAdresKoresp()
		{
			if ( this.adresKoresp == null )
			{
				// Unlike the other addresses, this correspondence address is the base nested type,
				// whose getters are not overridden here.
				this.adresKoresp = new FakturaV2.Podmiot1.AdresKoresp();
			}
			return adresKoresp;
		}
	}

	@Override
	public FakturaV2.Podmiot2 getPodmiot2()
	{
		if ( podmiot2 == null )
		{
			podmiot2 = new Podmiot2();
		}
		return podmiot2;
	}

	static class Podmiot2 extends FakturaV2.Podmiot2
	{
		@Override
		public TPodmiot2 getDaneIdentyfikacyjne()
		{
			if ( daneIdentyfikacyjne == null )
			{
				daneIdentyfikacyjne = new TPodmiot2();
			}
			return daneIdentyfikacyjne;
		}

		@Override
		public TAdres2 getAdres()
		{
			if ( adres == null )
			{
				adres = new TAdres2();
			}
			return adres;
		}

		@Override
		public TAdres2 getAdresKoresp()
		{
			if ( adresKoresp == null )
			{
				adresKoresp = new TAdres2();
			}
			return this.adresKoresp;
		}

	}

	@Override
	public FakturaV2.PodmiotUpowazniony getPodmiotUpowazniony()
	{
		if ( podmiotUpowazniony == null )
		{
			podmiotUpowazniony = new PodmiotUpowazniony();
		}
		return podmiotUpowazniony;
	}

	static class PodmiotUpowazniony extends FakturaV2.PodmiotUpowazniony
	{
		@Override
		public TPodmiot1 getDaneIdentyfikacyjne()
		{
			if ( daneIdentyfikacyjne == null )
			{
				daneIdentyfikacyjne = new TPodmiot1();
			}
			return this.daneIdentyfikacyjne;
		}

		@Override
		public TAdres2 getAdres()
		{
			if ( this.adres == null )
			{
				this.adres = new TAdres2();
			}
			return this.adres;
		}

		@Override
		public TAdres2 getAdresKoresp()
		{
			if ( this.adresKoresp == null )
			{
				this.adresKoresp = new TAdres2();
			}
			return this.adresKoresp;
		}
	}

	@Override
	public FakturaV2.Fa getFa()
	{
		if ( this.fa == null )
		{
			this.fa = new Fa();
		}
		return this.fa;
	}

	static class Fa extends FakturaV2.Fa
	{
		@Override
		public OkresFa getOkresFa()
		{
			if ( okresFa == null )
			{
				okresFa = new OkresFa();
			}
			return okresFa;
		}

		@Override
		public FakturaV2.Fa.Adnotacje getAdnotacje()
		{
			if ( adnotacje == null )
			{
				adnotacje = new Adnotacje();
			}
			return this.adnotacje;
		}

		static class Adnotacje extends FakturaV2.Fa.Adnotacje
		{
			@Override
			public Zwolnienie getZwolnienie()
			{
				if ( zwolnienie == null )
				{
					zwolnienie = new Zwolnienie();
				}
				return zwolnienie;
			}

			@Override
			public NoweSrodkiTransportu getNoweSrodkiTransportu()
			{
				if ( noweSrodkiTransportu == null )
				{
					noweSrodkiTransportu = new NoweSrodkiTransportu();
				}
				return noweSrodkiTransportu;
			}

			@Override
			public PMarzy getPMarzy()
			{
				if ( pMarzy == null )
				{
					pMarzy = new PMarzy();
				}
				return pMarzy;
			}

			/**
			 * Appends elementCount new empty entries to the list in noweSrodkiTransportu. It reads
			 * the field directly, so getNoweSrodkiTransportu must be called first. A count of zero
			 * or less adds nothing, and a second call appends more entries rather than resizing,
			 * e.g. 2 then 3 gives 5.
			 */
			public void prepareListNoweSrodkiTransportu( int elementCount )
			{
				IntStream.range( 0, elementCount ).forEach( i -> noweSrodkiTransportu.nowySrodekTransportu.add(
						new NoweSrodkiTransportu.NowySrodekTransportu() ) );
			}
		}

		@Override
		public FakturaV2.Fa.Podmiot1K getPodmiot1K()
		{
			if ( podmiot1K == null )
			{
				podmiot1K = new Podmiot1K();
			}
			return podmiot1K;
		}

		static class Podmiot1K extends FakturaV2.Fa.Podmiot1K
		{
			@Override
			public TPodmiot1 getDaneIdentyfikacyjne()
			{
				if ( daneIdentyfikacyjne == null )
				{
					daneIdentyfikacyjne = new TPodmiot1();
				}
				return this.daneIdentyfikacyjne;
			}

			@Override
			public TAdres2 getAdres()
			{
				if ( this.adres == null )
				{
					this.adres = new TAdres2();
				}
				return this.adres;
			}
		}

		@Override
		public List<FakturaV2.Fa.Podmiot2K> getPodmiot2K()
		{
			if ( podmiot2K == null )
			{
				// Wraps one lazy Podmiot2K in an immutable singleton list. Entries cannot be added
				// or removed through this list, so only that single entry is reachable here.
				podmiot2K = Collections.singletonList( new Podmiot2K() );
			}
			return podmiot2K;
		}

		static class Podmiot2K extends FakturaV2.Fa.Podmiot2K
		{
			@Override
			public TPodmiot2 getDaneIdentyfikacyjne()
			{
				if ( daneIdentyfikacyjne == null )
				{
					daneIdentyfikacyjne = new TPodmiot2();
				}
				return daneIdentyfikacyjne;
			}

			@Override
			public TAdres2 getAdres()
			{
				if ( adres == null )
				{
					adres = new TAdres2();
				}
				return adres;
			}

		}

		@Override
		public Rozliczenie getRozliczenie()
		{
			if ( rozliczenie == null )
			{
				rozliczenie = new Rozliczenie();
			}
			return rozliczenie;
		}

		@Override
		public FakturaV2.Fa.Platnosc getPlatnosc()
		{
			if ( platnosc == null )
			{
				platnosc = new Platnosc();
			}
			return platnosc;
		}

		/**
		 * Only the discount part is created on demand. Other payment fields keep the base class
		 * behaviour.
		 */
		static class Platnosc extends FakturaV2.Fa.Platnosc
		{
			@Override
			public Skonto getSkonto()
			{
				if ( skonto == null )
				{
					skonto = new Skonto();
				}
				return skonto;
			}
		}

		@Override
		public WarunkiTransakcji getWarunkiTransakcji()
		{
			if ( warunkiTransakcji == null )
			{
				warunkiTransakcji = new WarunkiTransakcji();
			}
			return warunkiTransakcji;
		}

		@Override
		public Zamowienie getZamowienie()
		{
			if ( zamowienie == null )
			{
				zamowienie = new Zamowienie();
			}
			return zamowienie;
		}
	}

	/**
	 * The footer is created lazily like the other top-level parts, while the header is built in
	 * the constructor.
	 */
	@Override
	public Stopka getStopka()
	{
		if ( this.stopka == null )
		{
			this.stopka = new Stopka();
		}
		return this.stopka;
	}
}
