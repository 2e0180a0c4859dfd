// Stand-in for the RongCloud IM kit's RongExtensionManager: the extension module whose plugins the conversation view shows.
package io.rong.imkit;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private volatile DefaultExtensionModule module = new DefaultExtensionModule();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the module in use (the default one until a module is registered). */
    public void registerExtensionModule(DefaultExtensionModule module) {
        this.module = module;
    }

    public DefaultExtensionModule getExtensionModule() {
        return module;
    }
}
