/*
 * Defines a data chooser that lists accounting accounts from an Enova web service and returns one
 * page of them. definition registers the chooser id, the optional search parameters, the filter
 * and sort settings with their defaults, a configId parameter with no default, and four output
 * columns. At query time data builds request parameters from those values, selects the service
 * configuration and fetches the accounts. It turns each account into a map keyed by the column ids
 * and hands the list to DCUtils for filtering, sorting and paging before filling the result. Any
 * exception is logged with its message and thrown again.
 */
package com.valdador.plugin.cpk.enova.datachooser;

import com.valdador.plugin.cpk.enova.categories.Categories;
import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.accountingrecords.dto.GetKontaKsiegoweParams;
import com.valdador.plugin.cpk.enova.webservice.accountingrecords.dto.GetResultKontaKsiegowe;
import com.valdador.plugin.cpk.enova.webservice.accountingrecords.enums.Rodzaj2Konta;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserContext;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@DataChooser
@ComponentsFormScript("/scripts/dpwe/dc.accountingrecords.form.js")
public class GetAccountingRecordsDC {

	private static final Logger log = LoggerFactory.getLogger(GetAccountingRecordsDC.class);
	
	/**
	 * The shared service has its configuration switched by setConfiguration before each request.
	 */
	@Autowired
	private EnovaService enovaService;
	
	@Define
	public void definition(DataChooserDefinitionBuilder builder) {
		// The mapping ids must equal the keys put into each row map in data; the default sortBy
		// "id" and any filterBy entries refer to those same keys.
		builder
		.id("enova.accountingrecords.dc")
		.name("dc.enova.accountingrecords.name")
		.description("dc.enova.accountingrecords.desc")
		.category(Categories.CPK_ENOVA)
		.icon(SilkIconPack.TABLE)
		.parameter()
			.id("symbolOkresuObrachunkowego")
			.name("SymbolOkresuObrachunkowego")
			.type(Types.STRING)
			.optional()
			.create()
		.parameter()
			.id("symbolKonta")
			.name("SymbolKonta")
			.type(Types.STRING)
			.optional()
			.create()
		.parameter()
			.id("nazwa")
			.name("Nazwa")
			.type(Types.STRING)
			.optional()
			.create()
		.parameter()
			.id("rodzaj2")
			.name("Rodzaj2")
			.type(Types.STRING)
			.optional()
			.create()
		.parameter()
			.id("filterBy")
			.name("dc.filterBy.name")
			.type(Types.STRING_ARRAY)
			.optional()
			.create()
		.parameter()
			.id("sortBy")
			.name("dc.sortBy.name")
			.type(Types.STRING)
			.defaultValue("id")
			.optional()
			.create()
		.parameter()
			.id("sortDirection")
			.name("dc.sortDirection.name")
			.type(Types.STRING)
			.defaultValue("ASC")
			.optional()
			.create()
		.parameter()
			.id("configId")
			.name("enova.param.configId.name")
			.description("enova.param.configId.desc")
			.type(Types.STRING)
			.create()
		.mapping().id("id").name("ID").create()
		.mapping().id("nazwa").name("Nazwa").create()
		.mapping().id("rodzaj2").name("Rodzaj2").create()
		.mapping().id("symbol").name("Symbol").create()
		.enableCustomMappings();
	}

	public void data(ComponentQueryData queryData, DataChooserResult result, ActivityContextMap contextMap,
			DataChooserContext dcContext, @Param String symbolOkresuObrachunkowego, @Param String symbolKonta,
			@Param String nazwa, @Param String rodzaj2, @Param String[] filterBy, @Param String sortBy,
			@Param String sortDirection, @Param String configId) throws IOException {

		try {
			GetKontaKsiegoweParams param = new GetKontaKsiegoweParams();
			param.setNazwa(nazwa);
			param.setSymbolKonta(symbolKonta);
			param.setSymbolOkresuObrachunkowego(symbolOkresuObrachunkowego);
			// A blank rodzaj2 leaves the kind unset. Any other value must exactly match a
			// Rodzaj2Konta constant name, or valueOf throws IllegalArgumentException, which the
			// catch below logs and rethrows.
			if (StringUtils.isNotBlank(rodzaj2)) {
				param.setRodzaj2(Rodzaj2Konta.valueOf(rodzaj2));
			}
			
			// Runs before the request so that the request uses the configuration chosen by
			// configId.
			enovaService.setConfiguration(configId);
			GetResultKontaKsiegowe response = enovaService.getAccountingRecords(param);
			
			// When the response is null or reports failure, result is never set.
			if (response != null) {
				log.info(response.getLog());
				if (response.getSuccess()) {
					// Null entries are dropped, and each account becomes a map under the keys id,
					// nazwa, rodzaj2 and symbol.
					List<Map<String, Object>> data = response.getKontaKsiegowe().stream()
				        .filter(Objects::nonNull)
				        .map(item -> {
				            Map<String, Object> map = new HashMap<>();
				            map.put("id", item.getID());
				            map.put("nazwa", item.getNazwa());
				            map.put("rodzaj2", item.getRodzaj2());
				            map.put("symbol", item.getSymbol());
				            
				            return map;
				        })
				        .collect(Collectors.toList());
					
					// DCUtils changes this list in place; getTotal returns the filtered count
					// before paging, while getData holds only the current page.
					DCUtils dcUtils = new DCUtils(data);
					dcUtils.processData(queryData, filterBy, sortBy, sortDirection);
					result.setData(dcUtils.getData());
					result.setTotal(dcUtils.getTotal());
				}
			}
		} catch(Exception e) {
			// Only the message is logged before the same exception propagates to the caller.
			log.error(e.getMessage());
			throw e;
		}
	}

}
