// Stand-in for the third-party plug-in module's option item.
package com.ralvalor.a3rdplugin.demo;

public class ConfigBean {
    private final String name;

    public ConfigBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
