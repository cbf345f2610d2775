/*
 * Holds one mutable applicationIcon string, reachable through the public field or the getter and
 * setter, and rendered by toString as HotIconDao{applicationIcon='…'}.
 */
package com.veldenor.entity;

public class HotIconDao {
    public String applicationIcon;

    public HotIconDao(String applicationIcon) {
        this.applicationIcon = applicationIcon;
    }

    public String getApplicationIcon() {
        return applicationIcon;
    }

    public void setApplicationIcon(String applicationIcon) {
        this.applicationIcon = applicationIcon;
    }

    @Override
    public String toString() {
        return "HotIconDao{" +
                "applicationIcon='" + applicationIcon + '\'' +
                '}';
    }
}
