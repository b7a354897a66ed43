/*
 * Checks a new password and its confirmation in a fixed order and throws at the first rule broken.
 * Each rule maps to a distinct exception type, and that type is how the caller tells the rules
 * apart.
 */
package com.weldaza.fma.util;

import com.weldaza.fma.error.RequestException;
import com.weldaza.fma.error.ResponseException;
import com.weldaza.fma.error.ServiceException;
import com.weldaza.fma.error.StorageException;

/**
 * The password rules of a Connect account; each broken rule is its own exception type.
 */
public class PasswordChecker {
    static final int MIN_LENGTH = 8;

    public static void validate(String password, String confirmPassword) throws RequestException, ResponseException, ServiceException, StorageException {
        // A null password, or a confirmation that differs (including a null one), fails here
        // before any other rule is checked.
        if (password == null || !password.equals(confirmPassword)) {
            throw new RequestException();
        }
        if (password.length() < MIN_LENGTH) {
            throw new ResponseException();
        }
        // Only ASCII letters count as letters in these two checks. "abcdefgh" fails here,
        // "12345678" fails the next check, and "é" counts as a non-letter.
        if (!password.matches(".*[^A-Za-z].*")) {
            throw new ServiceException();
        }
        if (!password.matches(".*[A-Za-z].*")) {
            throw new StorageException();
        }
    }
}
