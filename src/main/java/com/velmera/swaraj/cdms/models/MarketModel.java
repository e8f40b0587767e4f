/*
 * One market with a name and an id, the leaf of a district's market list. It is Serializable so it
 * can be serialized with its district.
 */
package com.velmera.swaraj.cdms.models;

import java.io.Serializable;

public class MarketModel implements Serializable {

    private String MarketName;
    private String MarketId;

    public String getMarketName() {
        return MarketName;
    }

    public void setMarketName(String marketName) {
        MarketName = marketName;
    }

    public String getMarketId() {
        return MarketId;
    }

    public void setMarketId(String marketId) {
        MarketId = marketId;
    }
}
