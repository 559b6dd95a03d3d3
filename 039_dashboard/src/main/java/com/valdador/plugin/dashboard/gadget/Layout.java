package com.valdador.plugin.dashboard.gadget;

import javax.persistence.Embeddable;

/**
 * Where a gadget stands on its dashboard: its order, width, height and column, and whether it is
 * collapsed.
 */
@Embeddable
public class Layout {

	private int order;
	private Integer width;
	private Integer height;
	private Integer positionX;
	private boolean collapsed;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getPositionX() {
		return positionX;
	}

	public void setPositionX(Integer positionX) {
		this.positionX = positionX;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}
}
