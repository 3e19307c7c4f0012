/*
 * Callback with no arguments and no result, run through invoke.
 */
package com.brivolor.common.action;

public interface Action{
    void invoke();
}
