/*
 * Stand-in for the maker's encryption library: it holds no key and decodes nothing. The app's own
 * text ships plain (Commons.encrypt is false), so no cipher is needed.
 */
package org.vv.business;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public class FileEncryptUtils {
    public static Cipher getDecodeAESCipher() throws GeneralSecurityException {
        throw new GeneralSecurityException("no key: this stand-in decodes nothing");
    }
}
