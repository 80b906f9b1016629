package com.synodex.sdk.util;

// Stand-in for the string routine that the first commit calls and does not hold. Both methods return one
// fixed placeholder, whatever they are given: the strings the code hides (and the configs stored through
// it) stay hidden, so no meta-data flag, assets config or cached server config is read through it.
public class DesEdeCipher {

    private static final String PLACEHOLDER = "DesEdeCipher stand-in";

    /**
     * Every input, null included, gives one fixed string, so decrypt(encrypt(s)) gives s back only
     * when s is that string.
     */
    public static String encrypt(String text) {
        return PLACEHOLDER;
    }

    public static String decrypt(String text) {
        return PLACEHOLDER;
    }
}
