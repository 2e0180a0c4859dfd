/*
 * Read-only holder of one string taken from the token reply.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * Chat connection token.
 */
public class TokenModel {

    private String token;

    public String getToken() {
        return token;
    }
}
