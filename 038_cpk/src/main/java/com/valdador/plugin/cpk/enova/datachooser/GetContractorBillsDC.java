/*
 * Defines a data chooser that lists contractors' bank accounts from an Enova web service, with one
 * row for each pair of contractor and account. definition registers the search parameters, the
 * filter and sort settings, a configId parameter with no default, and the output columns. data
 * sends the search values to the service. For each contractor it joins the contractor's fields
 * with each non-null account into one flat map, so a contractor with three accounts yields three
 * rows and one with no accounts yields none. The rows then pass through DCUtils for filtering,
 * sorting and paging before the result is filled, and exceptions are logged and rethrown.
 */
package com.valdador.plugin.cpk.enova.datachooser;

import com.valdador.plugin.cpk.enova.categories.Categories;
import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.FormaPlatnosciDTO;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.GetListaKontrahentowParams;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.GetResultListaKontrahentow;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.KontrahentDTO;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.RachunekBankowyDTO;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@DataChooser
@ComponentsFormScript("/scripts/dpwe/dc.contractor_bills.form.js")
public class GetContractorBillsDC {

	private static final Logger log = LoggerFactory.getLogger(GetContractorBillsDC.class);

	/**
	 * The service configuration is switched by setConfiguration on every call, before the request.
	 */
	@Autowired
	private EnovaService enovaService;

	@Define
	public void definition(DataChooserDefinitionBuilder builder) {
		// Each mapping id must match a key written by buildContractorsMap or buildBillsMap; the
		// default sortBy "id" sorts by contractor ID, so rows of one contractor tie.
		builder
		.id("enova.contractor_bills.dc")
		.name("dc.enova.contractor_bills.name")
		.description("dc.enova.contractor_bills.desc")
		.category(Categories.CPK_ENOVA)
		.icon(SilkIconPack.PAGE_WHITE_EXCEL)
		.parameter()
			.id("euvat")
			.name("EuVAT")
			.type(Types.STRING)
			.optional()
			.create()
		.parameter()
			.id("pesel")
			.name("PESEL")
			.type(Types.STRING)
			.optional()
			.create()
		.parameter()
			.id("kod")
			.name("Kod")
			.type(Types.STRING)
			.optional()
			.create()
		.parameter()
			.id("miejscowosc")
			.name("Miejscowość")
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
		.mapping().id("rachunek_id").name("Rachunek_ID").create()
		.mapping().id("rachunek_blokada").name("Rachunek_Blokada").create()
		.mapping().id("rachunek_domyslne").name("Rachunek_Domyślne").create()
		.mapping().id("rachunek_kod_banku").name("Rachunek_Kod_banku").create()
		.mapping().id("rachunek_kraj").name("Rachunek_Kraj").create()
		.mapping().id("rachunek_numer").name("Rachunek_Numer").create()
		.mapping().id("rachunek_swift").name("Rachunek_SWIFT").create()
		.mapping().id("id").name("ID").create()
		.mapping().id("kod").name("Kod").create()
		.mapping().id("blokada_sprzedazy").name("Blokada sprzedaży").create()
		.mapping().id("krs").name("KRS").create()
		.mapping().id("euvat").name("EuVAT").create()
		.mapping().id("nazwa").name("Nazwa").create()
		.mapping().id("odzial").name("Odział").create()
		.mapping().id("pesel").name("PESEL").create()
		.mapping().id("regon").name("REGON").create()
		.mapping().id("status_podmiotu").name("Status podmiotu").create()
		.mapping().id("uwagi").name("Uwagi").create()
		.mapping().id("forma_platnosci_blokada").name("FormaPłatności_Blokada").create()
		.mapping().id("forma_platnosci_nazwa").name("FormaPłatności_Nazwa").create()
		.mapping().id("forma_platnosci_termin_dni").name("FormaPłatnościTermin_dni").create()
		.enableCustomMappings();
	}

