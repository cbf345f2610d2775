package com.veldenor.wangyi.education.model;

import java.util.Map;

/**
 * A downloaded document: its data and the local image of each page, keyed by page number.
 */
public class Document {

    private DMData dmData;
    private Map<Integer, String> pathMap;

    public Document(DMData dmData, Map<Integer, String> pathMap) {
        this.dmData = dmData;
        this.pathMap = pathMap;
    }

    public DMData getDmData() {
        return dmData;
    }

    public Map<Integer, String> getPathMap() {
        return pathMap;
    }
}
