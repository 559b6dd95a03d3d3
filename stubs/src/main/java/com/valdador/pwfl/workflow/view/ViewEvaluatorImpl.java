// Stands in for the workflow server's view evaluation: a view lists the open activities of the host store that it selects.
package com.valdador.pwfl.workflow.view;

import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ValueMatcher;
import com.valdador.pwfl.workflow.activity.ActivityEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ViewEvaluatorImpl implements ViewEvaluator {

	@Override
	public ViewResult evaluate(Long viewId, Integer offset, Integer pageSize, Sorter sorter) {
		ViewDefinition view = HostStore.get().views().get(viewId);
		if (view == null) {
			return ViewResult.failure("No view " + viewId);
		}
		List<ViewResultRow> rows = rows(view);
		if (sorter != null && sorter.getProperty() != null) {
			Comparator<ViewResultRow> order = Comparator.comparing(row -> value(row, sorter.getProperty()), ValueMatcher::compare);
			rows.sort(sorter.getDirection() == SortDirection.DESC ? order.reversed() : order);
		}
		List<ViewResultRow> page = rows.stream().skip(offset == null ? 0 : offset)
				.limit(pageSize == null || pageSize <= 0 ? Long.MAX_VALUE : pageSize).collect(Collectors.toList());
		return ViewResult.of(new ArrayList<>(view.getColumns()), page, rows.size());
	}

	@Override
	public ViewResult evaluateSize(Long viewId) {
		ViewDefinition view = HostStore.get().views().get(viewId);
		return view == null ? ViewResult.failure("No view " + viewId)
				: ViewResult.of(new ArrayList<>(view.getColumns()), new ArrayList<>(), rows(view).size());
	}

	private static List<ViewResultRow> rows(ViewDefinition view) {
		return HostStore.list(HostStore.get().activities()).stream().filter(ActivityEntity::isOpen)
				.filter(activity -> activity.getProcess().getProcessDefinition().getProcessDefinitionId().equals(view.getProcessDefId()))
				.filter(activity -> view.getActivityDefId() == null || view.getActivityDefId().equals(activity.getActivityDefinitionId()))
				.map(activity -> row(view, activity)).collect(Collectors.toList());
	}

	private static ViewResultRow row(ViewDefinition view, ActivityEntity activity) {
		ViewResultRow row = new ViewResultRow();
		row.setProcessId(activity.getProcessId());
		row.setProcessDefId(view.getProcessDefId());
		row.setActivityId(activity.getActivityId());
		row.setActivityDefId(activity.getActivityDefinitionId());
		for (ViewResultColumn column : view.getColumns()) {
			Object value = activity.getProcess().getVariables().get(column.getId());
			row.getValues().put(column.getId(), new ViewResultColumnValue(column.getId(), value, Objects.toString(value, "")));
		}
		return row;
	}

	private static Object value(ViewResultRow row, String columnId) {
		ViewResultColumnValue value = row.getValues().get(columnId);
		return value == null ? null : value.getValue();
	}
}
