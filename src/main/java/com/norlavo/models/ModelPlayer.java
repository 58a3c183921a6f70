/*
 * Holds one player's attributes, eleven of them as strings and two as floats, and copies them to
 * and from the player table. saveToDB writes every field as a column of the same name. readFromDB
 * loads a single row by id but fills only nine of the thirteen fields. Both methods reach the
 * shared table object through DAOHelper under the key "DBPlayer" and open it first when it reports
 * being closed.
 */
package com.norlavo.models;

import android.content.ContentValues;
import android.database.Cursor;

import database.DAOHelper;
import database.DBPlayer;

public class ModelPlayer {
    /**
     * Values that look numeric, such as number, price_value and net_transfer, are stored as
     * strings, so callers must parse them before doing arithmetic.
     */
    String strId, club_id, name, number, position, price_value, status, net_transfer, recent_form, selected, is_out;
    /**
     * value and total_points are primitive floats, so they default to 0 rather than null, and they
     * are saved and read as numbers.
     */
    float value, total_points;

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNet_transfer() {
        return net_transfer;
    }

    public void setNet_transfer(String net_transfer) {
        this.net_transfer = net_transfer;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPrice_value() {
        return price_value;
    }

    public void setPrice_value(String price_value) {
        this.price_value = price_value;
    }

    public String getRecent_form() {
        return recent_form;
    }

    public void setRecent_form(String recent_form) {
        this.recent_form = recent_form;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getIs_out() {
        return is_out;
    }

    public void setIs_out(String is_out) {
        this.is_out = is_out;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getTotal_points() {
        return total_points;
    }

    public void setTotal_points(float total_points) {
        this.total_points = total_points;
    }
    
    public void saveToDB(){
        // This cast relies on DAOHelper returning a DBPlayer for this key; any other type would
        // throw ClassCastException here.
        DBPlayer mDbPlayer = (DBPlayer)DAOHelper.getInstance().getTable("DBPlayer");
        if(!mDbPlayer.isOpen()){
            mDbPlayer.open();
        }
        // String fields that are null are stored as null values. value and total_points are always
        // present because a float cannot be null.
        ContentValues _value = new ContentValues();        
        _value.put("id", strId);
        _value.put("name", name);
        _value.put("club_id", club_id);
        _value.put("net_transfer", net_transfer);
        _value.put("number", number);
        _value.put("position", position);
        _value.put("price_value", price_value);
        _value.put("recent_form", recent_form);
        _value.put("selected", selected);
        _value.put("status", status);
        _value.put("is_out", is_out);
        _value.put("value", value);
        _value.put("total_points", total_points);
        mDbPlayer.saveToDB(_value);
    }
    
    public void readFromDB(String playerId){
        DBPlayer mDbPlayer = (DBPlayer)DAOHelper.getInstance().getTable("DBPlayer");
        if(!mDbPlayer.isOpen()){
            mDbPlayer.open();
        }
        Cursor _cursor = mDbPlayer.readFromDB(playerId);
        // When there is no row, or more than one row, for playerId, every field keeps its earlier
        // value.
        if(_cursor.getCount() != 1){// 数据不唯一，关闭cursor
            _cursor.close();
        }else{            
            _cursor.moveToFirst();
            int indexId = _cursor.getColumnIndex("id");
            int indexName = _cursor.getColumnIndex("name");
            int indexClubId = _cursor.getColumnIndex("club_id");
            int indexPriceValue = _cursor.getColumnIndex("price_value");
            int indexPosition = _cursor.getColumnIndex("position");
            int indexTotalPoints = _cursor.getColumnIndex("total_points");         
            int indexSelected = _cursor.getColumnIndex("selected");
            int indexValue = _cursor.getColumnIndex("value");
            int indexIsOut = _cursor.getColumnIndex("is_out");
            
            // net_transfer, number, recent_form and status are not read here, so after a load they
            // still hold whatever was set before the call.
            strId = _cursor.getString(indexId);
            name = _cursor.getString(indexName);
            club_id = _cursor.getString(indexClubId);
            price_value = _cursor.getString(indexPriceValue);
            position = _cursor.getString(indexPosition);
            // getFloat returns the column as a float, which matches how saveToDB stored it.
            total_points = _cursor.getFloat(indexTotalPoints);
            selected = _cursor.getString(indexSelected);
            value = _cursor.getFloat(indexValue);
            is_out = _cursor.getString(indexIsOut);
            
            // The cursor is closed on both branches, so no cursor outlives the call.
            _cursor.close();
        }
    }
}