	public void data(ComponentQueryData queryData, DataChooserResult result, ActivityContextMap contextMap,
			DataChooserContext dcContext, @Param String[] filterBy, @Param String sortBy, @Param String sortDirection,
			@Param String euvat, @Param String kod, @Param String miejscowosc, @Param String nazwa, @Param String pesel,
			@Param String configId) throws IOException {
		try {
			GetListaKontrahentowParams param = new GetListaKontrahentowParams();
			param.setEuVAT(euvat);
			param.setKod(kod);
			param.setMiejscowosc(miejscowosc);
			param.setNazwa(nazwa);
			param.setPESEL(pesel);

			// Selects the configuration named by configId before the contractors are fetched.
			enovaService.setConfiguration(configId);
			GetResultListaKontrahentow response = enovaService.getContractors(param);
			// A null or failed response leaves result unset.
			if (response != null) {
				log.info(response.getLog());
				if (response.getSuccess()) {
					List<Map<String, Object>> data = response.getKontrahenci().stream().filter(Objects::nonNull)
							.flatMap(contractor -> {
								List<Map<String, Object>> listMaps = new ArrayList<>();
								List<RachunekBankowyDTO> bills = contractor.getRachunki();
								if (bills != null && !bills.isEmpty()) {
									for (RachunekBankowyDTO bill : bills) {
										// Null accounts are skipped, so buildBillsMap never
										// receives null.
										if (bill == null) {
											continue;
										}

										Map<String, Object> map = new HashMap<>();

										// Contractor fields go in first and account fields second.
										// Their keys never collide because every account key
										// carries the rachunek_ prefix.
										buildContractorsMap(contractor, map);

										buildBillsMap(bill, map);
										listMaps.add(map);
									}
								}
								return listMaps.stream();
							}).collect(Collectors.toList());

					// The total is the number of account rows after filtering, not the number of
					// contractors.
					DCUtils dcUtils = new DCUtils(data);
					dcUtils.processData(queryData, filterBy, sortBy, sortDirection);
					result.setData(dcUtils.getData());
					result.setTotal(dcUtils.getTotal());
				}
			}
		} catch (Exception e) {
			// Only the message is logged before the same exception propagates to the caller.
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Copies the account fields under rachunek_-prefixed keys that match the rachunek_ mapping ids
	 * in definition.
	 */
	private void buildBillsMap(RachunekBankowyDTO bill, Map<String, Object> map) {
		map.put("rachunek_blokada", bill.getBlokada());
		map.put("rachunek_domyslne", bill.getDomyslne());
		map.put("rachunek_id", bill.getID());
		map.put("rachunek_kod_banku", bill.getKodBanku());
		map.put("rachunek_kraj", bill.getKraj());
		map.put("rachunek_numer", bill.getNumer());
		map.put("rachunek_swift", bill.getSWIFT());

	}

	/**
	 * Writes contractor fields under the mapping ids; status_podmiotu is stored as the enum
	 * constant name, so it sorts and filters as text.
	 */
	private void buildContractorsMap(KontrahentDTO contractor, Map<String, Object> map) {
		map.put("id", contractor.getID());
		map.put("kod", contractor.getKod());
		map.put("blokada_sprzedazy", contractor.getBlokadaSprzedazy());
		map.put("krs", contractor.getKRS());
		map.put("euvat", contractor.getEuVAT());
		map.put("nazwa", contractor.getNazwa());
		map.put("odzial", contractor.getOddzial());
		map.put("pesel", contractor.getPESEL());
		map.put("regon", contractor.getREGON());
		map.put("status_podmiotu", contractor.getStatusPodmiotu().name());
		map.put("uwagi", contractor.getUwagi());

		FormaPlatnosciDTO payment = contractor.getFormaPlatnosci();
		// With no payment form, the three payment columns hold empty strings instead of null, so a
		// query such as "nu" does not match them through the text "null" that String.valueOf makes
		// during filtering.
		boolean isNullObj = payment == null;
		map.put("forma_platnosci_blokada", isNullObj ? "" : payment.getBlokada());
		map.put("forma_platnosci_nazwa", isNullObj ? "" : payment.getNazwa());
		map.put("forma_platnosci_termin_dni", isNullObj ? "" : payment.getTerminDni());

	}
}
