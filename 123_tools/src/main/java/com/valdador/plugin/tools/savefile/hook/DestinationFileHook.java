package com.valdador.plugin.tools.savefile.hook;

/**
 * This class has HOOK declaration update(...) method to be implemented in a user plugin
 */
public abstract class DestinationFileHook {

    /**
     * Subclasses implement this; the saving service hands the hook to the renaming step.
     */
    public abstract void update(String wfFile);
}
