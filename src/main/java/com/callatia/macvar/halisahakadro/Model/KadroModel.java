package com.callatia.macvar.halisahakadro.Model;

/**
 * Holds one saved line-up of the profile list. The kind is "1" for one team and "2" for two
 * teams; the date is "YYYY-MM-DD hh:mm:ss" as the server sends it.
 */
public class KadroModel {

    String id;
    String teamName;
    String teamDate;
    String teamKind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamDate() {
        return teamDate;
    }

    public void setTeamDate(String teamDate) {
        this.teamDate = teamDate;
    }

    public String getTeamKind() {
        return teamKind;
    }

    public void setTeamKind(String teamKind) {
        this.teamKind = teamKind;
    }
}
