/*
 * Carries the app and user identification values. The constructor sets a fixed app name, platform
 * and package id, and Spanish as the default language. Only the device token starts null, so
 * isReady stays false until setToken_maquina gives it a value.
 */
package com.syvinix.civitas.objects;

public class Params {

    String app_nom;
    String app_os;
    String app_id;
    String token_maquina;
    String nom = "examplemaker";
    String mail = "info@maker.example";
    String idioma;

    public Params() {
        this.app_nom = "Civitas Example Test";
        this.app_os = "Android";
        this.app_id = "com.syvinix.civitas";
        this.idioma = "es";
    }

    /**
     * app_id and idioma are not checked. Once the token is set, a null stored in nom, mail,
     * app_nom or app_os makes this throw instead of returning false.
     */
    public boolean isReady() {
        return (token_maquina != null &&
                !nom.equals("") &&
                !mail.equals("") &&
                !app_nom.equals("") &&
                !app_os.equals(""));
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getApp_nom() {
        return app_nom;
    }

    public void setApp_nom(String app_nom) {
        this.app_nom = app_nom;
    }

    public String getApp_os() {
        return app_os;
    }

    public void setApp_os(String app_os) {
        this.app_os = app_os;
    }

    public String getToken_maquina() {
        return token_maquina;
    }

    public void setToken_maquina(String token_maquina) {
        this.token_maquina = token_maquina;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getIdioma() {
        return idioma;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }
}
