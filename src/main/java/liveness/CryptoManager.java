package liveness;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import v40.g_2;

/**
 * Holds the session key string and the 16-byte key derived from the bundled server key at
 * construction.
 */
public final class CryptoManager {
    public static CryptoManager instance;
    public final byte[] aesKey;
    public final String sessionKey;

    public CryptoManager(Context context) throws IOException {
        Object[] keys = deriveSessionKey(readSecretAsset(context));
        sessionKey = (String) keys[0];
        aesKey = (byte[]) keys[1];
    }

    public static CryptoManager getInstance2() {
        CryptoManager current = instance;
        if (current == null) {
            throw new IllegalArgumentException("init() method must call before getInstance()");
        }
        return current;
    }

    /**
     * Reads as many bytes as available() reports into one buffer in a single read call.
     */
    public static byte[] readSecretAsset(Context context) throws IOException {
        InputStream stream = context.getAssets().open("public.key.ecc.secret");
        int available = stream.available();
        byte[] content = new byte[available];
        stream.read(content, 0, available);
        return content;
    }

    /**
     * Returns {encoded local public key, first 16 digest bytes of the shared secret}; a fresh
     * random local key pair is made on every call.
     */
    public static Object[] deriveSessionKey(byte[] serverPublicKeyBytes) {
        BigInteger prime = new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853951");
        BigInteger coefficientA = new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853948");
        BigInteger coefficientB = new BigInteger("41058363725152142129326129780047268409114441015993725554835256314039467401291");
        v40.d_2 ecParameters = new v40.d_2.b_2(prime, coefficientA, coefficientB);
        BigInteger generatorX = new BigInteger("48439561293906451759052585252797914202762949526041747995844080717082404635286");
        BigInteger generatorY = new BigInteger("36134250956749795798585127919587881956611106672985015071877198253568414405109");
        g_2 baseGeneratorPoint = ecParameters.e(generatorX, generatorY, true);
        BigInteger order = new BigInteger("115792089210356248762697446949407573529996955224135760342422259061068512044369");
        t40.b_2 baseDomainParameter = new t40.b_2(ecParameters, baseGeneratorPoint, order);
        q40.a_2 keyPairGenerator = new q40.a_2();
        keyPairGenerator.c(new t40.c_2(baseDomainParameter, new SecureRandom()));
        m40.a_2 localKeyPair = keyPairGenerator.b();
        t40.f_2 localPublicKey = (t40.f_2) localKeyPair.b();
        BigInteger xValue = localPublicKey.b().p().p();
        BigInteger yValue = localPublicKey.b().r().p();
        g_2 sessionPublicKeyPoint = ecParameters.e(xValue, yValue, true);
        String sessionKey = new String(d50.a_2.b(sessionPublicKeyPoint.j()));
        t40.f_2 serverPublicKey = new t40.f_2(ecParameters.h(serverPublicKeyBytes), baseDomainParameter);
        t40.a_2 privateKey = localKeyPair.a();
        byte[] output = new byte[16];
        n40.a_2 keyAgreement = new n40.a_2();
        keyAgreement.b(privateKey);
        // Field size in bytes, rounded up: 256 bits gives (256+7)/8 = 32, and 255 bits gives 32 as
        // well.
        int byteLength = (((t40.e_2) privateKey).a().a().q() + 7) / 8;
        byte[] sharedSecret = keyAgreement.a(serverPublicKey).toByteArray();
        byte[] padded;
        // Normalize the shared secret to exactly byteLength bytes
        if (sharedSecret[0] == 0) {
            // A leading zero byte is dropped; the remaining bytes must still fit in byteLength.
            if (sharedSecret.length - 1 > byteLength) {
                throw new IllegalArgumentException("Standard length exceeded for value");
            }
            padded = new byte[byteLength];
            // Shorter values are left-padded with zeros; for example, 31 remaining bytes go into
            // 32 with one zero byte in front.
            System.arraycopy(sharedSecret, 1, padded, byteLength - (sharedSecret.length - 1), sharedSecret.length - 1);
            sharedSecret = padded;
        } else if (sharedSecret.length != byteLength) {
            // Without a leading zero, a value longer than byteLength is rejected and a shorter one
            // is left-padded.
            if (sharedSecret.length > byteLength) {
                throw new IllegalArgumentException("Standard length exceeded for value");
            }
            padded = new byte[byteLength];
            System.arraycopy(sharedSecret, 0, padded, byteLength - sharedSecret.length, sharedSecret.length);
            sharedSecret = padded;
        }
        o40.b_2 sha256 = new o40.b_2();
        sha256.g(sharedSecret, 0, sharedSecret.length);
        byte[] hash = new byte[sha256.k()];
        sha256.h(hash, 0);
        // Only the first 16 bytes of the digest are kept as the key.
        System.arraycopy(hash, 0, output, 0, 16);
        return new Object[]{sessionKey, output};
    }

    /**
     * Encrypts the UTF-8 bytes with aesKey and returns them encoded; cipher failures surface as
     * IOException.
     */
    public final String encrypt(String data) throws IOException {
        byte[] plainBytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] enc;
        // Empty input skips the cipher and yields an encoding of zero bytes.
        if ((plainBytes != null) && (plainBytes.length != 0)) {
            m40.c_2 cipher = new s40.c_2(new r40.a_2(new p40.a_2()));
            cipher.d(true, new t40.g_2(aesKey));
            int maxEncSize = cipher.c(plainBytes.length);
            enc = new byte[maxEncSize];
            int encLen = cipher.e(plainBytes, 0, plainBytes.length, enc, 0);
            int finalLen;
            try {
                finalLen = cipher.a(enc, encLen);
            } catch (m40.g_2 ex) {
                throw new IOException(ex);
            }
            int totalLen = encLen + finalLen;
            // The buffer is sized for the worst case, so it is cut down to the bytes actually
            // written.
            if (totalLen < maxEncSize) {
                byte[] trimmed = new byte[totalLen];
                System.arraycopy(enc, 0, trimmed, 0, totalLen);
                enc = trimmed;
            }
        } else
            enc = new byte[0];
        return new String(d50.a_2.b(enc));
    }
}
