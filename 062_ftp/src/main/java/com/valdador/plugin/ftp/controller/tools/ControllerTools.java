package com.valdador.plugin.ftp.controller.tools;

import java.util.List;

public class ControllerTools<T> {

    public List<T> getSubData(List<T> data, int start, int limit, int total){
        List<T> dataSubList;
        // Example: 25 items, start 20, limit 10 gives items 20 to 24 as a view of data.
        if(total > limit) {
            // subList end index is exclusive; clamp it for the last page
            dataSubList = data.subList(start, Math.min(start + limit, data.size()));
        }else{
            dataSubList = data;
        }
        return dataSubList;
    }
}
