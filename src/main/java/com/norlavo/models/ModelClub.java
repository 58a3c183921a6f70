/*
 * Holds one club's seven text attributes and copies them to and from the club table. saveToDB
 * packs every field into ContentValues under the table's column names and hands it to the table
 * object. readFromDB fills the fields back from the single row that matches an id. Both methods
 * fetch the shared table object from DAOHelper by the key "DBClub" and open it first if it is
 * closed, so callers need no setup before calling either one.
 */
package com.norlavo.models;

import android.content.ContentValues;
import android.database.Cursor;

import database.DAOHelper;
import database.DBClub;

public class ModelClub {
    /**
     * These fields have package access, so other classes in com.norlavo.models can set them
     * without going through the setters; all of them start as null.
     */
    String strId, name, coach, info, homeCount, teamShirtImg, teamLogoImg;
    
    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoach() {
        return coach;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getHomeCount() {
        return homeCount;
    }

    public void setHomeCount(String homeCount) {
        this.homeCount = homeCount;
    }

    public String getTeamShirtImg() {
        return teamShirtImg;
    }

    public void setTeamShirtImg(String teamShirtImg) {
        this.teamShirtImg = teamShirtImg;
    }

    public String getTeamLogoImg() {
        return teamLogoImg;
    }

    public void setTeamLogoImg(String teamLogoImg) {
        this.teamLogoImg = teamLogoImg;
    }
    
    public void saveToDB(){
        DBClub mDbClub = (DBClub)DAOHelper.getInstance().getTable("DBClub");
        if(!mDbClub.isOpen()){
            mDbClub.open();
        }
        // The key names here must match the ones readFromDB looks up, or a saved value will not
        // come back on a read; homeCount, for instance, goes under home_count.
        ContentValues _value = new ContentValues();        
        _value.put("id", strId);
        _value.put("name", name);
        _value.put("coach", coach);
        _value.put("home_count", homeCount);
        _value.put("info", info);
        _value.put("team_shirt_img", teamShirtImg);
        _value.put("team_logo_img", teamLogoImg);
        mDbClub.saveToDB(_value);
    }    
    public void readFromDB(String clubId){
        DBClub mDbClub = (DBClub)DAOHelper.getInstance().getTable("DBClub");
        if(!mDbClub.isOpen()){
            mDbClub.open();
        }
        
        Cursor _cursor = mDbClub.readFromDB(clubId);
        // Zero rows and two or more rows both take this branch, and every field keeps whatever it
        // held before the call.
        if(_cursor.getCount() != 1){// 数据不唯一，关闭cursor
            _cursor.close();
        }else{            
            // A new cursor sits before its first row, so it has to move to row 0 before any
            // getString call.
            _cursor.moveToFirst();
            int indexName = _cursor.getColumnIndex("name");
            int indexId = _cursor.getColumnIndex("id");
            int indexCoach = _cursor.getColumnIndex("coach");
            int indexHomeCount = _cursor.getColumnIndex("home_count");
            int indexInfo = _cursor.getColumnIndex("info");
            int indexTeamShirtImg = _cursor.getColumnIndex("team_shirt_img");
            int indexTeamLogoImg = _cursor.getColumnIndex("team_logo_img");
            this.name = _cursor.getString(indexName);
            strId = _cursor.getString(indexId);
            coach = _cursor.getString(indexCoach);
            homeCount = _cursor.getString(indexHomeCount);
            info = _cursor.getString(indexInfo);
            teamShirtImg = _cursor.getString(indexTeamShirtImg);         
            teamLogoImg = _cursor.getString(indexTeamLogoImg);
            _cursor.close();
        }
    }
}
