/*
 * Gson target for one friend record: id, name, birthday, gender and two picture URLs, plus a
 * nested picture object whose data.url JSONParser uses as the friend's image.
 */
package com.yalantis.myday.model;

import com.google.gson.annotations.SerializedName;

public class Friend {


    @SerializedName("id")
    public String uid;

    @SerializedName("name")
    public String name;

    /**
     * Kept as raw text; JSONParser takes the month from characters 0-1 and the day from characters
     * 3-4.
     */
    @SerializedName("birthday")
    public String birthday;

    @SerializedName("gender")
    public String gender;

    @SerializedName("pic_big")
    public String picBig;

    @SerializedName("pic_small")
    public String pic;

    @SerializedName("picture")
    public Picture pictrure;

    public class Picture {
        @SerializedName("data")
        public Data data;
    }

    public class Data{
        @SerializedName("url")
        public String url;
    }
}
