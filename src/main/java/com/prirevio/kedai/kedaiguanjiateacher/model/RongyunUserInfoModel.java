package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * Chat user info; no member of it is read.
 */
public class RongyunUserInfoModel {
}
