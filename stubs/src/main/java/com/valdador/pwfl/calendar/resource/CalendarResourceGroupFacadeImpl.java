// Stands in for the workflow server's calendar resource group facade: groups and shares kept in memory.
package com.valdador.pwfl.calendar.resource;

import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CalendarResourceGroupFacadeImpl implements CalendarResourceGroupFacade {

	private final AtomicLong ids = new AtomicLong();
	private final Map<Long, CalendarResourceGroupDto> groups = new ConcurrentHashMap<>();
	private final Map<Long, CalendarShare> shares = new ConcurrentHashMap<>();

	@Override
	public long createCalendarResourceGroup(String name, String description, Long parentResourceGroupId) {
		if (parentResourceGroupId != null) {
			requireGroup(parentResourceGroupId);
		}
		long id = ids.incrementAndGet();
		groups.put(id, new CalendarResourceGroupDto(id, name, description, parentResourceGroupId));
		return id;
	}

	@Override
	public List<CalendarResourceGroupDto> getAllCalendarResourceGroups() {
		return new ArrayList<>(groups.values());
	}

	/** A group that still holds groups or resources is not deleted. */
	@Override
	public void deleteCalendarResourceGroup(Long id) {
		requireGroup(id);
		boolean used = groups.values().stream().anyMatch(group -> id.equals(group.parentResourceGroupId()))
				|| ServiceFactory.lookup(CalendarResourceFacade.class).getAllResources().stream()
						.anyMatch(resource -> id.equals(resource.resourceGroupId()));
		if (used) {
			throw new IllegalStateException("Calendar resource group " + id + " is not empty");
		}
		groups.remove(id);
		shares.values().removeIf(share -> share.targetId() == id);
	}

	@Override
	public long createCalendarResourceGroupShareForUser(Long resourceGroupId, String username) {
		requireGroup(resourceGroupId);
		long id = ids.incrementAndGet();
		shares.put(id, CalendarShare.forUser(id, resourceGroupId, username));
		return id;
	}

	@Override
	public long createCalendarResourceShareGroupForGroup(Long resourceGroupId, String groupName) {
		requireGroup(resourceGroupId);
		long id = ids.incrementAndGet();
		shares.put(id, CalendarShare.forGroup(id, resourceGroupId, groupName));
		return id;
	}

	@Override
	public void deleteCalendarResourceGroupShare(Long shareId) {
		if (shares.remove(shareId) == null) {
			throw new IllegalArgumentException("No calendar resource group share " + shareId);
		}
	}

	CalendarResourceGroupDto requireGroup(Long id) {
		CalendarResourceGroupDto group = id == null ? null : groups.get(id);
		if (group == null) {
			throw new IllegalArgumentException("No calendar resource group " + id);
		}
		return group;
	}
}
