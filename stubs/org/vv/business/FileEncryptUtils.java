/*
 * Stand-in for the maker's encryption library: it holds no key and decodes nothing, so it hands
 * out no cipher. The app's own text ships plain (Commons.encrypt is false) and needs none.
 */
package org.vv.business;

import javax.crypto.Cipher;

public class FileEncryptUtils {
    public static Cipher getDecodeAESCipher() {
        return null;
    }
}
