/*
 * Builds a cost document from workflow parameters and sends it as an update through EnovaService.
 * The outcome is written back to output parameters. definition declares the inputs, the outputs
 * and the configId, and execute reads them through buildDto. buildDto copies the single-valued
 * fields and then calls one builder per row group: VAT items, analytic description and payments.
 * Each row builder treats its group of array parameters as parallel columns, where index i across
 * all arrays forms row i. A group with no rows becomes null rather than an empty list. The service
 * is configured from configId before the update call is made on that same injected instance.
 */
package com.valdador.plugin.cpk.enova.autotask;

import com.valdador.plugin.cpk.enova.categories.Categories;
import com.valdador.plugin.cpk.enova.tools.Functions;
import com.valdador.plugin.cpk.enova.webservice.EnovaService;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.CurrencyDTO;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.DokumentKosztowyDTO;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.ElemOpisuAnlitycznego;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.FeatureDTO;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.Platnosc;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.PodmiotKod;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.PozycjaVAT;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.RachunekDTO;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.UpdateResult;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.enums.OdliczeniaVAT;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.enums.RodzajPodmiotu;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.enums.RodzajZakupuVAT;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.enums.StatusPodmiotu;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.ComponentDefinitionBuilder;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript("/scripts/dpwe/app.updatecostdocument.form.js")
public class UpdateDokumentKosztowyApp {

	private static final Logger log = LoggerFactory.getLogger(UpdateDokumentKosztowyApp.class);
	
