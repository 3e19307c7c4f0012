/*
 * Supplies raw key bytes; AesCipher uses getId's result as its AES key.
 */
package com.brivolor.common.crypto;

public interface IdSource{
    public byte[] getId();
}
