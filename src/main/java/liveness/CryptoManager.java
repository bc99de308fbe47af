/*
 * Derives a per-session AES key by elliptic-curve Diffie-Hellman against a public key read from
 * the app's assets, and encrypts strings with that key. The constructor reads the asset and passes
 * it to deriveSessionKey. It keeps both results: the Base64 compressed encoding of a freshly
 * generated local public key, and the 16-byte key that encrypt uses for padded AES in CBC mode.
 * getInstance only returns the static instance, which has to be assigned beforehand.
 */
package liveness;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Base64;

public final class CryptoManager {
    /**
     * Must be set before getInstance is called, or that method throws IllegalArgumentException.
     */
    public static CryptoManager instance;
    public final byte[] aesKey;
    public final String sessionKey;

    public CryptoManager(Context context) throws IOException {
        // deriveSessionKey returns {session public key string, AES key bytes} in that order, and
        // the casts below rely on that order.
        Object[] keys = deriveSessionKey(readSecretAsset(context));
        sessionKey = (String) keys[0];
        aesKey = (byte[]) keys[1];
    }

    public static CryptoManager getInstance() {
        CryptoManager current = instance;
        if (current == null) {
            throw new IllegalArgumentException("init() method must call before getInstance()");
        }
        return current;
    }

    /**
     * Returns the asset's raw bytes, which deriveSessionKey decodes as an encoded point on its
     * curve.
     */
    public static byte[] readSecretAsset(Context context) throws IOException {
        InputStream stream = context.getAssets().open("public.key.ecc.secret");
        int available = stream.available();
        byte[] content = new byte[available];
        stream.read(content, 0, available);
        return content;
    }

    public static Object[] deriveSessionKey(byte[] serverPublicKeyBytes) {
        BigInteger prime = new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853951");
        BigInteger coefficientA = new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853948");
        BigInteger coefficientB = new BigInteger("41058363725152142129326129780047268409114441015993725554835256314039467401291");
        // Builds a prime-field curve from fixed constants, then adds its generator and order to
        // form the domain for both key pairs.
        ECCurve ecParameters = new ECCurve.Fp(prime, coefficientA, coefficientB);
        BigInteger generatorX = new BigInteger("48439561293906451759052585252797914202762949526041747995844080717082404635286");
        BigInteger generatorY = new BigInteger("36134250956749795798585127919587881956611106672985015071877198253568414405109");
        ECPoint baseGeneratorPoint = ecParameters.createPoint(generatorX, generatorY);
        BigInteger order = new BigInteger("115792089210356248762697446949407573529996955224135760342422259061068512044369");
        ECDomainParameters baseDomainParameter = new ECDomainParameters(ecParameters, baseGeneratorPoint, order);
        ECKeyPairGenerator keyPairGenerator = new ECKeyPairGenerator();
        // A new random key pair is made on each call, so each CryptoManager gets a different
        // session key and AES key.
        keyPairGenerator.init(new ECKeyGenerationParameters(baseDomainParameter, new SecureRandom()));
        AsymmetricCipherKeyPair localKeyPair = keyPairGenerator.generateKeyPair();
        ECPublicKeyParameters localPublicKey = (ECPublicKeyParameters) localKeyPair.getPublic();
        BigInteger xValue = localPublicKey.getQ().getAffineXCoord().toBigInteger();
        BigInteger yValue = localPublicKey.getQ().getAffineYCoord().toBigInteger();
        ECPoint sessionPublicKeyPoint = ecParameters.createPoint(xValue, yValue);
        // Compressed encoding is one prefix byte plus the x coordinate; for a 32-byte field that
        // is 33 bytes, or 44 Base64 characters.
        String sessionKey = new String(Base64.encode(sessionPublicKeyPoint.getEncoded(true)));
        // The asset bytes must encode a point on this same curve, in compressed or uncompressed
        // form.
        ECPublicKeyParameters serverPublicKey = new ECPublicKeyParameters(ecParameters.decodePoint(serverPublicKeyBytes), baseDomainParameter);
        AsymmetricKeyParameter privateKey = localKeyPair.getPrivate();
        byte[] output = new byte[16];
        ECDHBasicAgreement keyAgreement = new ECDHBasicAgreement();
        keyAgreement.init(privateKey);
        // Rounds the field size in bits up to whole bytes, e.g. (256 + 7) / 8 = 32, which is the
        // fixed width the secret is normalized to.
        int byteLength = (((ECKeyParameters) privateKey).getParameters().getCurve().getFieldSize() + 7) / 8;
        byte[] sharedSecret = keyAgreement.calculateAgreement(serverPublicKey).toByteArray();
        byte[] padded;
        // Normalize the shared secret to exactly byteLength bytes
        if (sharedSecret[0] == 0) {
            // BigInteger.toByteArray adds a zero sign byte when the top bit is set, e.g. 33 bytes
            // for a 32-byte value; that byte is dropped and the rest is right-aligned.
            if (sharedSecret.length - 1 > byteLength) {
                throw new IllegalArgumentException("Standard length exceeded for value");
            }
            padded = new byte[byteLength];
            System.arraycopy(sharedSecret, 1, padded, byteLength - (sharedSecret.length - 1), sharedSecret.length - 1);
            sharedSecret = padded;
        } else if (sharedSecret.length != byteLength) {
            if (sharedSecret.length > byteLength) {
                throw new IllegalArgumentException("Standard length exceeded for value");
            }
            padded = new byte[byteLength];
            System.arraycopy(sharedSecret, 0, padded, byteLength - sharedSecret.length, sharedSecret.length);
            sharedSecret = padded;
        }
        // The key is the first 16 bytes of the SHA-256 of the normalized secret, which makes it an
        // AES-128 key.
        SHA256Digest sha256 = new SHA256Digest();
        sha256.update(sharedSecret, 0, sharedSecret.length);
        byte[] hash = new byte[sha256.getDigestSize()];
        sha256.doFinal(hash, 0);
        System.arraycopy(hash, 0, output, 0, 16);
        return new Object[]{sessionKey, output};
    }

    public final String encrypt(String data) throws IOException {
        byte[] plainBytes = data.getBytes(StandardCharsets.UTF_8);
        byte[] enc;
        // Empty input skips the cipher and yields the encoding of an empty array.
        if ((plainBytes != null) && (plainBytes.length != 0)) {
            BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
            cipher.init(true, new KeyParameter(aesKey));
            // An upper bound that includes padding: 20 input bytes give 32, and 16 also give 32,
            // because a full padding block is added.
            int maxEncSize = cipher.getOutputSize(plainBytes.length);
            enc = new byte[maxEncSize];
            int encLen = cipher.processBytes(plainBytes, 0, plainBytes.length, enc, 0);
            int finalLen;
            try {
                // doFinal pads and writes the last block after the encLen bytes already produced;
                // a padding failure becomes an IOException.
                finalLen = cipher.doFinal(enc, encLen);
            } catch (InvalidCipherTextException ex) {
                throw new IOException(ex);
            }
            int totalLen = encLen + finalLen;
            // Trims the array when the bound exceeded the bytes actually written, so the Base64
            // covers only real ciphertext.
            if (totalLen < maxEncSize) {
                byte[] trimmed = new byte[totalLen];
                System.arraycopy(enc, 0, trimmed, 0, totalLen);
                enc = trimmed;
            }
        } else
            enc = new byte[0];
        return new String(Base64.encode(enc));
    }
}
