package com.syvinix.civitas.loginUsuario;

/**
 * Holds the registration outcomes that WS_RegisterResponse and AsyncRegister report.
 */
public class RegistrarUsuario {

    public enum ERROR {
        ALREADY_REGISTERED, NO_VALIDACION_SENT, NO_REGISTRO, NO_INTERNET, NONE
    }
}
