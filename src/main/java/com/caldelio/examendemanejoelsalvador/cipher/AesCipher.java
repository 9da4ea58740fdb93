package com.caldelio.examendemanejoelsalvador.cipher;

/**
 * Placeholder: this project does not decrypt the question bank. The assets "cat" and "quest" are
 * not shipped, and decrypt never returns text; it fails plainly instead.
 */
public class AesCipher {

    /** Nothing is decrypted, so the key is not kept. */
    public static void setKey(String clave) {
    }

    public static String decrypt(String texto) {
        throw new UnsupportedOperationException("AesCipher no descifra el banco de preguntas en este proyecto");
    }
}
