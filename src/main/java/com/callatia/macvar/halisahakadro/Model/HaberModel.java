package com.callatia.macvar.halisahakadro.Model;

/**
 * Holds one news item of the feed: its title, its link and its description, whose first part is
 * the image tag that HaberAdapter reads the image URL from.
 */
public class HaberModel {

    String baslik;
    String adres;
    String aciklama;

    public String getBaslik() {
        return baslik;
    }

    public void setBaslik(String baslik) {
        this.baslik = baslik;
    }

    public String getAdres() {
        return adres;
    }

    public void setAdres(String adres) {
        this.adres = adres;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }
}
