/*
 * Login and registration form whose toParams turns the three exposed fields into a request map.
 * The map also carries a fixed app code and the channel reported by the user service.
 */
package com.valsanor.gqedu.model.login;

import com.google.gson.annotations.Expose;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.gqedu.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import m.query.main.MQManager;

public class LoginRequest extends BaseModel {

    @Expose
    String username;

    @Expose
    String password;

    @Expose
    String nickname;

    public LoginRequest(MQManager manager) {
        super(manager);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Unset fields go in as null values, which HashMap accepts. The channel lookup goes through
     * the manager passed to the constructor.
     */
    public Map<String, String> toParams() {
        Map<String, String> map = new HashMap<>();
        map.put("username", getUsername());
        map.put("password", getPassword());
        map.put("nickname", getNickname());
        map.put("app", "5");
        map.put("channel", AppServices.get(manager).getUserService().getChannel());
        return map;
    }
}