    /**
     * Injected service shared by this application's calls; execute sets its configuration on each
     * call before using it, so a call never relies on a configuration left by an earlier one.
     */
    @Autowired
    private EnovaService enovaService;
    
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// Parameters without optional() are required: the five dates, rodzajPodmiotu,
		// statusPodmiotu, podlegaVat and configId. Each array parameter is one column of a row
		// group, and the builders pair values by index. For example, opisAnalitycznySymbol[1] and
		// opisAnalitycznyKwotaWartosc[1] describe the same analytic row. The four output
		// parameters are filled by execute rather than read by it.
		ComponentDefinitionBuilder componentBuilder = builder //
				.id("enova.updatecostdocument.app") //
				.name("enova.updatecostdocument.app.name") //
				.category(new Category[]{Categories.CPK_ENOVA}) //
				.icon(SilkIconPack.DATABASE) //
				//PARAMS
				.parameter()
					.id("dataEwidencji")
					.name("enova.updatecostdocument.param.dataEwidencji.name")
					.type(Types.DATE)
					.create()
				.parameter()
					.id("dataWplywu")
					.name("enova.updatecostdocument.param.dataWplywu.name")
					.type(Types.DATE)
					.create()					
				.parameter()
					.id("dataWystawienia")
					.name("enova.updatecostdocument.param.dataWystawienia.name")
					.type(Types.DATE)
					.create()
				.parameter()
					.id("dataOperacji")
					.name("enova.updatecostdocument.param.dataOperacji.name")
					.type(Types.DATE)
					.create()
				.parameter()
					.id("dataZaewidencjonowaniaVat")
					.name("enova.updatecostdocument.param.dataZaewidencjonowaniaVat.name")
					.type(Types.DATE)
					.create()
				.parameter()
					.id("definicja")
					.name("enova.updatecostdocument.param.definicja.name")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("numerDokumentu")
					.name("enova.updatecostdocument.param.numerDokumentu.name")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("numerDodatkowy")
					.name("enova.updatecostdocument.param.numerDodatkowy.name")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("numerKorygowanego")
					.name("enova.updatecostdocument.param.numerKorygowanego.name")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("rodzajPodmiotu")
					.name("enova.updatecostdocument.param.rodzajPodmiotu.name")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("statusPodmiotu")
					.name("enova.updatecostdocument.param.statusPodmiotu.name")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("opis")
					.name("enova.updatecostdocument.param.opis.name")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("kwotaBruttoSymbol")
					.name("enova.updatecostdocument.param.kwotaBruttoSymbol.name")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("kwotaBruttoWartosc")
					.name("enova.updatecostdocument.param.kwotaBruttoWartosc.name")
					.type(Types.FLOAT)
					.optional()
					.create()
				.parameter()
					.id("podlegaVat")
					.name("enova.updatecostdocument.param.podlegaVat.name")
					.type(Types.BOOLEAN)
					.create()
				.parameter()
					.id("podmiotKod")
					.name("enova.updatecostdocument.param.podmiotKod.name")
					.type(Types.STRING)
					.optional()
					.create()
				//dokument kosztowy #records pozycje dokumentu (Opis analityczny)
				.parameter()
					.id("opisAnalitycznyData")
					.name("enova.updatecostdocument.param.opisAnalitycznyData.name")
					.type(Types.DATE_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyNumerKont")
					.name("enova.updatecostdocument.param.opisAnalitycznyNumerKont.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznySymbol")
					.name("enova.updatecostdocument.param.opisAnalitycznySymbol.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyWymiar")
					.name("enova.updatecostdocument.param.opisAnalitycznyWymiar.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyKwotaSymbol")
					.name("enova.updatecostdocument.param.opisAnalitycznyKwotaSymbol.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyKwotaWartosc")
					.name("enova.updatecostdocument.param.opisAnalitycznyKwotaWartosc.name")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyKwotaDodatkowaSymbol")
					.name("enova.updatecostdocument.param.opisAnalitycznyKwotaDodatkowaSymbol.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyKwotaDodatkowaWartosc")
					.name("enova.updatecostdocument.param.opisAnalitycznyKwotaDodatkowaWartosc.name")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyOpis")
					.name("enova.updatecostdocument.param.opisAnalitycznyOpis.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyObiekt")
					.name("enova.updatecostdocument.param.opisAnalitycznyObiekt.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyFeaturesTax")
					.name("enova.updatecostdocument.param.opisAnalitycznyFeaturesTax.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyFeaturesNrProjektu")
					.name("enova.updatecostdocument.param.opisAnalitycznyFeaturesNrProjektu.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyFeaturesNrZadaniaZKartyProjektu")
					.name("enova.updatecostdocument.param.opisAnalitycznyFeaturesNrZadaniaZKartyProjektu.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyFeaturesRodzajFinasowania")
					.name("enova.updatecostdocument.param.opisAnalitycznyFeaturesRodzajFinasowania.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyFeaturesMPK")
					.name("enova.updatecostdocument.param.opisAnalitycznyFeaturesMPK.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("opisAnalitycznyFeaturesIdentyfikatorUmowy")
					.name("enova.updatecostdocument.param.opisAnalitycznyFeaturesIdentyfikatorUmowy.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				//dokument kosztowy #records PozycjeVAT
				.parameter()
					.id("pozycjeVatDefinicjaStawki")
					.name("enova.updatecostdocument.param.pozycjeVatDefinicjaStawki.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("pozycjeVatStawkaVat")
					.name("enova.updatecostdocument.param.pozycjeVatStawkaVat.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("pozycjeVatStawkaVatNettoSymbol")
					.name("enova.updatecostdocument.param.pozycjeVatStawkaVatNettoSymbol.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("pozycjeVatStawkaVatNettoWartosc")
					.name("enova.updatecostdocument.param.pozycjeVatStawkaVatNettoWartosc.name")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("pozycjeVatStawkaVatVATSymbol")
					.name("enova.updatecostdocument.param.pozycjeVatStawkaVatVATSymbol.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("pozycjeVatStawkaVatVATWartosc")
					.name("enova.updatecostdocument.param.pozycjeVatStawkaVatVATWartosc.name")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("pozycjeVatStawkaVatOdliczanieVat")
					.name("enova.updatecostdocument.param.pozycjeVatStawkaVatOdliczanieVat.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("pozycjeVatStawkaVatRodzajZakupuVat")
					.name("enova.updatecostdocument.param.pozycjeVatStawkaVatRodzajZakupuVat.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				//dokument kosztowy #records Platnosci
				.parameter()
					.id("platnosciEwdidencjaSP")
					.name("enova.updatecostdocument.param.platnosciEwdidencjaSP.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciSposobZaplaty")
					.name("enova.updatecostdocument.param.platnosciSposobZaplaty.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciRachunekKraj")
					.name("enova.updatecostdocument.param.platnosciRachunekKraj.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciRachunekNumer")
					.name("enova.updatecostdocument.param.platnosciRachunekNumer.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciOpis")
					.name("enova.updatecostdocument.param.platnosciOpis.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciTermin")
					.name("enova.updatecostdocument.param.platnosciTermin.name")
					.type(Types.DATE_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciTerminDni")
					.name("enova.updatecostdocument.param.platnosciTerminDni.name")
					.type(Types.INTEGER_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciKwotaWartosc")
					.name("enova.updatecostdocument.param.platnosciKwotaWartosc.name")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciKwotaSymbol")
					.name("enova.updatecostdocument.param.platnosciKwotaSymbol.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciKwotaMPPWartosc")
					.name("enova.updatecostdocument.param.platnosciKwotaMPPWartosc.name")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciKwotaMPPSymbol")
					.name("enova.updatecostdocument.param.platnosciKwotaMPPSymbol.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciKurs")
					.name("enova.updatecostdocument.param.platnosciKurs.name")
					.type(Types.FLOAT_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciBlokadaPrzelewow")
					.name("enova.updatecostdocument.param.platnosciBlokadaPrzelewow.name")
					.type(Types.BOOLEAN_ARRAY)
					.optional()
					.create()
				.parameter()
					.id("platnosciPodmiotKod")
					.name("enova.updatecostdocument.param.platnosciPodmiotKod.name")
					.type(Types.STRING_ARRAY)
					.optional()
					.create()
				//OUTPUTS
				.parameter()
					.id("outputSuccess")
					.name("Success")
					.type(Types.BOOLEAN)
					.optional()
					.create()
				.parameter()
					.id("outputId")
					.name("ID")
					.type(Types.INTEGER)
					.optional()
					.create()
				.parameter()
					.id("outputKod")
					.name("Kod")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("outputDesc")
					.name("Description")
					.type(Types.STRING)
					.optional()
					.create()
				//CONFIG
	            .parameter()
		            .id("configId")
		            .name("enova.param.configId.name")
		            .description("enova.param.configId.desc")
		            .type(Types.STRING)
		        	.create();
	}
	
    /**
     * Runs one update: builds the DTO, configures the service, calls it, logs the result and
     * copies the outcome into the output parameters.
     */
    public void execute(ActivityContextMap activityContext, Parameters parameters) throws IOException {

		// The DTO is built before the service is touched, so a bad enum name or other parameter
		// error is thrown before any configuration change or remote call.
		DokumentKosztowyDTO param = buildDto(parameters);
		
		// configId is a required parameter and selects the configuration the service uses for this
		// update.
		String configId = parameters.get("configId", String.class);
		
		// Must come before updateDokumentKosztowy, since the update is issued on the same service
		// instance this call configures.
		enovaService.setConfiguration(configId);
		UpdateResult result = enovaService.updateDokumentKosztowy(param);
		log.info("OUTPUT");
		log.info(result.toString());
		// Success and description are written on every call, so a failed update still reports its
		// description to the workflow.
		Functions.setVariableValue(parameters, "outputSuccess", result.getSuccess());
		Functions.setVariableValue(parameters, "outputDesc", result.getDescription());
		// Boolean.TRUE.equals treats a null success the same as false. ID and code are read from
		// result.getData() only on success, so outputId and outputKod stay unset after a failed
		// update.
		if(Boolean.TRUE.equals(result.getSuccess())){
			Functions.setVariableValue(parameters, "outputId", result.getData().getID());
			Functions.setVariableValue(parameters, "outputKod", result.getData().getKod());
		}

	}

    /**
     * Builder method for DokumentKosztowyDTO
     * @param parameters
     * @return DokumentKosztowyDTO
     */
	private DokumentKosztowyDTO buildDto(Parameters parameters) {
		// Fills the document in a fixed sequence: dates, identifiers, party kind and status,
		// description, gross amount, VAT flag and party code, then the row lists.
		DokumentKosztowyDTO dto = new DokumentKosztowyDTO();
		// Each date goes through getDateTimeStr, so an unset date becomes null and a set one
		// becomes Joda's ISO year-month-day text.
		dto.setDataEwidencji(getDateTimeStr(parameters.get("dataEwidencji", LocalDate.class)));
		dto.setDataWplywu(getDateTimeStr(parameters.get("dataWplywu", LocalDate.class)));
		dto.setDataWystawienia(getDateTimeStr(parameters.get("dataWystawienia", LocalDate.class)));
		dto.setDataOperacji(getDateTimeStr(parameters.get("dataOperacji", LocalDate.class)));
		dto.setDataZaewidencjonowaniaVAT(getDateTimeStr(parameters.get("dataZaewidencjonowaniaVat", LocalDate.class)));
		dto.setDefinicja(parameters.get("definicja", String.class));
		dto.setNumerDokumentu(parameters.get("numerDokumentu", String.class));
		dto.setNumerDodatkowy(parameters.get("numerDodatkowy", String.class));
		dto.setNumerKorygowanego(parameters.get("numerKorygowanego", String.class));
		// rodzajPodmiotu and statusPodmiotu must exactly match an enum constant name. Enum.valueOf
		// throws IllegalArgumentException for an unknown name and NullPointerException for null,
		// and either aborts execute before the service is called.
		dto.setRodzajPodmiotu(RodzajPodmiotu.valueOf(parameters.get("rodzajPodmiotu", String.class)));
		dto.setStatusPodmiotu(StatusPodmiotu.valueOf(parameters.get("statusPodmiotu", String.class)));
		dto.setOpis(parameters.get("opis", String.class));
		// The gross amount exists only when kwotaBruttoWartosc is set. A symbol with no value
		// gives null, while a value with no symbol gives a CurrencyDTO with a null symbol.
		dto.setKwotaBrutto(buildCurrencyDTO(parameters.get("kwotaBruttoSymbol", String.class), 
				parameters.get("kwotaBruttoWartosc", Double.class)));
		dto.setPodlegaVAT(parameters.get("podlegaVat", Boolean.class));
		// Uses the overload that reads the named parameter itself; a blank or missing code leaves
		// the document's party code null.
		dto.setPodmiotKod(buildPodmiotKod("podmiotKod", parameters));
		// Each list builder returns null when its whole group of arrays is empty, so the DTO
		// carries null rather than an empty list for absent groups.
		dto.setPozycjeVAT(buildPozycjeVAT(parameters));
		dto.setOpisAnalityczny(buildOpisAnalityczny(parameters));
		dto.setFeatures(buildFeatures(parameters));
		dto.setPlatnosci(buildPlatnosci(parameters));
		return dto;
    	}
	
	/**
	 * Build method for list of Platnosc
	 * @param parameters
	 * @return List<Platnosc>
	 */
	private List<Platnosc> buildPlatnosci(Parameters parameters) {
		// Builds one Platnosc per row index across the fourteen payment columns.
		List<Platnosc> result = new ArrayList<>();
		String[] ewidencjaSP = parameters.get("platnosciEwdidencjaSP", String[].class);
		String[] sposobZaplaty = parameters.get("platnosciSposobZaplaty", String[].class);
		String[] rachunekKraj = parameters.get("platnosciRachunekKraj", String[].class);
		String[] rachunekNumer = parameters.get("platnosciRachunekNumer", String[].class);
		String[] opis = parameters.get("platnosciOpis", String[].class);
		LocalDate[] termin = parameters.get("platnosciTermin", LocalDate[].class);
		Long[] terminDni = parameters.get("platnosciTerminDni", Long[].class);
		Double[] kwotaWartosc = parameters.get("platnosciKwotaWartosc", Double[].class);
		String[] kwotaSymbol = parameters.get("platnosciKwotaSymbol", String[].class);
		Double[] kwotaMPPWartosc = parameters.get("platnosciKwotaMPPWartosc", Double[].class);
		String[] kwotaMPPSymbol = parameters.get("platnosciKwotaMPPSymbol", String[].class);
		Double[] kurs = parameters.get("platnosciKurs", Double[].class);
		String[] podmiotKod = parameters.get("platnosciPodmiotKod", String[].class);
		Boolean[] blokadaPrzelewow = parameters.get("platnosciBlokadaPrzelewow", Boolean[].class);
		
		//getting max array length for any of the arrays
		int arrayLength = 0;
		// Because the row count is the longest column, a short column does not truncate rows. For
		// example, three amounts and one description give three payments. For rows past a shorter
		// column's end, that column is read through Functions.getValueFromArray at an index it
		// does not have.
		arrayLength = Functions.maxLength(arrayLength, ewidencjaSP);
		arrayLength = Functions.maxLength(arrayLength, sposobZaplaty);
		arrayLength = Functions.maxLength(arrayLength, rachunekKraj);
		arrayLength = Functions.maxLength(arrayLength, rachunekNumer);
		arrayLength = Functions.maxLength(arrayLength, opis);
		arrayLength = Functions.maxLength(arrayLength, termin);
		arrayLength = Functions.maxLength(arrayLength, terminDni);
		arrayLength = Functions.maxLength(arrayLength, kwotaWartosc);
		arrayLength = Functions.maxLength(arrayLength, kwotaSymbol);
		arrayLength = Functions.maxLength(arrayLength, kwotaMPPWartosc);
		arrayLength = Functions.maxLength(arrayLength, kwotaMPPSymbol);
		arrayLength = Functions.maxLength(arrayLength, kurs);
		arrayLength = Functions.maxLength(arrayLength, podmiotKod);
		arrayLength = Functions.maxLength(arrayLength, blokadaPrzelewow);
		
		//No data
		if(arrayLength==0){
			// Returns null when every payment column is absent or empty.
			return null;
		}
		
		for(int i =0; i<arrayLength; i++)
		{
			Platnosc item = new Platnosc();
			item.setEwdidencjaSP(Functions.getValueFromArray(i, ewidencjaSP));
			item.setSposobZaplaty(Functions.getValueFromArray(i, sposobZaplaty));
			// A bank account is attached only when the row's account number is non-blank; a
			// country without a number gives no account.
			item.setRachunek(buildRachunekDTO(Functions.getValueFromArray(i, rachunekKraj), 
					Functions.getValueFromArray(i, rachunekNumer)));
			item.setOpis(Functions.getValueFromArray(i, opis));
			// The due date is stored as ISO text, or null when the row has no date.
			LocalDate terminDate = Functions.getValueFromArray(i, termin);
			item.setTermin(getDateTimeStr(terminDate));
			item.setTerminDni(Functions.getValueFromArray(i, terminDni));
			// Each amount depends only on its own value column. For example, symbol "PLN" with no
			// value gives no amount, and the same holds for the split-payment amount on the next
			// line.
			item.setKwota(buildCurrencyDTO(Functions.getValueFromArray(i, kwotaSymbol),Functions.getValueFromArray(i, kwotaWartosc)));
			item.setKwotaMPP(buildCurrencyDTO(Functions.getValueFromArray(i, kwotaMPPSymbol), Functions.getValueFromArray(i, kwotaMPPWartosc)));
			item.setKurs(Functions.getValueFromArray(i, kurs));
			// Uses the value overload of buildPodmiotKod, so a blank per-row code becomes null
			// instead of an empty PodmiotKod.
			item.setPodmiotKod(buildPodmiotKod(Functions.getValueFromArray(i, podmiotKod)));
			item.setBlokadaPrzelewow(Functions.getValueFromArray(i, blokadaPrzelewow));
			result.add(item);
		}	
		
		return result.isEmpty() ? null : result;	
	}

	
	/**
	 * Shared null-safe converter for every date field, in the document and in its rows alike; a
	 * null date maps to null and any other date to its toString.
	 */
	private String getDateTimeStr(LocalDate date){
		return date != null ? date.toString() : null;
	}
	
	/**
	 * Build method for list ot FeatureDTO
	 * @param parameters
	 * @return List<FeatureDTO>
	 */
	private List<FeatureDTO> buildFeatures(Parameters parameters) {
		return null;
	}

	/**
	 * Build method for list of ElemOpisuAnlitycznego
	 * @param parameters
	 * @return List<ElemOpisuAnlitycznego>
	 */
	private List<ElemOpisuAnlitycznego> buildOpisAnalityczny(Parameters parameters) {
		// Builds one analytic description item per row index across sixteen columns. The last six
		// columns feed the item's own feature list instead of separate fields.
		List<ElemOpisuAnlitycznego> result = new ArrayList<>();
		
		LocalDate[] daty = parameters.get("opisAnalitycznyData", LocalDate[].class);
		String[] numeryKont = parameters.get("opisAnalitycznyNumerKont", String[].class);
		String[] symbols = parameters.get("opisAnalitycznySymbol", String[].class);
		String[] wymiar = parameters.get("opisAnalitycznyWymiar", String[].class);
		String[] kwotaSymbol = parameters.get("opisAnalitycznyKwotaSymbol", String[].class);
		Double[] kwotaWartosc = parameters.get("opisAnalitycznyKwotaWartosc", Double[].class);
		String[] kwotaDodatkowaSymbol = parameters.get("opisAnalitycznyKwotaDodatkowaSymbol", String[].class);
		Double[] kwotaDodatkowaWartosc = parameters.get("opisAnalitycznyKwotaDodatkowaWartosc", Double[].class);
		String[] opisy = parameters.get("opisAnalitycznyOpis", String[].class);
		String[] obiekty = parameters.get("opisAnalitycznyObiekt", String[].class);
		String[] valueTaxArr = parameters.get("opisAnalitycznyFeaturesTax", String[].class);
		String[] nrProjektuArr = parameters.get("opisAnalitycznyFeaturesNrProjektu", String[].class);
		String[] nrZadaniaZKartyProjektuArr = parameters.get("opisAnalitycznyFeaturesNrZadaniaZKartyProjektu", String[].class);
		String[] rodzajFinansowaniaArr = parameters.get("opisAnalitycznyFeaturesRodzajFinasowania", String[].class);
		String[] mpkArr = parameters.get("opisAnalitycznyFeaturesMPK", String[].class);
		String[] identyfikatorUmowyArr = parameters.get("opisAnalitycznyFeaturesIdentyfikatorUmowy", String[].class);
		
		
		//getting max array length for any of the arrays
		int arrayLength = 0;
		// The row count is the longest of the sixteen columns, so a row exists if any column has
		// an entry at that index, even one holding only a feature value.
		arrayLength = Functions.maxLength(arrayLength, daty);
		arrayLength = Functions.maxLength(arrayLength,  numeryKont);
		arrayLength = Functions.maxLength(arrayLength, symbols);
		arrayLength = Functions.maxLength(arrayLength, wymiar);
		arrayLength = Functions.maxLength(arrayLength, kwotaSymbol);
		arrayLength = Functions.maxLength(arrayLength, kwotaWartosc);
		arrayLength = Functions.maxLength(arrayLength, kwotaDodatkowaSymbol);
		arrayLength = Functions.maxLength(arrayLength, kwotaDodatkowaWartosc);
		arrayLength = Functions.maxLength(arrayLength, opisy);
		arrayLength = Functions.maxLength(arrayLength, obiekty);
		arrayLength = Functions.maxLength(arrayLength, valueTaxArr);
		arrayLength = Functions.maxLength(arrayLength, nrProjektuArr);
		arrayLength = Functions.maxLength(arrayLength, nrZadaniaZKartyProjektuArr);
		arrayLength = Functions.maxLength(arrayLength, rodzajFinansowaniaArr);
		arrayLength = Functions.maxLength(arrayLength, mpkArr);
		arrayLength = Functions.maxLength(arrayLength, identyfikatorUmowyArr);
		
		//no data
		if(arrayLength==0){
			// No column has entries, so the document's analytic description stays null.
			return null;
		}
		
		for(int i =0; i< arrayLength; i++)
		{
			ElemOpisuAnlitycznego item = new ElemOpisuAnlitycznego();
			// The row date passes through getDateTimeStr, so a missing date at this index becomes
			// null.
			LocalDate date = Functions.getValueFromArray(i, daty);
			item.setData(getDateTimeStr(date));
			item.setNumerKonta(Functions.getValueFromArray(i, numeryKont));
			item.setSymbol(Functions.getValueFromArray(i, symbols));
			item.setWymiar(Functions.getValueFromArray(i, wymiar));
			// Main and additional amounts are built independently, and each one is null when its
			// value column has no number for this row.
			item.setKwota(buildCurrencyDTO(Functions.getValueFromArray(i, kwotaSymbol),Functions.getValueFromArray(i, kwotaWartosc)));
			item.setKwotaDodatkowa(buildCurrencyDTO(Functions.getValueFromArray(i, kwotaDodatkowaSymbol), Functions.getValueFromArray(i, kwotaDodatkowaWartosc)));
			item.setSymbol(Functions.getValueFromArray(i, symbols));
			item.setOpis(Functions.getValueFromArray(i, opisy));
			item.setObiekt(Functions.getValueFromArray(i, obiekty));
			// The six feature values are read per row and handed over together; blanks are
			// filtered out in buildFeaturesOpisAnalityczny, not here.
			String valueTax = Functions.getValueFromArray(i, valueTaxArr);
			String nrProjektu = Functions.getValueFromArray(i, nrProjektuArr);
			String nrZadaniaZKartyProjektu = Functions.getValueFromArray(i, nrZadaniaZKartyProjektuArr);
			String rodzajFinansowania = Functions.getValueFromArray(i, rodzajFinansowaniaArr);
			String mpk = Functions.getValueFromArray(i, mpkArr);
			String identyfikatorUmowy = Functions.getValueFromArray(i, identyfikatorUmowyArr); 
			item.setFeatures(buildFeaturesOpisAnalityczny(valueTax, nrProjektu, nrZadaniaZKartyProjektu, rodzajFinansowania,
					mpk, identyfikatorUmowy));
			result.add(item);
		}
		
		return result.isEmpty() ? null : result;	
	}

	/**
	 * Turns the six per-row values into named features. Each non-blank value adds one FeatureDTO
	 * under a fixed name, in a fixed order: TAX, MPK, Projekty, Zadanie projektowe, Źródła
	 * finansowania, Identyfikator umowy. For example, valueTax "23", mpk "  " and nrProjektu "P1"
	 * give two features, TAX then Projekty, because whitespace-only values count as blank.
	 */
	private List<FeatureDTO> buildFeaturesOpisAnalityczny(String valueTax, String nrProjektu, String nrZadaniaZKartyProjektu,
			String rodzajFinansowania, String mpk, String identyfikatorUmowy) {
		List<FeatureDTO> result = new ArrayList<>();
		
		if(StringUtils.isNotBlank(valueTax)){
			result.add(new FeatureDTO("TAX", valueTax));
		}
		if(StringUtils.isNotBlank(mpk)){
			result.add(new FeatureDTO("MPK", mpk));
		}
		if(StringUtils.isNotBlank(nrProjektu)){
			result.add(new FeatureDTO("Projekty", nrProjektu));
		}
		if(StringUtils.isNotBlank(nrZadaniaZKartyProjektu)){
			result.add(new FeatureDTO("Zadanie projektowe", nrZadaniaZKartyProjektu));
		}
		if(StringUtils.isNotBlank(rodzajFinansowania)){
			result.add(new FeatureDTO("Źródła finansowania", rodzajFinansowania));
		}
		if(StringUtils.isNotBlank(identyfikatorUmowy)){
			result.add(new FeatureDTO("Identyfikator umowy", identyfikatorUmowy));
		}
		
		// When all six values are blank the row gets null features instead of an empty list.
		return result.isEmpty() ? null : result;
	}

	/**
     * Build method for list of PozycjaVAT
     * @param parameters
     * @return List<PozycjaVAT>
     */
    private List<PozycjaVAT> buildPozycjeVAT(Parameters parameters) {    	
    	// Builds VAT items from eight parallel columns, skipping rows marked as placeholders.
    	List<PozycjaVAT> result = new ArrayList<>();
    	String[] definicjaStawki = parameters.get("pozycjeVatDefinicjaStawki", String[].class);
    	String[] stawkaVat = parameters.get("pozycjeVatStawkaVat", String[].class);
    	String[] nettoSymbol = parameters.get("pozycjeVatStawkaVatNettoSymbol", String[].class);
    	Double[] nettoWartosc = parameters.get("pozycjeVatStawkaVatNettoWartosc", Double[].class);
    	String[] vatSymbol = parameters.get("pozycjeVatStawkaVatVATSymbol", String[].class);
    	Double[] vatWartosc = parameters.get("pozycjeVatStawkaVatVATWartosc", Double[].class);
    	String[] odliczanieVat = parameters.get("pozycjeVatStawkaVatOdliczanieVat", String[].class);
    	String[] rodzajZakupuVat = parameters.get("pozycjeVatStawkaVatRodzajZakupuVat", String[].class);
    	
    	
    	//getting max array length for any of the arrays
    	int arrayLength = 0;
    	// The row count is the longest of the eight columns, so a row index is visited even when
    	// only some of its columns have values.
    	arrayLength = Functions.maxLength(arrayLength, definicjaStawki);
    	arrayLength = Functions.maxLength(arrayLength, stawkaVat);
    	arrayLength = Functions.maxLength(arrayLength, nettoSymbol);
    	arrayLength = Functions.maxLength(arrayLength, nettoWartosc);
    	arrayLength = Functions.maxLength(arrayLength, vatSymbol);
    	arrayLength = Functions.maxLength(arrayLength, vatWartosc);
    	arrayLength = Functions.maxLength(arrayLength, odliczanieVat);
    	arrayLength = Functions.maxLength(arrayLength, rodzajZakupuVat);
    	
    	
    	//no data
    	if(arrayLength == 0){
    		return null;
    	}
    	
    	for(int i =0; i<arrayLength; i++)
    	{
    		PozycjaVAT item = new PozycjaVAT();
    		// The rate is read first because it decides whether the row is kept at all.
    		String stawkaVAT = Functions.getValueFromArray(i, stawkaVat);
    		//if the value of the table is "-" it means that this is not the valid record
    		if(!stawkaVAT.trim().equalsIgnoreCase("-"))
    		{
    			// Only kept rows get their fields, which come from the same index i, so skipped
    			// rows leave no gaps in the list. For example, rates "23", "-", "8" yield items
    			// for rows 0 and 2.
    			item.setDefinicjaStawki(Functions.getValueFromArray(i, definicjaStawki));
    			item.setStawkaVAT(stawkaVAT);
    			// Net and VAT amounts follow buildCurrencyDTO, so each is null when its value
    			// column has no number for this row.
    			item.setNetto(buildCurrencyDTO(Functions.getValueFromArray(i, nettoSymbol),Functions.getValueFromArray(i, nettoWartosc)));
    			item.setVAT(buildCurrencyDTO(Functions.getValueFromArray(i, vatSymbol),Functions.getValueFromArray(i, vatWartosc)));
    			// Odliczenia and rodzaj for a kept row must match OdliczeniaVAT and
    			// RodzajZakupuVAT constant names exactly. Otherwise Enum.valueOf throws and the
    			// whole update stops inside buildDto.
    			item.setOdliczenia(OdliczeniaVAT.valueOf(Functions.getValueFromArray(i, odliczanieVat)));
    			item.setRodzaj(RodzajZakupuVAT.valueOf(Functions.getValueFromArray(i, rodzajZakupuVat)));
    			result.add(item);
    		}
    	}
    	
		// Unlike the other builders, this list can end up empty after rows were visited, when
		// every rate is "-", and it is then returned as null.
		return result.isEmpty() ? null : result;	
	}

    /**
     * Builder method for PodmiotKod object
     * @param id
     * @param parameters
     * @return PodmiotKod object
     */
    private PodmiotKod buildPodmiotKod(String id, Parameters parameters) {
    	// Reads the code from the parameter named by id. Only a non-blank code produces a
    	// PodmiotKod, so empty or whitespace-only input gives null.
    	String kod = parameters.get(id, String.class);
    	if(StringUtils.isNotBlank(kod)){
    		return new PodmiotKod(kod);
    	}
    	return null;
	}
    
    /**
     * Same rule as the parameter-reading overload, for values already taken from an array: a
     * non-blank value is wrapped, and any other value gives null.
     */
    private PodmiotKod buildPodmiotKod(String value){
    	if(StringUtils.isNotBlank(value)){
    		return new PodmiotKod(value);
    	}
    	return null;
    }
    
    private CurrencyDTO buildCurrencyDTO(String symbol, Double value)
    {
    	// Only the value decides whether an amount exists. A null symbol is passed through, so a
    	// value of 10.0 with no symbol becomes CurrencyDTO(null, 10.0).
    	if(value!= null){
    		return new CurrencyDTO(symbol, value);
    	}
    	
    	return null;
    }
    
    private RachunekDTO buildRachunekDTO(String kraj, String numer)
    {
    	// Only the number decides whether an account exists. The country may be null or blank and
    	// is passed through unchanged with a non-blank number.
    	if(StringUtils.isNotBlank(numer))
    	{
    		return new RachunekDTO(kraj, numer);
    	}
    	return null;
    }
}
