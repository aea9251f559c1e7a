/*
 * Bean pairing a player position string with whether it has been purchased; fastjson converts it
 * to and from JSON through these accessors.
 */
package com.belberel.belberel;

public class PlayerPositionPurchaseStatus {
    private boolean _isPurchased;
    private String _playerPosition;

    public boolean getIsPurchased(){
        return _isPurchased;
    }
    public void setIsPurchased(boolean isPurchased){
        _isPurchased = isPurchased;
    }

    public String getPlayerPosition(){
        return _playerPosition;
    }
    public void setPlayerPosition(String playerPosition){
        _playerPosition = playerPosition;
    }
}
