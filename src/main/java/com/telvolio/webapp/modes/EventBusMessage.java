package com.telvolio.webapp.modes;

import java.util.Map;

/**
 * EventBus message: a flag naming the action and a map of data.
 */
public class EventBusMessage<K, V> {

    /**
     * Readers act on flag. mapData stays null until it is set.
     */
    public String flag;
    private Map<K, V> mapData;

    public Map<K, V> getMapData() {
        return mapData;
    }

    public void setMapData(Map<K, V> mapData) {
        this.mapData = mapData;
    }
}
