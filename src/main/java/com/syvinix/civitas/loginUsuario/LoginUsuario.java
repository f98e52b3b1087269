package com.syvinix.civitas.loginUsuario;

/**
 * Holds the login outcomes that WS_LoginResponse and AsyncLogin report.
 */
public class LoginUsuario {

    public enum ERROR {
        NOT_REGISTERED, BAD_PASS, USER_NO_VALIDATE, NO_INTERNET, NONE
    }
}
