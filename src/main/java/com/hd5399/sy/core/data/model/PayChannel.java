/*
 * Holds a payment-channel listing. Gson maps the snake_case keys of the Game block to a game name,
 * a currency name and an int rate. The channel list holds Channel entries, each with a channel
 * code, a name, an id and a rate stored as a string. Game and Channel are non-static inner
 * classes.
 */
package com.hd5399.sy.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayChannel {

    public Game game;
    public List<Channel> channel;
    
    public class Game {
        
        @SerializedName("game_name")
        public String gameName;
        @SerializedName("gold_name")
        public String goldName;
        @SerializedName("gold_rate")
        public int goldRate;
    }
    
    public class Channel {
        
        public int channel;
        public String name;
        public int id;
        public String rate;
        
    }
}
