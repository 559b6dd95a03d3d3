/*
 * Keeps the set of FavouriteHandler beans and answers lookups by favourite type. At startup it
 * collects every handler bean from the application context. Later it merges their definitions into
 * a flat list or into a tree, where each NestedDefinition sits under the definition whose type
 * equals its parent type. A copy-on-write list lets lookups iterate safely while handlers are
 * being registered or unregistered.
 */
package com.valdador.plugin.favourites.internal;

import com.valdador.plugin.favourites.FavouriteHandler;
import com.valdador.plugin.favourites.FavouritesRegistry;
import com.valdador.plugin.favourites.view.Definition;
import com.valdador.plugin.favourites.view.NestedDefinition;
import com.valdador.plugin.favourites.view.Parameter;
import com.valdador.plugin.favourites.view.support.DefinitionsTreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ApplicationObjectSupport;
import org.springframework.core.OrderComparator;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Component
public class FavouritesRegistryImpl  extends ApplicationObjectSupport implements FavouritesRegistry {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * addIfAbsent uses equals, so registering the same handler twice leaves a single entry and
	 * only logs a warning.
	 */
	private final CopyOnWriteArrayList<FavouriteHandler> handlers = new CopyOnWriteArrayList<FavouriteHandler>();

	@PostConstruct
	void prepare() {
		// Runs once after construction and registers every FavouriteHandler bean in the context.
		Map<String, FavouriteHandler> providers = getApplicationContext().getBeansOfType(FavouriteHandler.class);
		for (FavouriteHandler handler : providers.values()) {
			registerHandler(handler);
		}
	}
	
	@Override
	public void registerHandler(FavouriteHandler handler) {
		Assert.notNull(handler, "Handler must not be null");
		logger.info("Registering handler [{}:{}] in registry", handler, handler.getClass().getName());
		if (!handlers.addIfAbsent(handler)) {
			logger.warn("Handler [{}] is already registered within FavouritesRegistry", handler);
		}
	}

	@Override
	public void unregisterHandler(FavouriteHandler handler) {
		Assert.notNull(handler, "Handler must not be null");
		logger.info("Unregistering handler [{}:{}] from registry", handler, handler.getClass().getName());
		if (!handlers.remove(handler)) {
			logger.warn("Handler [{}] was not registered within FavouritesRegistry", handler);
		}
	}

	@Override
	public FavouriteHandler getHandler(String type) {
		Assert.hasText(type, "Type must not be empty");
		// Handlers are checked in registration order, and the first one whose supports returns
		// true wins. No match yields null.
		for (FavouriteHandler handler : handlers) {
			if (handler.supports(type)) {
				logger.debug("Returning supported handler [{}] for type [{}]", handler, type);
				return handler;
			}
		}
		return null;
	}

	@Override
	public Definition getDefinition(String type, String parameter) {
		FavouriteHandler handler = getHandler(type);
		if (handler == null) {
			return null;
		}
		for (Definition definition : handler.getDefinitions()) {
			// Cases: a blank parameter matches only a definition without a Parameter, and
			// otherwise returns null at once, without trying further definitions. A given
			// parameter matches a definition whose Parameter value is blank, or equal to it. For
			// example, "x" against a definition with a Parameter whose value is null matches.
			if (definition.getType().equals(type)) {
				Parameter defParam = definition.getParameter();
				if (StringUtils.isBlank(parameter) && defParam == null) {
					return definition;
				} else if (StringUtils.isBlank(parameter)) {
					return null;
				}
				String defParamValue = (defParam != null) ? defParam.getValue() : null;
				if (StringUtils.isBlank(defParamValue) || parameter.equals(defParamValue)) {
					return definition;
				}
			}
		}
		return null;
	}

	@Override
	public List<Definition> getDefinitions() {
		List<Definition> definitions = new ArrayList<Definition>();
		for (FavouriteHandler handler : handlers) {
			Collection<Definition> defs = handler.getDefinitions();
			// A handler that returns null definitions is skipped instead of failing the merge.
			if (defs != null) {
				definitions.addAll(defs);
			}
		}
		return definitions;
	}
	
	@Override
	public List<DefinitionsTreeNode> getDefinitionsTree() {
		List<Definition> definitions = getDefinitions();
		
		List<Definition> rootDefinitions = new ArrayList<>();
		MultiValueMap<String, NestedDefinition> nestedDefinitions = new LinkedMultiValueMap<>();
		
		// Definitions are split into top-level ones and nested ones grouped by parent type.
		// LinkedMultiValueMap keeps the order in which the nested ones arrived.
		for(Definition definition : definitions) {
			if(definition instanceof NestedDefinition) {
				NestedDefinition nestedDefinition = (NestedDefinition)definition;
				nestedDefinitions.add(nestedDefinition.getParentType(), nestedDefinition);
			} else {
				rootDefinitions.add(definition);
			}
		}
		
		OrderComparator.sort(rootDefinitions);
		
		return generateTree(rootDefinitions, nestedDefinitions);
		
	}

	/**
	 * Builds the tree level by level. For example, with root A, B nested under A and C nested
	 * under B, pass 1 attaches B to A and pass 2 attaches C to B. Pass 3 finds no children for C
	 * and ends the loop. A nested definition whose parent type never appears in the tree is not
	 * attached.
	 */
	private List<DefinitionsTreeNode> generateTree(List<Definition> rootDefinitions, MultiValueMap<String, NestedDefinition> nestedDefinitions) {
		
		List<DefinitionsTreeNode> root = new ArrayList<>();
		for(Definition rootDefinition : rootDefinitions) {
			root.add(new DefinitionsTreeNode(rootDefinition));
		}
		
		List<DefinitionsTreeNode> curr = root;
		while(!curr.isEmpty()) {
			addNestedDefinitions(curr, nestedDefinitions);
			curr = collectChildrens(curr);
		}
		return root;
		
	}

	private void addNestedDefinitions(List<DefinitionsTreeNode> nodes, MultiValueMap<String, NestedDefinition> definitions) {
		for(DefinitionsTreeNode node : nodes) {
			String key = node.getDefinition().getType();			
			List<NestedDefinition> nested = definitions.get(key);
			if(nested != null) {
				// Removing the key hands each group of children to only the first node with that
				// type. This also keeps a cycle of parent types from growing the tree without end.
				// The map is local to one getDefinitionsTree call, so removal does not affect
				// later calls.
				definitions.remove(key);
				// Siblings are ordered by OrderComparator, just as the roots are.
				OrderComparator.sort(nested);
				for(NestedDefinition nestedDefinition : nested) {
					node.addChildren(new DefinitionsTreeNode(nestedDefinition));
				}
			}
		}
	}

	private List<DefinitionsTreeNode> collectChildrens(List<DefinitionsTreeNode> nodes) {
		List<DefinitionsTreeNode> result = new ArrayList<>();
		for(DefinitionsTreeNode node : nodes) {
			result.addAll(node.getChildrens());
		}
		return result;
	}
	
}
