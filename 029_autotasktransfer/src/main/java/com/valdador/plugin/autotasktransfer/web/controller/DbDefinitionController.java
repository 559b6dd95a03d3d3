/*
 * Spring MVC endpoints under /definition that read, create, update and delete transfer definitions
 * through TaskTransferDefService, each running in a transaction. saveOrUpdate copies bound form
 * fields onto a loaded or newly made entity and then picks save or update. get turns an entity
 * into a TaskTransferDefDto through build, which asks TaskTransferService for process and activity
 * display names. ViewController calls get directly to fill the edit form, and loadDataTest seeds
 * six fixed definitions.
 */
package com.valdador.plugin.autotasktransfer.web.controller;

import com.valdador.plugin.autotasktransfer.entities.TaskTransferDef;
import com.valdador.plugin.autotasktransfer.enums.TransferType;
import com.valdador.plugin.autotasktransfer.service.TaskTransferDefService;
import com.valdador.plugin.autotasktransfer.service.TaskTransferService;
import com.valdador.plugin.autotasktransfer.web.dto.TaskTransferDefDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/definition")
public class DbDefinitionController {
	private static final Logger log = LoggerFactory.getLogger(DbDefinitionController.class);

	@Autowired
	private TaskTransferDefService taskDefService;

	@Autowired
	private TaskTransferService taskService;

	@Transactional
	@RequestMapping(value = "delete/{id}", method = RequestMethod.DELETE, produces = "application/json; charset=utf-8")
	@ResponseBody
	public Boolean delete(@PathVariable("id") Long id) {
		try {
			taskDefService.delete(id);
			return true;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
	}

	@Transactional
	@RequestMapping(value = "save", method = RequestMethod.POST)
	@ResponseBody
	public Boolean saveOrUpdate(TaskTransferDefDto dto) {
		Boolean isNewEntity = false;
		TaskTransferDef taskTransferDef = null;
		Long id = dto.getId();
		if (id != null && id > 0) {
			taskTransferDef = taskDefService.get(dto.getId());
		}

		if (taskTransferDef == null) {
			isNewEntity = true;
			taskTransferDef = new TaskTransferDef();
		}

		taskTransferDef.setActivityDefId(dto.getActivityDefId());
		taskTransferDef.setProcessDefId(dto.getProcessDefId());
		taskTransferDef.setSkippDayOff(dto.getSkipDaysOff());
		taskTransferDef.setTansferValue(dto.getTransferValue());
		taskTransferDef.setTerm(dto.getTerm());
		// valueOf needs the exact constant name, such as the transferTypeEnumName that build fills
		// in. A null name throws NullPointerException and an unmatched one throws
		// IllegalArgumentException.
		taskTransferDef.setTransferType(TransferType.valueOf(dto.getTransferTypeEnumName()));



		if (isNewEntity) {
			taskDefService.save(taskTransferDef);
		} else {
			taskDefService.update(taskTransferDef);
		}
		return true;
	}

	@Transactional
	@RequestMapping(value = "entity/{id}", method = RequestMethod.GET, produces = "application/json; charset=utf-8")
	@ResponseBody
	public TaskTransferDefDto get(@PathVariable Long id) {
		TaskTransferDef entity=taskDefService.get(id);
		// A missing id gives an empty DTO rather than an error, so the form opens blank.
		if(entity==null) {
			return new TaskTransferDefDto();
		}
		return build(entity);
	}
//tylko w razie do testowania na pustej bazie
	@Transactional
	@RequestMapping(value = "load", method = RequestMethod.GET, produces = "application/json; charset=utf-8")
	@ResponseBody
	public void loadDataTest() {
		TaskTransferDef entiry = new TaskTransferDef();
		entiry.setActivityDefId("attachment_table");
		entiry.setProcessDefId("dodawanie_z");
		entiry.setSkippDayOff(true);
		entiry.setTransferType(TransferType.POSITION_SYMBOL);
		entiry.setTansferValue("sta1");
		// Math.random() lies in [0,1), so the term before rounding is in [1,11) and rounds to a
		// whole number from 1 to 11. For example, 0.97 gives 10.7, which rounds to 11.
		entiry.setTerm(Math.round(Math.random() * 10 + 1));
		taskDefService.save(entiry);

		entiry = new TaskTransferDef();
		entiry.setActivityDefId("zadanie_1");
		entiry.setProcessDefId("klient_sap");
		entiry.setSkippDayOff(false);
		entiry.setTransferType(TransferType.USER);
		entiry.setTansferValue("postgres");
		entiry.setTerm(Math.round(Math.random() * 10 + 1));
		taskDefService.save(entiry);

		entiry = new TaskTransferDef();
		entiry.setActivityDefId("bufor_input");
		entiry.setProcessDefId("bufortest");
		entiry.setSkippDayOff(true);
		entiry.setTransferType(TransferType.SUPERIOR);
		entiry.setTansferValue("");
		entiry.setTerm(Math.round(Math.random() * 10 + 1));
		taskDefService.save(entiry);

		entiry = new TaskTransferDef();
		entiry.setActivityDefId("forumlarz_testowy");
		entiry.setProcessDefId("generowanie");
		entiry.setSkippDayOff(false);
		entiry.setTransferType(TransferType.USER);
		entiry.setTansferValue("admin");
		entiry.setTerm(Math.round(Math.random() * 10 + 1));
		taskDefService.save(entiry);

		entiry = new TaskTransferDef();
		entiry.setActivityDefId("openwindowform");
		entiry.setProcessDefId("openwindowd");
		entiry.setSkippDayOff(false);
		entiry.setTransferType(TransferType.POSITION_SYMBOL);
		entiry.setTansferValue("sta2");
		entiry.setTerm(Math.round(Math.random() * 10 + 1));
		taskDefService.save(entiry);

		entiry = new TaskTransferDef();
		entiry.setActivityDefId("zadanie_1");
		entiry.setProcessDefId("proces_testowy");
		entiry.setSkippDayOff(true);
		entiry.setTransferType(TransferType.SUPERIOR);
		entiry.setTansferValue("");
		entiry.setTerm(Math.round(Math.random() * 10 + 1));
		taskDefService.save(entiry);
	}

	private TaskTransferDefDto build(TaskTransferDef entity) {
		// A null transfer type becomes an empty display name and the enum name "UNKNOWN". The
		// table endpoint in TransferController instead shows "UNKNOWN" as the display name.
		TaskTransferDefDto dto = TaskTransferDefDto.builder().id(entity.getId())
				.activityDefId(entity.getActivityDefId())
				.activityName(taskService.getActivityName(entity.getProcessDefId(), entity.getActivityDefId()))
				.processDefId(entity.getProcessDefId())
				.processName(taskService.getProcessName(entity.getProcessDefId()))
				.transfetType(entity.getTransferType()==null ? "":entity.getTransferType().getName())
				.transferTypeEnumName(entity.getTransferType()==null ? "UNKNOWN":entity.getTransferType().name())
				.transferValue(entity.getTansferValue())
				.term(entity.getTerm())
				.skipDaysOff(entity.getSkippDayOff())
				.build();
		return dto;
	}
}
