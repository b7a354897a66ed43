/*
 * Turns a Serializable object into a letter string and back: Java object serialization produces
 * bytes, bytesToHex writes each byte as two letters, and deserializeFromHex reverses both steps
 * through hexToBytes. A null object becomes the empty string and a null or empty string becomes
 * null, so those cases also round-trip.
 */
package com.weldaza.fma.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class HexSerializer {

  public static String serializeToHex(Serializable s) throws IOException {
    if (s == null) {
      return "";
    }

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutput out = new ObjectOutputStream(bos);
    out.writeObject(s);
    out.close();

    byte[] serializedBytes = bos.toByteArray();
    return bytesToHex(serializedBytes);
  }

  public static Object deserializeFromHex(String serializedHex) throws IOException, ClassNotFoundException {
    if (serializedHex == null || serializedHex.length() == 0) {
      return null;
    }

    byte[] serializedBytes = hexToBytes(serializedHex);
    ByteArrayInputStream bis = new ByteArrayInputStream(serializedBytes);
    ObjectInput in = new ObjectInputStream(bis);
    return in.readObject();
  }

  public static String bytesToHex(byte[] bytes) {
    // Encodes a byte as a-p instead of 00-ff
    StringBuffer buffer = new StringBuffer();
    // Each byte gives two chars, high nibble first, each nibble n written as the char with code 97
    // + n; for example byte 0x3C (nibbles 3 and 12) becomes "dm".
    for (int j = 0; j < bytes.length; j++) {
      buffer.append((char) (((bytes[j] >> 4) & 0xf) + 97));
      buffer.append((char) ((bytes[j] & 0xf) + 97));
    }
    return buffer.toString();
  }

  public static byte[] hexToBytes(String hex) {
    // Decodes a a-p byte instead of a 00-ff byte
    byte[] bytes = new byte[hex.length() / 2];
    // Expects an even length; each pair rebuilds one byte, e.g. "pp" gives (15 << 4) cast to byte,
    // which is -16, plus 15, so -1 (0xff), because the shift binds after the subtraction.
    for (int i = 0; i < hex.length(); i += 2) {
      bytes[i / 2] = (byte) (hex.charAt(i) - 97 << 4);
      bytes[i / 2] += (byte) (hex.charAt(i + 1) - 97);
    }

    return bytes;
  }

}
