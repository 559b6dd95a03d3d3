/*
 * GET endpoint that returns one page of all document classes. Each class becomes a small map with
 * its id, and its name stored under both "name" and "displayName". The page goes under "data" and
 * the full count under "total" in the returned map.
 */
package com.valdador.plugin.spring.controller;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/documents")
public class DocumentController {
	public static Logger log = Logger.getLogger(DocumentController.class);
	@RequestMapping(value = "docClassList", method = RequestMethod.GET)
    public @ResponseBody HashMap<String,Object> getInvoiceLines(@RequestParam String query, @RequestParam Integer start, @RequestParam Integer limit) {
    	HashMap<String, Object> allData = new HashMap<String, Object>();
    	List<HashMap<String,Object>> mapValues = new ArrayList<HashMap<String,Object>>();
    	List<DocumentClass> documentClasses = null;
    	try {
    		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
    		documentClasses = documentClassService.getAll();
    		for(DocumentClass documentClass : documentClasses) {
        		HashMap<String, Object> oneMap = new HashMap<String, Object>();
        		oneMap.put("id", documentClass.getId());
        		oneMap.put("name", documentClass.getName());
        		oneMap.put("displayName", documentClass.getName());
        		mapValues.add(oneMap);
        	}
    	
        	// The exclusive end is clamped to the list size. For example, with 25 classes,
        	// start=20 and limit=10 give an end of 30, cut to 25, so the page holds items 20 to
        	// 24.
        	int endItem = start+limit;
        	if(endItem >= mapValues.size()) {
        		endItem = mapValues.size();
        	}
        	// subList throws when start is negative or past the list size. That exception is
        	// caught, and the reply is then an empty map with neither key.
        	allData.put("data",mapValues.subList(start, endItem));
        	// The total counts every class, not just the page, so the client can work out how many
        	// pages remain.
        	allData.put("total", documentClasses.size());
    	}catch(Exception e){
    		log.error(e.getMessage(), e);
    	}
    	
        return allData;
    }
}
