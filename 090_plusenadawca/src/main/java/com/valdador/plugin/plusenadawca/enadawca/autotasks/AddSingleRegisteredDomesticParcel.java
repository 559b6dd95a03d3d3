/*
 * Workflow application that submits one PrzesylkaPoleconaKrajowaType shipment to e-Nadawca.
 * definition declares the parameters the workflow supplies. execute builds the shipment from those
 * parameters, gets a configured port through Enadawca, and sends the shipment with
 * EnadawcaApi.addShipment into the optional buffer. When a response item comes back,
 * ParcelCommons.processShipment fills the two result variables from it. Any exception raised along
 * the way is rethrown as AcceptanceException with the original message and cause.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.FormatType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GabarytType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.KategoriaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaPoleconaKrajowaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ZasadySpecjalneEnum;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Optional;
import java.util.UUID;

import javax.xml.datatype.DatatypeConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@com.valdador.pwfl.util.annotation.Deprecated
@Application
@ComponentsFormScript("dist/enadawca/autotasks/shipments/AddSingleRegisteredDomesticParcel/pwe_dynamic_form.js")
public class AddSingleRegisteredDomesticParcel {

	private static final Logger log = LoggerFactory.getLogger(AddSingleRegisteredDomesticParcel.class);

	/**
	 * Gives a port configured for configId; a blank or null id selects the default configuration.
	 */
	@Autowired
	private Enadawca enadawca;

	/**
	 * execute writes results only when the Optional returned by addShipment holds a response item.
	 */
	@Autowired
	private EnadawcaApi enadawcaApi;

	/**
	 * The ids declared here are the exact keys that execute and createRegisteredDomesticParcel
	 * read from Parameters, so a rename must be made in both places. gabaryt and format are both
	 * optional, but the builder needs at least one of them.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
				.id("plusenadawca.enadawca.autotasks.AddSingleRegisteredDomesticParcel")
				.name("plusenadawca.enadawca.autotasks.AddSingleRegisteredDomesticParcel.name")
				.category(Categories.ENADAWCA)
				.icon(DivanteIcon.DOCUMENT)
				.parameter().id("configId").name("plusenadawca.enadawca.general.param.configId.name")
				.description("plusenadawca.enadawca.general.param.configId.desc")
				.type(Types.STRING).optional().create()
				.parameter().id("resultShipmentNumber").name("plusenadawca.enadawca.general.param.resultShipmentNumber.name")
				.description("plusenadawca.enadawca.general.param.resultShipmentNumber.desc").type(Types.VARIABLE).create()
				.parameter().id("resultGuidNumber").name("plusenadawca.enadawca.general.param.resultGuidNumber.name")
				.description("plusenadawca.enadawca.general.param.resultGuidNumber.desc").type(Types.VARIABLE).create()
				.parameter().id("zasadySpecjalne").name("plusenadawca.enadawca.zasadySpecjalne.name").type(Types.STRING).optional().create()
				.parameter().id("posteRestante").name("plusenadawca.enadawca.posteRestante.name").type(Types.BOOLEAN)
				.defaultValue(false).optional().create()
				.parameter().id("iloscPotwierdzenOdbioru").name("plusenadawca.enadawca.iloscPotwierdzenOdbioru.name").type(Types.INTEGER)
				.defaultValue(0).optional().create()
				.parameter().id("kategoria").name("plusenadawca.enadawca.kategoria.name").type(Types.STRING).create()
				.parameter().id("gabaryt").name("plusenadawca.enadawca.gabaryt.name").type(Types.STRING).optional().create()
				.parameter().id("format").name("plusenadawca.enadawca.format.name").type(Types.STRING).optional().create()
				.parameter().id("masa").name("plusenadawca.enadawca.masa.name").type(Types.INTEGER).optional().create()
				.parameter().id("egzemplarzBiblioteczny").name("plusenadawca.enadawca.egzemplarzBiblioteczny.name").type(Types.BOOLEAN)
				.defaultValue(false).optional().create()
				.parameter().id("dlaOciemnialych").name("plusenadawca.enadawca.dlaOciemnialych.name").type(Types.BOOLEAN)
				.defaultValue(false).optional().create()
				.parameter().id("miejscowa").name("plusenadawca.enadawca.miejscowa.name").type(Types.BOOLEAN)
				.defaultValue(false).optional().create()
				.parameter().id("obszarMiasto").name("plusenadawca.enadawca.obszarMiasto.name").type(Types.BOOLEAN)
				.defaultValue(false).optional().create()
				.parameter().id("epo").name("plusenadawca.enadawca.epo.podstawowe.name").type(Types.BOOLEAN)
				.defaultValue(false).optional().create()
				.parameter().id("epoRozszerzone").name("plusenadawca.enadawca.epo.rozszerzone.name").type(Types.BOOLEAN)
				.defaultValue(false).optional().create()
				.parameter().id("idLibraryForLegalDeposit").name("plusenadawca.enadawca.idLibraryForLegalDeposit.name").type(Types.STRING).optional().create()
				.parameter().id("numerNadania").name("plusenadawca.enadawca.numerNadania.name").type(Types.STRING).optional().create()
				.parameter().id("nazwa").name("plusenadawca.enadawca.nazwa.name").type(Types.STRING).create()
				.parameter().id("nazwa2").name("plusenadawca.enadawca.nazwa2.name").type(Types.STRING).optional().create()
				.parameter().id("ulica").name("plusenadawca.enadawca.ulica.name").type(Types.STRING).create()
				.parameter().id("numerDomu").name("plusenadawca.enadawca.numerDomu.name").type(Types.STRING).optional().create()
				.parameter().id("numerLokalu").name("plusenadawca.enadawca.numerLokalu.name").type(Types.STRING).optional().create()
				.parameter().id("miejscowosc").name("plusenadawca.enadawca.miejscowosc.name").type(Types.STRING).create()
				.parameter().id("kodPocztowy").name("plusenadawca.enadawca.kodPocztowy.name").type(Types.STRING).create()
				.parameter().id("telefon").name("plusenadawca.enadawca.telefon.name").type(Types.STRING).optional().create()
				.parameter().id("email").name("plusenadawca.enadawca.email.name").type(Types.STRING).optional().create()
				.parameter().id("mobile").name("plusenadawca.enadawca.mobile.name").type(Types.STRING).optional().create()
				.parameter().id("osobaKontaktowa").name("plusenadawca.enadawca.osobaKontaktowa.name").type(Types.STRING).optional().create()
				.parameter().id("sygnatura").name("plusenadawca.enadawca.sygnatura.name").type(Types.STRING).optional().create()
				.parameter().id("terminSprawy").name("plusenadawca.enadawca.terminSprawy.name").type(Types.STRING).optional().create()
				.parameter().id("rodzaj").name("plusenadawca.enadawca.rodzaj.name").type(Types.STRING).optional().create()
				.parameter().id("opis").name("plusenadawca.enadawca.mainShipment.opis.name").type(Types.STRING).optional().create()
				.parameter().id("planowanaDataNadania").name("plusenadawca.enadawca.mainShipment.planowanaDataNadania.name").type(Types.DATE).create()
				.parameter().id("bufferId").name("plusenadawca.enadawca.general.param.bufferId.name")
				.description("plusenadawca.enadawca.general.param.bufferId.desc")
				.type(Types.INTEGER).optional().create();
	}

	/**
	 * The parcel is built before a port is requested, so an invalid enum name or a missing
	 * required value fails before any connection setup.
	 */
	public void execute(Parameters parameters) throws AcceptanceException {
		try {
			PrzesylkaPoleconaKrajowaType parcel = createRegisteredDomesticParcel(parameters);
			Integer bufferId = parameters.get("bufferId", Integer.class);
			// configId is optional; null is passed through and the default configuration is used.
			ElektronicznyNadawca nadawca = enadawca.getEnadawca(parameters.get("configId", String.class));
			// bufferId is optional and is passed as-is, possibly null.
			Optional<AddShipmentResponseItemType> responseItem = enadawcaApi.addShipment(nadawca, parcel, bufferId);
			// With an empty Optional, the result variables are left unchanged and no error is
			// raised.
			if (responseItem.isPresent()) {
				Variable resultShipmentNumber = parameters.get("resultShipmentNumber", Variable.class);
				Variable resultGuidNumber = parameters.get("resultGuidNumber", Variable.class);
				ParcelCommons.processShipment(responseItem.get(), resultShipmentNumber, resultGuidNumber);
			}
		} catch (Exception e) {
			// Checked errors such as IOException and runtime ones such as IllegalArgumentException
			// from valueOf all leave as one exception type. getMessage may be null for some
			// causes.
			throw new AcceptanceException(e.getMessage(), e);
		}
	}

	/**
	 * Copies the parameters onto the stub's fields, converting enum names with valueOf and the
	 * date to an XML calendar. Optional values that are absent are passed through as returned,
	 * except where a guard below skips them.
	 */
	private PrzesylkaPoleconaKrajowaType createRegisteredDomesticParcel(Parameters parameters) throws DatatypeConfigurationException {
		PrzesylkaPoleconaKrajowaType przesylkaPoleconaKrajowaType = new PrzesylkaPoleconaKrajowaType();
		// Only a non-empty name is converted, because valueOf needs an exact constant name and
		// throws IllegalArgumentException for anything else.
		if (StringUtils.isNotEmpty(parameters.get("zasadySpecjalne", String.class)))
			przesylkaPoleconaKrajowaType.setZasadySpecjalne(ZasadySpecjalneEnum.valueOf(parameters.get("zasadySpecjalne", String.class)));
		// posteRestante and iloscPotwierdzenOdbioru default to false and 0 in the definition.
		przesylkaPoleconaKrajowaType.setPosteRestante(parameters.get("posteRestante", Boolean.class));
		przesylkaPoleconaKrajowaType.setIloscPotwierdzenOdbioru(parameters.get("iloscPotwierdzenOdbioru", Integer.class));
		// kategoria is required: a null value makes valueOf throw NullPointerException, and an
		// unknown name throws IllegalArgumentException.
		przesylkaPoleconaKrajowaType.setKategoria(KategoriaType.valueOf(parameters.get("kategoria", String.class)));
		// Only one of the two size fields is set. If gabaryt is non-empty it wins and format is
		// ignored. If gabaryt is empty, format is converted instead; if format is also missing,
		// valueOf(null) throws NullPointerException.
		if (StringUtils.isEmpty(parameters.get("gabaryt", String.class)))
			przesylkaPoleconaKrajowaType.setFormat(FormatType.valueOf(parameters.get("format", String.class)));
		else
			przesylkaPoleconaKrajowaType.setGabaryt(GabarytType.valueOf(parameters.get("gabaryt", String.class)));
		przesylkaPoleconaKrajowaType.setMasa(parameters.get("masa", Integer.class));
		przesylkaPoleconaKrajowaType.setEgzemplarzBiblioteczny(parameters.get("egzemplarzBiblioteczny", Boolean.class));
		przesylkaPoleconaKrajowaType.setDlaOciemnialych(parameters.get("dlaOciemnialych", Boolean.class));
		przesylkaPoleconaKrajowaType.setMiejscowa(parameters.get("miejscowa", Boolean.class));
		przesylkaPoleconaKrajowaType.setObszarMiasto(parameters.get("obszarMiasto", Boolean.class));
		// EPO is attached only when epo is exactly TRUE, so a null value counts as false.
		// epoRozszerzone is then passed to ParcelCommons.getEpoType.
		if (Boolean.TRUE.equals(parameters.get("epo", Boolean.class)))
			przesylkaPoleconaKrajowaType.setEpo(ParcelCommons.getEpoType(parameters.get("epoRozszerzone", Boolean.class)));
		// idLibraryForLegalDeposit is sent only for library copies; a value given while
		// egzemplarzBiblioteczny is false or null is dropped.
		if (Boolean.TRUE.equals(parameters.get("egzemplarzBiblioteczny", Boolean.class)))
			przesylkaPoleconaKrajowaType.setIdLibraryForLegalDeposit(parameters.get("idLibraryForLegalDeposit", String.class));
		przesylkaPoleconaKrajowaType.setNumerNadania(parameters.get("numerNadania", String.class));
		// The address is built by ParcelCommons.getAdresType from the same Parameters object.
		przesylkaPoleconaKrajowaType.setAdres(ParcelCommons.getAdresType(parameters));
		przesylkaPoleconaKrajowaType.setSygnatura(parameters.get("sygnatura", String.class));
		przesylkaPoleconaKrajowaType.setTerminSprawy(parameters.get("terminSprawy", String.class));
		przesylkaPoleconaKrajowaType.setRodzaj(parameters.get("rodzaj", String.class));
		// A random UUID is generated per call, so two runs with identical parameters still submit
		// different GUIDs. resultGuidNumber is filled from the response item in execute, not from
		// this local value.
		przesylkaPoleconaKrajowaType.setGuid(UUID.randomUUID().toString());
		przesylkaPoleconaKrajowaType.setOpis(parameters.get("opis", String.class));
		// planowanaDataNadania is required. Converting the Joda LocalDate to the stub's calendar
		// type is what lets this method throw DatatypeConfigurationException.
		przesylkaPoleconaKrajowaType.setPlanowanaDataNadania(ParcelCommons.getGregorianCalendarDate(parameters.get("planowanaDataNadania", LocalDate.class)));
		return przesylkaPoleconaKrajowaType;
	}
}
