/*
 * Drives the app's JsonConnect account calls against the stub server and checks which error each
 * answer maps to. The first test walks one address through these steps: a registration, a refused
 * second registration, a login refused before validation, a resent code, a wrong code and then the
 * right one, and logins with the right and the wrong password. The second test checks the errors
 * for an unknown address and for a fourth code resend.
 */
package com.syvinix.civitas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.syvinix.AppTestRunner;
import com.syvinix.TestSupport;
import com.syvinix.civitas.loginUsuario.LoginUsuario;
import com.syvinix.civitas.loginUsuario.RegistrarUsuario;
import com.syvinix.civitas.loginUsuario.ValidarUsuario;
import com.syvinix.json.JsonConnect;
import com.syvinix.json.WS_LoginResponse;
import com.syvinix.json.WS_ValidateResponse;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.WebServiceStub;

@RunWith(AppTestRunner.class)
public class AccountTest {

    @Test
    public void registersValidatesAndLogsIn() throws Exception {
        WebServiceStub server = TestSupport.server();
        String mail = "anna@example.org";

        assertFalse(JsonConnect.registerUser(mail, "s3cret&x").hasErrors());
        assertEquals(RegistrarUsuario.ERROR.ALREADY_REGISTERED, JsonConnect.registerUser(mail, "other").getError());
        assertEquals(LoginUsuario.ERROR.USER_NO_VALIDATE, JsonConnect.loginUser(mail, "s3cret&x").getError());

        assertFalse(JsonConnect.resendCodeToUser(mail).hasErrors());
        // The code is read back from the stub, which keeps what it would have mailed; validating
        // with it must give the same token that a later login returns.
        String code = server.mailedCode(mail);
        assertEquals(ValidarUsuario.ERROR.BAD_CODE, JsonConnect.validateUser(mail, "0").getError());

        WS_ValidateResponse valid = JsonConnect.validateUser(mail, code);
        assertFalse(valid.hasErrors());
        assertNotNull(valid.getToken());

        WS_LoginResponse login = JsonConnect.loginUser(mail, "s3cret&x");
        assertFalse(login.hasErrors());
        assertEquals(valid.getToken(), login.getToken());
        assertEquals(LoginUsuario.ERROR.BAD_PASS, JsonConnect.loginUser(mail, "s3cret").getError());
    }

    @Test
    public void accountErrorsMapToTheirValues() throws Exception {
        TestSupport.server();
        assertEquals(LoginUsuario.ERROR.NOT_REGISTERED, JsonConnect.loginUser("nobody@example.org", "x").getError());
        assertEquals(ValidarUsuario.ERROR.NO_USER, JsonConnect.validateUser("nobody@example.org", "1").getError());
        assertEquals(ValidarUsuario.ERROR.NO_USER, JsonConnect.resendCodeToUser("nobody@example.org").getError());
        JsonConnect.registerUser("b@example.org", "p");
        // These three resends are not checked; only the fourth must come back blocked.
        for (int i = 0; i < 3; i++) JsonConnect.resendCodeToUser("b@example.org");
        assertEquals(ValidarUsuario.ERROR.BLOCKED_CODE_SEND, JsonConnect.resendCodeToUser("b@example.org").getError());
    }
}
