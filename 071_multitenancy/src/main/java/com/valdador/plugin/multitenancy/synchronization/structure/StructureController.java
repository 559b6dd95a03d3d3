/*
 * Serves three endpoints under multitenancy/structure. GET /get/tree returns the tree built by
 * StructureTreeBuilder. GET /getForPositions parses two JSON string arrays from query parameters,
 * then builds the units and positions reachable from the given position symbols and the snapshots
 * for the named groups. POST /sync forwards the request body unchanged to
 * api/multitenancy/structure/sync. Each handler catches every exception, logs it and returns a
 * result with success false, so callers must check that flag instead of the HTTP status.
 */
package com.valdador.plugin.multitenancy.synchronization.structure;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.multitenancy.support.rest.EntityRestResult;
import com.valdador.plugin.multitenancy.support.rest.RestClient;
import com.valdador.plugin.multitenancy.support.rest.RestResult;
import com.valdador.plugin.multitenancy.support.rest.TreeRestResult;
import com.valdador.plugin.multitenancy.synchronization.groups.GroupBuilder;
import com.valdador.plugin.multitenancy.synchronization.groups.GroupSnapshot;
import com.valdador.plugin.multitenancy.synchronization.structure.tree.StructureTreeBuilder;
import com.valdador.plugin.multitenancy.synchronization.structure.tree.UnitNodeDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("multitenancy/structure")
public class StructureController {
	
	private static final Logger logger = LoggerFactory.getLogger(StructureController.class);

	@Autowired
	private RestClient rest;
	
	@Autowired
	private StructureTreeBuilder structureTreeBuilder;
	
	@Autowired
	private GroupBuilder gb;
	
	@RequestMapping(value = "/get/tree", method = RequestMethod.GET)
    @Transactional
    @ResponseBody
    public TreeRestResult<List<UnitNodeDto>> getStructure() {
		// The list starts empty, so a failed build still sends an empty children list rather than
		// null.
		List<UnitNodeDto> structure = new ArrayList<>();
        boolean success = true;
        try {
        	structure = structureTreeBuilder.build();
        } catch (Exception e) {
            success = false;
            logger.error(e.getMessage(), e);
        }
        TreeRestResult<List<UnitNodeDto>> result = new TreeRestResult<>(success);
        result.setChildren(structure);
        return result;
    }
	
	@RequestMapping(value = "/getForPositions", method = RequestMethod.GET)
    @Transactional
    @ResponseBody
    public EntityRestResult<GroupsStructureSnapshot> getStructure(@RequestParam String jsonPositions,
    		@RequestParam String jsonGroups) {
		
        GroupsStructureSnapshot groupsStructure = new GroupsStructureSnapshot();
        boolean success = true;
        try {
        	// Both parameters must be JSON arrays of strings, for example ["P1","P2"]; duplicates
        	// collapse in the Set. A parse failure lands in the catch block and yields success
        	// false with an empty snapshot.
        	ObjectMapper om = new ObjectMapper();
        	Set<String> positions = om.readValue(jsonPositions, new TypeReference<Set<String>>() {});
        	Set<String> groups = om.readValue(jsonGroups, new TypeReference<Set<String>>() {});
        	
        	// A new builder is made for each call because StructureBuilder keeps its collected
        	// lists and seen symbols in instance fields.
        	StructureBuilder structureBuilder = new StructureBuilder();
        	StructureSnapshot structure = structureBuilder.buildForPositions(positions);
        	
        	// The lists are copied from the plain StructureSnapshot into the subclass that also
        	// carries groups.
        	groupsStructure.setUnits(structure.getUnits());
        	groupsStructure.setPositions(structure.getPositions());
        	
        	List<GroupSnapshot> groupsSnapshots = gb.buildForNames(groups);
        	groupsStructure.setGroups(groupsSnapshots);
        } catch (Exception e) {
            success = false;
            logger.error(e.getMessage(), e);
        }
        // After a failure, data may be partly filled; for example, if the group build throws,
        // units and positions are already set and groups stays null.
        EntityRestResult<GroupsStructureSnapshot> result = new EntityRestResult<>(success);
        result.setData(groupsStructure);
        return result;
    }
	
	
	@RequestMapping(value = "/sync", method = RequestMethod.POST)
	@Transactional
	@ResponseBody
	public RestResult syncStructure(@RequestBody StructureMapping mapping) {
        boolean success = true;
        try {
            // The body is sent exactly as received; unlike the views sync, nothing local is added.
            rest.requestWithEntity("api/multitenancy/structure/sync", HttpMethod.POST, Void.class, mapping);
        } catch (Exception e) {
            success = false;
            logger.error(e.getMessage(), e);
        }
        RestResult result = new RestResult(success);
        return result;
    }
}
