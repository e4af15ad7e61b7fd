/*
 * Models a product parameter configuration for Gson: the JSON data array becomes a list of
 * ParamClassify groups. Each group has a key, a title, an isMult flag kept as text, and its values
 * as ParamItem title and value pairs. SerializedName binds the JSON names, so Java names such as
 * datas and sub differ from the keys.
 */
package com.oblavo.rookierobbing.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductConfig implements Serializable {

    @SerializedName("data")private List<ParamClassify> datas;

    public List<ParamClassify> getDatas() {
        return datas;
    }

    public void setDatas(List<ParamClassify> datas) {
        this.datas = datas;
    }

    public static class ParamClassify implements Serializable {
        @SerializedName("key") private String key;
        @SerializedName("title")private String title;
        @SerializedName("isMult")private String isMult;
        /**
         * Starts as an empty list, but setSub can make it null, which clear allows for.
         */
        @SerializedName("values")private List<ParamItem> sub = new ArrayList<>();

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIsMult() {
            return isMult;
        }

        public void setIsMult(String isMult) {
            this.isMult = isMult;
        }

        public List<ParamItem> getSub() {
            return sub;
        }

        public void setSub(List<ParamItem> sub) {
            this.sub = sub;
        }

        public void clear(){
            if(sub != null)
                sub.clear();
        }
    }

    public static class ParamItem implements Serializable{
        @SerializedName("title")private String title;
        @SerializedName("value") private String value;

        public ParamItem(){}

        public ParamItem(String title,String value){
            this.title = title;
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Two items match only when both values are non-null and equal; titles are ignored, so
         * (Red, 1) equals (Rot, 1), and an item with a null value matches nothing, itself
         * included. List.contains and remove rely on this, so they match by value.
         */
        @Override
        public boolean equals(Object obj) {
            ParamItem item = (ParamItem) obj;
            if(getValue() != null && item.getValue() != null && getValue().equals(item.getValue()))
                return true;

            return false;
        }
    }
}
