// Backend stand-in: the account endpoints. SMS codes (the stand-in of the SMS gateway prints each
// code on stdout), register, log in, reset the password, log out. Passwords arrive as the app
// sends them (lower-case MD5 hex) and are compared as they are.
package com.lorravan.info.informationplatform.stubserver;

import static com.lorravan.info.informationplatform.stubserver.BackendServer.V2;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.fail;
import static com.lorravan.info.informationplatform.stubserver.BackendServer.ok;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

final class AccountApi {

    /** The code types of http/Constant: what the code is for. */
    private static final int TYPE_REGISTER = 0;
    private static final int TYPE_RESET_PWD = 1;

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private AccountApi() {
    }

    static void install(BackendServer server, BackendState state) {

        // GET_SMSCODE: POST JSON {phone, type}; type 0 (register) wants a new phone, 1 (reset
        // password) a registered one.
        server.on("POST", V2 + "/smscodes", false, call -> {
            String phone = call.str("phone").trim();
            if (!PHONE.matcher(phone).matches()) {
                return fail(1, "手机号格式不正确");
            }
            Integer type = call.integer("type");
            boolean known = state.account(phone) != null;
            if (type != null && type == TYPE_REGISTER && known) {
                return fail(1, "该手机号已注册");
            }
            if (type != null && type == TYPE_RESET_PWD && !known) {
                return fail(1, "该手机号未注册");
            }
            String code = state.newSmsCode(phone);
            System.out.println("[SMS stand-in] to " + phone + ": 您的验证码是 " + code);
            return ok();
        });

        // USER_REGISTER: POST JSON {phone, pwd, smsCode, deviceType, deviceId} -> {token}.
        server.on("POST", V2 + "/customers", false, call -> {
            String phone = call.str("phone").trim();
            String pwd = call.str("pwd");
            if (!PHONE.matcher(phone).matches()) {
                return fail(1, "手机号格式不正确");
            }
            if (state.account(phone) != null) {
                return fail(1, "该手机号已注册");
            }
            if (pwd.isEmpty()) {
                return fail(1, "密码不能为空");
            }
            if (!state.useSmsCode(phone, call.str("smsCode").trim())) {
                return fail(1, "验证码错误");
            }
            BackendState.Account a = state.createAccount(phone, pwd);
            return ok(tokenResult(state.newToken(a)));
        });

        // USER_LOGIN: POST JSON {phone, pwd, deviceType, deviceId} -> {token, cid}; LoginActivity
        // keeps the customer id cid for the share links' source tag.
        server.on("POST", V2 + "/tokens", false, call -> {
            String phone = call.str("phone").trim();
            BackendState.Account a = state.account(phone);
            if (a == null) {
                return fail(1, "该手机号未注册");
            }
            if (!a.pwd.equals(call.str("pwd"))) {
                return fail(1, "密码错误");
            }
            JSONObject result = tokenResult(state.newToken(a));
            result.put("cid", String.valueOf(a.id()));
            return ok(result);
        });

        // RESET_PWD: PUT JSON {phone, pwd, smsCode}.
        server.on("PUT", V2 + "/customers/pwd", false, call -> {
            String phone = call.str("phone").trim();
            String pwd = call.str("pwd");
            BackendState.Account a = state.account(phone);
            if (a == null) {
                return fail(1, "该手机号未注册");
            }
            if (pwd.isEmpty()) {
                return fail(1, "密码不能为空");
            }
            if (!state.useSmsCode(phone, call.str("smsCode").trim())) {
                return fail(1, "验证码错误");
            }
            a.pwd = pwd;
            return ok();
        });

        // USER_LOGOUT: DELETE, no body; the token in the header is ended.
        server.on("DELETE", V2 + "/tokens", true, call -> {
            state.dropToken(call.token);
            return ok();
        });
    }

    /** The keys of bean/LoginResBean. */
    private static JSONObject tokenResult(String token) {
        JSONObject result = new JSONObject(true);
        result.put("token", token);
        return result;
    }
}
