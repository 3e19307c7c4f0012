/*
 * Login outcome codes, passed as Int to AwApplication.onLoginResult.
 */
package com.brivolor.common.result

enum class LoginResult(val code: Int) {
    SUCCESS(0),
    CANCELLED(1),
    UNKNOWN_FAILURE(2),
    TOKEN_FAILURE(3)
}
