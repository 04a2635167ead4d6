/*
 * Mutable holder of eight String values, each exposed through a plain getter and setter with no
 * checks or conversion. The fields are package-private, so other classes in this package can read
 * or write them without the accessors. Unlike IstatistikModel it has no id field, and it shares no
 * type with that class.
 */
package com.callatia.macvar.halisahakadro.Model;

public class MacModel {

    String turnuva;
    String tarih;
    String takimEvSahibi;
    String takimMisafir;
    /**
     * Spelled skorIlkyari with a lowercase y, and the accessor names follow that spelling.
     */
    String skorIlkyariEvSahibi;
    String skorIlkyariMisafir;
    String skorMacSonuEvSahibi;
    String skorMacSonuMisafir;

    public String getTurnuva() {
        return turnuva;
    }

    public void setTurnuva(String turnuva) {
        this.turnuva = turnuva;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getTakimEvSahibi() {
        return takimEvSahibi;
    }

    public void setTakimEvSahibi(String takimEvSahibi) {
        this.takimEvSahibi = takimEvSahibi;
    }

    public String getTakimMisafir() {
        return takimMisafir;
    }

    public void setTakimMisafir(String takimMisafir) {
        this.takimMisafir = takimMisafir;
    }

    public String getSkorIlkyariEvSahibi() {
        return skorIlkyariEvSahibi;
    }

    public void setSkorIlkyariEvSahibi(String skorIlkyariEvSahibi) {
        this.skorIlkyariEvSahibi = skorIlkyariEvSahibi;
    }

    public String getSkorIlkyariMisafir() {
        return skorIlkyariMisafir;
    }

    public void setSkorIlkyariMisafir(String skorIlkyariMisafir) {
        this.skorIlkyariMisafir = skorIlkyariMisafir;
    }

    public String getSkorMacSonuEvSahibi() {
        return skorMacSonuEvSahibi;
    }

    public void setSkorMacSonuEvSahibi(String skorMacSonuEvSahibi) {
        this.skorMacSonuEvSahibi = skorMacSonuEvSahibi;
    }

    public String getSkorMacSonuMisafir() {
        return skorMacSonuMisafir;
    }

    /**
     * Stores the argument as given, so null or non-numeric text is kept unchanged.
     */
    public void setSkorMacSonuMisafir(String skorMacSonuMisafir) {
        this.skorMacSonuMisafir = skorMacSonuMisafir;
    }
}
