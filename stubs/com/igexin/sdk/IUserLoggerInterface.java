package com.igexin.sdk;

/**
 * Stand-in for the push SDK's debug logger hook: receives the push stand-in's log lines.
 */
public interface IUserLoggerInterface {
    void log(String message);
}
