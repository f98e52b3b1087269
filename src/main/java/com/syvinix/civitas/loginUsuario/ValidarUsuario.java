package com.syvinix.civitas.loginUsuario;

/**
 * Holds the validation and resend outcomes that WS_ValidateResponse, WS_ResendResponse,
 * AsyncValidate and AsyncResend report.
 */
public class ValidarUsuario {

    public enum ERROR {
        NO_USER, BAD_CODE, NO_ACTIVABLE, NO_CODE_TO_MAIL, BLOCKED_CODE_SEND, NO_INTERNET, NONE
    }
}
