/*
 * Reads a SimpleSQLFilter through a separate HibernateAwareObjectMapper, then replaces placeholder
 * values in expression filters. "currentuser()" becomes the logged user from SystemContext.
 * "now()" becomes the current Date. Any other value containing "now()" is parsed as a JSON array
 * of two date strings and becomes a list of two Dates.
 */
package com.valdador.plugin.plusproject.core.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.search.sql.SimpleSQLFilter;
import com.valdador.plugin.plusproject.web.cfg.HibernateAwareObjectMapper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class SimpleSQLFilterDeserializer extends JsonDeserializer<SimpleSQLFilter> {

	
	private ObjectMapper om = new HibernateAwareObjectMapper(null);
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SystemContext ctx;
	
	/**
	 * 
	 * @param ctx - system context to provide logged user id
	 */
	public SimpleSQLFilterDeserializer(SystemContext ctx) {
		this.ctx = ctx;
	}
	
	@Override
	public SimpleSQLFilter deserialize(JsonParser jsonParser,
			DeserializationContext deserializationContext) throws IOException,
			JsonProcessingException {
		
		// initial deserialization
		SimpleSQLFilter filter = om.readValue(jsonParser, SimpleSQLFilter.class);
		
		// An expression filter's value must be a String, or the cast fails. Both translators test
		// the original string, so a value replaced by the user step is not re-read by the date
		// step.
		if ( filter.isExpressionFilter() ) {
			String value = (String) filter.getValue();
			translateCurrentUser(filter, value);
			translateCurrentDate(filter, value);
		}
		
		return filter;
	}
	
	
	private void translateCurrentDate(SimpleSQLFilter filter, String value) throws JsonParseException, JsonMappingException, IOException {
		if ( value.equals("now()") ) {
			filter.setValue(new Date());
		}
		else if ( value.contains("now()") ) {
			// date range given as a JSON array of two dates
			String[] d = om.readValue(value.toString(), String[].class);
			// Only the first two array elements are used, and fewer than two throws. For example,
			// "now()" with a second element in yyyy-MM-dd form yields the current Date followed by
			// that day at midnight.
			filter.setValue(Arrays.asList(translateDate(d[0]), translateDate(d[1])));
		}
	}
	
	private void translateCurrentUser(SimpleSQLFilter filter, String value) {
		if ( value.equals("currentuser()") ) filter.setValue(ctx.getLoggedUser());
	}
	
	private Date translateDate(String date) {
		if ( date.equals("now()") ) {
			return new Date();
		}
		else return parseDate(date);
	}
	
	private Date parseDate(String date) {
		try {
			// Text that does not parse is rethrown as a RuntimeException, which aborts
			// deserialisation of the whole filter.
			return sdf.parse(date);
		}
		catch(ParseException e) { throw new RuntimeException(e); }
	}

}
