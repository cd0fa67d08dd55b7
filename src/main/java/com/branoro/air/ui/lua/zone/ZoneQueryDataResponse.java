package com.branoro.air.ui.lua.zone;

import java.util.List;

/**
 * Reply of /orac-airapp/zone/control/data/query: one entry per requested subType (zone, scene or
 * schedule); body is the JSON text of that list.
 */
public class ZoneQueryDataResponse {

    private List<QueryData> data;

    public List<QueryData> getData() {
        return data;
    }

    public void setData(List<QueryData> data) {
        this.data = data;
    }

    public static class QueryData {
        private String subType;
        private String body;

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }
}
