/*
 * Stand-in for com.zhy.autolayout.config.AutoLayoutConifg (spelled so in the library) of the
 * autolayout library, which no registry serves: the configuration DemoApplication sets up. The
 * stand-in layouts scale nothing, so choosing the device's full size changes nothing here.
 */
package com.zhy.autolayout.config;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg instance = new AutoLayoutConifg();

    public static AutoLayoutConifg getInstance() {
        return instance;
    }

    public AutoLayoutConifg useDeviceSize() {
        return this;
    }
}
