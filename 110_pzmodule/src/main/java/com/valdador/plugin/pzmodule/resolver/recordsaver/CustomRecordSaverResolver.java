/*
 * Looks up a custom record saver instance from a class name.
 */
package com.valdador.plugin.pzmodule.resolver.recordsaver;

import com.valdador.plugin.pzmodule.api.saver.record.CustomRecordSaver;

public interface CustomRecordSaverResolver {

	CustomRecordSaver resolove(String customClass);

}
