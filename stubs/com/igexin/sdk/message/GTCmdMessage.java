package com.igexin.sdk.message;

/**
 * Stand-in for the push SDK's command-result message (the app reads nothing from it).
 */
public class GTCmdMessage {
}
