/*
 * Static helpers for converting text values, plus one workflow side effect. Date strings are
 * reformatted by finding which fixed pattern parses them, then reparsing with it. Amount lists
 * become two-decimal grouped text. Numeric text containing spaces is read as a double or int, with
 * null or blank meaning zero. addCommentToActivity writes a timestamped note through the workflow
 * comment service.
 */
package com.valdador.lm;

import com.valdador.cuf.math.MathFunctions;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ClientTools {

	private static Logger log = Logger.getLogger(ClientTools.class);

	public static String changeDateFormat( String sDate, String newFormat )
	{
		// When no pattern matches or parsing fails, the input comes back unchanged, so the caller
		// cannot tell it apart from a converted date.
		String format = getDateFormat( sDate );
		String sDateToSet = sDate;
		if( format != null && format.isEmpty() == false )
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat( format );
			Date date = null;
			try
			{
				date = dateFormat.parse( sDate );
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
			SimpleDateFormat dateFormatToSet = new SimpleDateFormat( newFormat );
			if( date!= null )
			{
				sDateToSet = dateFormatToSet.format( date );
			}
		}
		return sDateToSet;		
	}

	/**
	 * Returns the first pattern in list order that parses strictly, or null; parse accepts a
	 * leading match, so "05.03.2024" yields "dd.MM.yyyy", which is listed before "dd.MM.yy".
	 */
	public static String getDateFormat( String data )
	{
		SimpleDateFormat sdf = new SimpleDateFormat();
		String[] formats =
		{ 
			"dd-MM-yyyy", "dd-MMMM-yyyy", "dd.MM.yyyy", "dd.MM.yy", "dd/MM/yyyy",
			"yyyy-MM-dd", "yyyy-MMMM-dd", "yyyy.MM.dd", "yy.MM.dd", "yyyy/MM/dd" 
		};
		for (String format : formats) 
		{
			sdf.applyPattern( format );
			sdf.setLenient( false );
			try
			{
				sdf.parse( data );
			}
			catch ( Exception e )
			{
				continue;
			}
			return format;
		}
		return null;
	}

	/**
	 * Maps each Polish diacritic to its base letter, keeping case, and deletes & * % # @.
	 */
	public static String removePolishCharacters(String t)
	{
		return t.replace( "ą", "a" )
				.replace( "Ą", "A" )
				.replace( "ę", "e" )
				.replace( "Ę", "E" )
				.replace( "ś", "s" )
				.replace( "Ś", "S" )
				.replace( "ż", "z" )
				.replace( "Ż", "Z" )
				.replace( "ć", "c" )
				.replace( "Ć", "C" )
				.replace( "ź", "z" )
				.replace( "Ź", "Z" )
				.replace( "ń", "n" )
				.replace( "Ń", "N" )
				.replace( "ó", "o" )
				.replace( "Ó", "O" )
				.replace( "ł", "l" )
				.replace( "Ł", "L" )
				.replace( "&", "" )
				.replace( "*", "" )
				.replace( "%", "" )
				.replace( "#", "" )
				.replace( "@", "" );
	}

	/**
	 * Each amount goes through MathFunctions.round with 2 places and is printed with at least two
	 * decimals, space grouping and a dot; blank or null input is returned as is.
	 */
	public static String changeDoubleFormat( String sIn )
	{
		if (StringUtils.isNotBlank(sIn))
		{
			DecimalFormat twoDForm = new DecimalFormat( "# ###.##;-# ###.##" );
			twoDForm.setMinimumFractionDigits( 2 );
			twoDForm.setGroupingUsed( true );
			twoDForm.setGroupingSize( 3 );
			DecimalFormatSymbols symbols = twoDForm.getDecimalFormatSymbols();
			symbols.setGroupingSeparator( ' ' );
			symbols.setDecimalSeparator( '.' );
			twoDForm.setDecimalFormatSymbols( symbols );
			// split drops trailing empties, so "1;;2" gives three amounts with the middle one as
			// zero, but "1;;" gives only one.
			String[] sAmount = sIn.split( ";" );
			sIn = "";
			for( String amount : sAmount )
			{
				if( amount.compareToIgnoreCase( "" ) != 0 )
				{
					double tmp = Double.valueOf( amount );
					tmp = MathFunctions.round( tmp, 2 );
					sIn = sIn + twoDForm.format( tmp ) + ";";
				}
				else
				{
					double tmp = Double.valueOf( (double)0 );
					sIn = sIn + twoDForm.format( tmp ) + ";";
				}
			}
			sIn = sIn.substring( 0, sIn.length()-1 );
		}
		return sIn;
	}

	/**
	 * The comment is stamped with the current time in milliseconds and user "admin"; any failure
	 * is only logged, so callers never learn of it.
	 */
	public static void addCommentToActivity( String sProcessId, String sActivityId, String msg )
	{
		try
		{
			log.trace( "************************* addCommentToActivity() ********************" );
		
			Date dDate = new Date();
			Long lTime = dDate.getTime();
			
			CommentService cs = ServiceFactory.getCommentService();
			Comment comment = new Comment();
			comment.setActivityId( sActivityId );
			comment.setProcessId( sProcessId );
			comment.setTimestamp( lTime );
			comment.setUserId( "admin" );
			comment.setComment( msg );
			
			cs.createComment( comment );
			
		}
		catch( Exception e )
		{
			log.error(e.getMessage(), e);
		}
		
	}

	/**
	 * Spaces are removed first: "1 234.5" gives 1234.5, null or blank gives 0.0, and "1,5" throws
	 * NumberFormatException.
	 */
	public static double changeStringToDouble( String sValue )
	{
		double fKwota = 0.00;
		if (sValue != null)
		{
			sValue = sValue.replace( " ", "" );
			if (sValue.compareTo( "" ) == 0)
			{
				fKwota = 0.00;
			} else
			{
				fKwota = Double.valueOf( sValue );
			}
		}
		return fKwota;
	}
	
	/**
	 * Same rules for int: "1 000" gives 1000, while "12.5" throws NumberFormatException.
	 */
	public static int changeStringToInteger( String sValue )
	{
		int fKwota = 0;
		if (sValue != null)
		{
			sValue = sValue.replace( " ", "" );
			if (sValue.compareTo( "" ) == 0)
			{
				fKwota = 0;
			} else
			{
				fKwota = Integer.valueOf( sValue );
			}
		}
		return fKwota;
	}

}
