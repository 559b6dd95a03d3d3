/*
 * Read-only JSON endpoints that feed the definitions table and the form's choice lists: configured
 * definitions, processes, transfer types, activities, position symbols and users. Each builds a
 * plain list, sorts it for display and wraps it in a CountedResult with a total. Definitions come
 * from TaskTransferDefService, and processes and activities come from the maps TaskTransferService
 * groups by process definition id. Positions and users come from the platform finders.
 */
package com.valdador.plugin.autotasktransfer.web.controller;

import com.valdador.plugin.autotasktransfer.entities.TaskTransferDef;
import com.valdador.plugin.autotasktransfer.enums.TransferType;
import com.valdador.plugin.autotasktransfer.service.TaskTransferDefService;
import com.valdador.plugin.autotasktransfer.service.TaskTransferService;
import com.valdador.plugin.autotasktransfer.web.dto.TaskTransferDefDto;
import com.valdador.plugin.autotasktransfer.web.dto.TransferTypeDto;
import com.valdador.plugin.autotasktransfer.web.dto.UserDto;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.activity.ActivityType;
import com.valdador.pwfl.workflow.process.ProcessType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TransferController {
	private static final Logger log = LoggerFactory.getLogger(TransferController.class);
	

	@Autowired
	private TaskTransferDefService taskTransferDefService;

	@Autowired
	private TaskTransferService taskService;

	@Autowired
	private PositionFinder positionFinder;

	@Autowired
	private UserFinder userFinder;

	@RequestMapping(value = "/tableconfig", method = RequestMethod.GET, produces = "application/json; charset=utf-8")
	@ResponseBody
	public CountedResult<TaskTransferDefDto> getTaskTransferConfiguration() {
		CountedResult<TaskTransferDefDto> result = new CountedResult<TaskTransferDefDto>();
		List<TaskTransferDefDto> data = new ArrayList<TaskTransferDefDto>();

		List<TaskTransferDef> definitions = taskTransferDefService.getAll();
		for (TaskTransferDef taskTransferDef : definitions) {
			String transferValue = taskTransferDef.getTansferValue();
			// A definition with no transfer type skips the switch, which would throw
			// NullPointerException on a null enum, and it is labelled "UNKNOWN" below.
			if (taskTransferDef.getTransferType() != null) {
				switch (taskTransferDef.getTransferType()) {
				case USER:
					User user = userFinder.findByUserName(taskTransferDef.getTansferValue());
					if (user != null) {
						transferValue = StringUtils.isBlank(user.getFullName()) ? taskTransferDef.getTansferValue()
								: user.getFullName();
					} else {
						transferValue = taskTransferDef.getTansferValue();
					}
					break;
				default:
					break;
				}
			}
			TaskTransferDefDto dto = TaskTransferDefDto.builder().id(taskTransferDef.getId())
					.skipDaysOff(taskTransferDef.getSkippDayOff())
					.activityName(taskService.getActivityName(taskTransferDef.getProcessDefId(),
							taskTransferDef.getActivityDefId()))
					.processName(taskService.getProcessName(taskTransferDef.getProcessDefId()))
					.transfetType(taskTransferDef.getTransferType() == null ? "UNKNOWN"
							: taskTransferDef.getTransferType().getName())
					.transferValue(transferValue)
					.term(taskTransferDef.getTerm()).build();
			data.add(dto);
		}
		// Rows are ordered by id ascending, so the table order does not depend on the order getAll
		// returns.
		data.sort((object1, object2) -> object1.getId().compareTo(object2.getId()));
		result.setData(data);
		// The total comes from a separate countAll call rather than data.size(), so it counts
		// stored definitions, not the rows built here.
		result.setTotal(taskTransferDefService.countAll());
		return result;
	}

	@RequestMapping(value = "/processes", method = RequestMethod.GET, produces = "application/json; charset=utf-8")
	@ResponseBody
	public CountedResult<ProcessType> getProcessesList() {
		CountedResult<ProcessType> result = new CountedResult<ProcessType>();
		List<ProcessType> data = new ArrayList<ProcessType>();
		// The map is keyed by process definition id, so each process appears once and the total,
		// the map size, equals data.size().
		Map<String, ProcessType> processDefMap = taskService.groupProcessesByProcessDefId();
		for (String processDefId : processDefMap.keySet()) {
			data.add(processDefMap.get(processDefId));
		}
		// String.compareTo orders by character code, so names starting with a capital sort before
		// lowercase ones, e.g. "Z" before "a".
		data.sort((object1, object2) -> object1.getName().compareTo(object2.getName()));
		result.setData(data);
		result.setTotal(processDefMap.size());
		return result;
	}

	@RequestMapping(value = "/typetransfer", method = RequestMethod.GET, produces = "application/json; charset=utf-8")
	@ResponseBody
	public CountedResult<TransferTypeDto> getTypeTransferList() {
		CountedResult<TransferTypeDto> result = new CountedResult<TransferTypeDto>();
		List<TransferTypeDto> data = new ArrayList<>();
		for (TransferType transferType : TransferType.values()) {
			TransferTypeDto ttDto = new TransferTypeDto();
			ttDto.setEnumName(transferType.name());
			ttDto.setName(transferType.getName());
			data.add(ttDto);
		}
		// The list is sorted by display name, not by the enum's declaration order. enumName
		// carries the constant name that the save form sends back to TransferType.valueOf.
		data.sort((object1, object2) -> object1.getName().compareTo(object2.getName()));
		result.setData(data);
		result.setTotal(data.size());
		return result;
	}

	@RequestMapping(value = "/activities", method = RequestMethod.GET, produces = "application/json; charset=utf-8")
	@ResponseBody
	public CountedResult<ActivityType> getActivityList(
			@RequestParam(value = "processdefid", required = false) String processdefid) {
		CountedResult<ActivityType> result = new CountedResult<ActivityType>();
		List<ActivityType> data = new ArrayList<>();
		Map<String, Map<String, ActivityType>> activityDefMapByProcessDefID = taskService
				.groupActivitiesByProcessDefId();

		// With no processdefid, or a blank one, the activities of all processes are flattened into
		// one list, so an activity id used in two processes appears twice.
		if (StringUtils.isBlank(processdefid)) {
			for (String keyProcessdefid : activityDefMapByProcessDefID.keySet()) {
				Map<String, ActivityType> activityMap = activityDefMapByProcessDefID.get(keyProcessdefid);
				for (String key : activityMap.keySet()) {
					data.add(activityMap.get(key));
				}
			}
		} else {
			Map<String, ActivityType> activityMap = activityDefMapByProcessDefID.get(processdefid);
			// An unknown process id is only logged at debug level and yields an empty list with a
			// total of 0.
			if (activityMap == null) {
				log.debug("Unknown processDefID: \t" + processdefid);
			} else {
				for (String key : activityMap.keySet()) {
					data.add(activityMap.get(key));
				}
			}
		}
		data.sort((object1, object2) -> object1.getName().compareTo(object2.getName()));
		result.setData(data);
		result.setTotal(data.size());
		return result;
	}

	@RequestMapping(value = "/positionsymbols", method = RequestMethod.GET, produces = "application/json; charset=utf-8")
	@ResponseBody
	public CountedResult<String> getPositionSymbols() {
		CountedResult<String> result = new CountedResult<String>();

		List<Position> postions = positionFinder.getAll();
		List<String> positionSymbols = new ArrayList<>();
		for (Position position : postions) {
			positionSymbols.add(position.getSymbol());
		}
		positionSymbols.sort((object1, object2) -> object1.compareTo(object2));

		result.setData(positionSymbols);
		result.setTotal(positionSymbols.size());
		return result;
	}

	@RequestMapping(value = "/users", method = RequestMethod.GET, produces = "application/json; charset=utf-8")
	@ResponseBody
	public CountedResult<UserDto> getUsers() {
		CountedResult<UserDto> result = new CountedResult<>();
		List<User> users = userFinder.getAll();
		List<UserDto> usersName = new ArrayList<>();
		for (User user : users) {
			UserDto userDto = new UserDto();
			// A user without a full name is shown by login, and that shown name is also the sort
			// key below.
			userDto.setFullName(StringUtils.isBlank(user.getFullName()) ? user.getUserName() : user.getFullName());
			userDto.setUserName(user.getUserName());
			usersName.add(userDto);
		}
		usersName.sort((object1, object2) -> object1.getFullName().compareTo(object2.getFullName()));
		result.setData(usersName);
		result.setTotal(usersName.size());
		return result;
	}
}
