/*
 * Event naming an activity to close. It keeps only the class's fully qualified name, so
 * subscribers compare names rather than classes.
 */
package com.ralvalor.safeclient.certcreation.event;

/**
 * 事件：关闭指定类的界面
 */
public class SpecificActivity {
    private final String tag;

    public SpecificActivity(Class<?> activityClass) {
        this.tag = activityClass.getName();
    }

    public String getTag() {
        return tag;
    }
}
