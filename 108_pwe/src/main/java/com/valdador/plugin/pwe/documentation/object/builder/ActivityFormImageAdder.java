package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.specification.ActivitySpecification;
import com.valdador.plugin.pwe.documentation.util.ImageUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.xpdl.elements.Activity;
import org.springframework.stereotype.Component;

/**
 * Adds the image of an activity's form, kept in its specification as a base64 data URL.
 */
@Component
public class ActivityFormImageAdder {

	public static Logger log = Logger.getLogger(ActivityFormImageAdder.class);

	/**
	 * A blank image adds nothing. An image that cannot be added is logged and left out.
	 */
	public void add(Documentation documentation, Activity activity, ActivitySpecification activitySpecification) {
		if (StringUtils.isNotBlank(activitySpecification.getFormImage())) {
			try {
				byte[] bytes = ImageUtils.getBase64EncodedBytes(activitySpecification.getFormImage());
				documentation.addImage(bytes, activity.getName());
			} catch (Exception exception) {
				log.error(exception.getMessage(), exception);
			}
		}
	}
}
