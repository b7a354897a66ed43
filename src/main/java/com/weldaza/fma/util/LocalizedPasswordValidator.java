/*
 * Runs PasswordChecker.validate and rethrows each of its four checked exception types as a new
 * exception of the same type, carrying a localized message from string resources.
 */
package com.weldaza.fma.util;

import android.content.Context;

import com.weldaza.fma.error.RequestException;
import com.weldaza.fma.error.ResponseException;
import com.weldaza.fma.error.ServiceException;
import com.weldaza.fma.error.StorageException;
import com.weldaza.foylife.R;

public class LocalizedPasswordValidator {
    public static void validatePassword(Context context, String password, String confirmPassword) throws RequestException, ResponseException, ServiceException, StorageException {
        // The original exception is not attached as a cause, so only its type and the localized
        // text reach the caller.
        try {
            PasswordChecker.validate(password, confirmPassword);
        } catch (RequestException e) {
            throw new RequestException(context.getString(R.string.password_must_match));
        } catch (ResponseException e) {
            throw new ResponseException(context.getString(R.string.password_must_have_length));
        } catch (ServiceException e) {
            throw new ServiceException(context.getString(R.string.password_must_contain_number_or_special_char));
        } catch (StorageException e) {
            throw new StorageException(context.getString(R.string.password_must_contain_letters));
        }
    }
}
