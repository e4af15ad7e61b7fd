/*
 * Combines one filter group as parsed from the server with the user's current pick. The server
 * fields describe the group and fill value with its options. pickedFlags and pickedKey are set on
 * the client and start empty.
 */
package com.oblavo.rookierobbing.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One lead filter group of get_filter. choose "1" single, "2" multiple choice. pickedFlags and
 * pickedKey hold the picked flags ("0,1,0") and the request key (enname) once something is picked.
 */
public class FiltersBean {
    private String id;
    private String name;
    private String enname;
    private String choose;
    /**
     * These start as "" rather than null, so an unpicked group shows up with a plain isEmpty
     * check.
     */
    private String pickedFlags = "";
    private String pickedKey = "";
    /**
     * Starts as an empty list, so getValue returns an empty list rather than null unless parsing
     * replaces it.
     */
    private List<ParamItem> value = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEnname() { return enname; }
    public void setEnname(String enname) { this.enname = enname; }
    public String getChoose() { return choose; }
    public void setChoose(String choose) { this.choose = choose; }
    public String getPickedFlags() { return pickedFlags; }
    public void setPickedFlags(String pickedFlags) { this.pickedFlags = pickedFlags; }
    public String getPickedKey() { return pickedKey; }
    public void setPickedKey(String pickedKey) { this.pickedKey = pickedKey; }
    public List<ParamItem> getValue() { return value; }

    /**
     * Empties the option list in place; pickedFlags and pickedKey keep their values, so reset them
     * separately.
     */
    public void clear() {
        value.clear();
    }

    public static class ParamItem {
        private String title;

        public String getTitle() { return title; }
    }
}
