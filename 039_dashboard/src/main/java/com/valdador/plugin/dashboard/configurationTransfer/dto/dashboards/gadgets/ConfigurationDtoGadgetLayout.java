/*
 * Immutable layout DTO for one gadget: display order, optional width, height and horizontal
 * position, and a collapsed flag.
 */
package com.valdador.plugin.dashboard.configurationTransfer.dto.dashboards.gadgets;

import com.valdador.pwfl.configuration.dto.ConfigurationDtoConfigObject;

import java.beans.ConstructorProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode(callSuper = false)
@ToString
public final class ConfigurationDtoGadgetLayout extends ConfigurationDtoConfigObject {

	private final int order;

	private final Integer width;
    private final Integer height;
    
    private final Integer positionX;
    
    private final boolean collapsed;

    /**
     * The names are listed in parameter order so that bean-aware tools, such as Jackson, can
     * create this final-field object from named properties. Width, height and positionX are boxed
     * and may be null, while order and collapsed are always present.
     */
    @ConstructorProperties({
        	"order", "width", "height", "positionX", "collapsed"})
	public ConfigurationDtoGadgetLayout(int order, Integer width, Integer height, Integer positionX, boolean collapsed) {
		super();
		this.order = order;
		this.width = width;
		this.height = height;
		this.positionX = positionX;
		this.collapsed = collapsed;
	}

}
