/*
 * Mutable holder of twelve String values, each with a plain getter and setter and no validation,
 * copying or derived state. Every field starts null and stays null until its setter runs. The
 * fields are package-private, so code in this package can also assign them directly. Even skor*,
 * macTarih and the sezon* fields are plain Strings, so callers must parse them before any numeric
 * or chronological comparison.
 */
package com.callatia.macvar.halisahakadro.Model;

public class IstatistikModel {

    /**
     * No format or uniqueness is enforced. equals and hashCode are not overridden, so two
     * instances with the same id are still distinct objects.
     */
    String id;
    String ulke;
    String turnuva;
    String sezonBaslangic;
    String sezonBitis;
    String macTarih;
    String takimEvSahibi;
    String takimMisafir;
    /**
     * Spelled IlkYari with a capital Y, unlike MacModel's Ilkyari. Code that copies between the
     * two classes must map these fields by hand.
     */
    String skorIlkYariEvSahibi;
    String skorIlkYariMisafir;
    String skorEvSahibi;
    String skorMisafir;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUlke() {
        return ulke;
    }

    public void setUlke(String ulke) {
        this.ulke = ulke;
    }

    public String getTurnuva() {
        return turnuva;
    }

    public void setTurnuva(String turnuva) {
        this.turnuva = turnuva;
    }

    public String getSezonBaslangic() {
        return sezonBaslangic;
    }

    public void setSezonBaslangic(String sezonBaslangic) {
        this.sezonBaslangic = sezonBaslangic;
    }

    public String getSezonBitis() {
        return sezonBitis;
    }

    public void setSezonBitis(String sezonBitis) {
        this.sezonBitis = sezonBitis;
    }

    public String getMacTarih() {
        return macTarih;
    }

    public void setMacTarih(String macTarih) {
        this.macTarih = macTarih;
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

    public String getSkorIlkYariEvSahibi() {
        return skorIlkYariEvSahibi;
    }

    public void setSkorIlkYariEvSahibi(String skorIlkYariEvSahibi) {
        this.skorIlkYariEvSahibi = skorIlkYariEvSahibi;
    }

    public String getSkorIlkYariMisafir() {
        return skorIlkYariMisafir;
    }

    public void setSkorIlkYariMisafir(String skorIlkYariMisafir) {
        this.skorIlkYariMisafir = skorIlkYariMisafir;
    }

    public String getSkorEvSahibi() {
        return skorEvSahibi;
    }

    public void setSkorEvSahibi(String skorEvSahibi) {
        this.skorEvSahibi = skorEvSahibi;
    }

    /**
     * Returns the value exactly as set, including null or an empty String; no default is
     * substituted.
     */
    public String getSkorMisafir() {
        return skorMisafir;
    }

    public void setSkorMisafir(String skorMisafir) {
        this.skorMisafir = skorMisafir;
    }
}
