package com.lorlenix.wygamesdk.login.first;

// SKELETON: to be written
public class FirstLoginModel {
}
