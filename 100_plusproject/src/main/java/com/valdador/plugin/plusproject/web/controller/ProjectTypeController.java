/*
 * Exposes HTTP endpoints for project types and their indexes, forwarding each request body or
 * parameter to ProjectTypeService and returning its result as the response body. Two lookup lists,
 * the index types and the custom id generators, are built once in afterPropertiesSet after Spring
 * injects the services. Every GET for them then hands out the same list instances. Data-provider
 * requests are routed by provider name to the custom providers held by DataProviderService.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.index.IndexType;
import com.valdador.plugin.plusproject.core.index.ProjectIndex;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.project.ProjectTypeService;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.web.dto.CustomGeneratorDto;
import com.valdador.plugin.plusproject.web.dto.IndexTypeDto;
import com.valdador.plugin.plusproject.web.dto.ProjectIndexDto;
import com.valdador.pwfl.plugin.plusproject.api.CustomItemIdGenerator;
import com.valdador.pwfl.plugin.plusproject.api.DataProvider;
import com.valdador.pwfl.plugin.plusproject.api.DataProviderService;
import com.valdador.pwfl.plugin.plusproject.api.IdGeneratorService;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Spring initializes the bean named springContext before this one, so that bean already exists
 * when afterPropertiesSet runs.
 */
@Controller
@DependsOn("springContext")
public class ProjectTypeController implements InitializingBean {

	/**
	 * Filled once by afterPropertiesSet with one entry per custom generator, holding its name and
	 * implementing class name; getCustomGenerators returns this same list.
	 */
	private List<CustomGeneratorDto> customGenerators = new ArrayList<CustomGeneratorDto>();
	@Autowired
	private IdGeneratorService generatorService;

	@Autowired
	private ProjectTypeService pts;

	@Autowired
	private DataProviderService dataProviderService;

	/**
	 * Types of indexes
	 */
	private List<IndexTypeDto> indexTypes;

	@RequestMapping(value = "/projects/types", method = RequestMethod.POST)
	public @ResponseBody ProjectType createProjectType(@RequestBody ProjectType type) {
		// The response is whatever the service returns for the submitted type, not the request
		// object itself.
		ProjectType pt = pts.createProjectType(type);
		return pt;
	}

	@RequestMapping(value = "/projects/types", method = RequestMethod.PUT)
	public @ResponseBody ProjectType updateProjectType(@RequestBody ProjectType type) {
		ProjectType pt = pts.updateProjectType(type);
		return pt;
	}

	@RequestMapping(value = "/projects/types/indexes", method = RequestMethod.POST)
	public @ResponseBody ProjectIndex addIndex(@RequestBody ProjectIndexDto index) {
		// The DTO carries both the owning type id and the index to attach; the service receives
		// them as two separate arguments.
		ProjectIndex pt = pts.addIndex(index.getTypeId(), index.getIndex());
		return pt;
	}

	/**
	 * ids binds from repeated ids parameters or from one comma-separated value, and the whole list
	 * goes to the service in a single call.
	 */
	@RequestMapping(value = "/projects/types/indexes/delete", method = RequestMethod.POST)
	public @ResponseBody void deleteIndexes(@RequestParam List<Long> ids) {
		pts.deleteIndexes(ids);
	}

	@RequestMapping(value = "/projects/types/delete", method = RequestMethod.POST)
	public @ResponseBody void deleteTypes(@RequestParam List<Long> ids) {
		pts.deleteTypes(ids);
	}

	@RequestMapping(value = "/projects/types/indexes/types", method = RequestMethod.GET)
	public @ResponseBody List<IndexTypeDto> getIndexTypes() {
		// Returns the same list instance built at startup; it is null until afterPropertiesSet has
		// run.
		return indexTypes;
	}

	@RequestMapping(value = "/projects/types/indexes/{typeId}", method = RequestMethod.GET)
	public @ResponseBody List<ProjectIndex> getProjectTypeIndexes(@PathVariable Long typeId) {
		List<ProjectIndex> indexes = pts.getIndexes(typeId);
		return indexes;
	}

	@RequestMapping(value = "/projects/types/generators", method = RequestMethod.GET)
	public @ResponseBody List<CustomGeneratorDto> getCustomGenerators() {
		return customGenerators;
	}

	@RequestMapping(value = "/projects/types", method = RequestMethod.GET)
	public @ResponseBody CountedResult<ProjectType> getProjectTypes(@RequestParam(required = false) Permission permission,
			@RequestParam(required = false) String query, @RequestParam(required = false) Integer start,
			@RequestParam(required = false) Integer limit) {
		// Permission and query filter the search, while start and limit are accepted but not
		// forwarded: the service always gets offset 0 and a limit of 9999999, so one call returns
		// up to that many types.
		CountedResult<ProjectType> types = pts.find(permission, query, 0, 9999999);
		return types;
	}

	@RequestMapping(value = "projects/types/indexes/dataproviders", method = RequestMethod.GET)
	public @ResponseBody Collection<DataProvider<?>> getCustomDataProviders() {
		return dataProviderService.getCustomDataProviders();
	}

	@RequestMapping(value = "projects/types/indexes/dataproviders/data", method = RequestMethod.GET)
	public @ResponseBody CountedResult<?> getDataProvidersData(@RequestParam String dataProvider,
			@RequestParam(required = false) String query, @RequestParam(required = false) Integer start,
			@RequestParam(required = false) Integer limit) {
		// Linear scan in which the first provider whose name equals the parameter exactly
		// (case-sensitive) serves the request; query, start and limit are passed to it unchanged
		// and may be null.
		for (DataProvider<?> dp : dataProviderService.getCustomDataProviders()) {
			if (dp.getName().equals(dataProvider)) {
				return dp.getData(query, start, limit);
			}
		}
		// Reached only when no custom provider has that name, including when the service returns
		// no providers at all.
		throw new IllegalArgumentException("Data provider not found: " + dataProvider);
	}

	/**
	 * Initializing simple object as index types list and values and texts
	 * descriptions
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// One DTO per IndexType constant, in the enum's declaration order.
		indexTypes = new ArrayList<IndexTypeDto>();
		for (IndexType type : IndexType.values()) {
			indexTypes.add(new IndexTypeDto(type));
		}

		// Get custom generators
		for (CustomItemIdGenerator gen : generatorService.getCustomGenerators()) {
			// Stores the runtime class name of each generator instance next to its display name,
			// so clients get the implementing class of every custom generator.
			customGenerators.add(new CustomGeneratorDto(gen.getName(), gen.getClass().getName()));
		}
	}

}
