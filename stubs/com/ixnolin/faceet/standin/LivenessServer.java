// Stand-in: the vendor's liveness and authentication server (not reachable here); see README "Stand-ins".
package com.ixnolin.faceet.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Loopback HTTP server (127.0.0.1, free port) speaking the SDK's liveness and authentication API.
 * It holds the private key of the app's asset public.key.ecc.secret, derives each request's AES key
 * from its sessionKey (ECDH, SHA-256, first 16 bytes), decrypts and checks what was sent: 3D needs
 * 8 non-empty landmark lists whose face grows from the first zone to the last, plus a decodable
 * audit-trail JPEG; 2D needs a decodable frame. A pass gets a token bound to the SSN and the image;
 * matching checks that token and then the SSN's card serial, or the picture against the token's
 * image. A commission token, when sent, must be the server's and may pass liveness once. Errors are {"exceptionName": ...} with status 400.
 */
public final class LivenessServer {
    private static final BigInteger PRIVATE_KEY =
            new BigInteger("ba05f05fd1c8ed7c544840c64f4239d295f3d450764bfe32e2e23625eaf904bc", 16);
    private static final X9ECParameters CURVE = CustomNamedCurves.getByName("secp256r1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    private final HttpServer server;
    private final String apiKey;
    private final String commissionToken;
    private final Map<String, String> serials;
    private final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
    private final Set<String> finishedCommissions = new HashSet<>();

    /**
     * serials: the civil registry, SSN to card serial.
     */
    public LivenessServer(String apiKey, String commissionToken, Map<String, String> serials) throws IOException {
        this.apiKey = apiKey;
        this.commissionToken = commissionToken;
        this.serials = serials;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        try {
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            answer = answer(path, exchange, body);
        } catch (RefusedException e) {
            status = 400;
            answer = "{\"exceptionName\":\"" + e.getMessage() + "\"}";
        } catch (RuntimeException | GeneralSecurityException e) {
            status = 400;
            answer = "{\"exceptionName\":\"BadRequestException\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, HttpExchange exchange, JsonObject body) throws GeneralSecurityException, IOException {
        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("X-API-Key")))
            throw new RefusedException("InvalidApiKeyException");
        String commission = exchange.getRequestHeaders().getFirst("X-Commission-Token");
        if (commission != null && !commission.equals(commissionToken))
            throw new RefusedException("InvalidCommissionTokenException");
        switch (path) {
            case "/events":
                return "{}";
            case "/liveness/3d": {
                byte[] key = sessionKey(body.get("sessionKey").getAsString());
                JsonArray images = JsonParser.parseString(decrypt(key, body.get("landmarks").getAsString())).getAsJsonArray();
                byte[] image = Base64.getDecoder().decode(body.get("image").getAsString());
                boolean passed = images.size() == 8 && decode(image) != null;
                for (JsonElement landmarks : images)
                    passed &= landmarks.getAsJsonArray().size() > 0;
                passed = passed && spread(images.get(7).getAsJsonArray()) > spread(images.get(2).getAsJsonArray());
                return livenessAnswer(passed, body.get("ssn").getAsString(), image, commission);
            }
            case "/liveness/2d": {
                byte[] key = sessionKey(body.get("sessionKey").getAsString());
                byte[] frame = Base64.getDecoder().decode(decrypt(key, body.get("frame").getAsString()));
                return livenessAnswer(decode(frame) != null, body.get("ssn").getAsString(), frame, commission);
            }
            case "/authentication/ssn":
            case "/authentication/picture": {
                Object[] passed = tokens.get(body.get("token").getAsString());
                String ssn = body.get("ssn").getAsString();
                boolean authenticated;
                if (passed == null || !ssn.equals(passed[0]))
                    authenticated = false;
                else if (path.endsWith("ssn")) {
                    if (!serials.containsKey(ssn) || !serials.get(ssn).equals(body.get("serialNumber").getAsString()))
                        throw new RefusedException("NationalCodeAndSerialNotMatchException");
                    authenticated = true;
                } else
                    authenticated = similarity(decode((byte[]) passed[1]),
                            decode(Base64.getMimeDecoder().decode(body.get("picture").getAsString()))) > 0.8;
                JsonObject result = new JsonObject();
                result.addProperty("authenticated", authenticated);
                if (authenticated)
                    result.addProperty("authenticationReferenceToken", UUID.randomUUID().toString());
                return new Gson().toJson(result);
            }
            default:
                throw new RefusedException("NotFoundException");
        }
    }

    private String livenessAnswer(boolean passed, String ssn, byte[] image, String commission) {
        if (commission != null) {
            synchronized (finishedCommissions) {
                if (!finishedCommissions.add(commission))
                    throw new RefusedException("DuplicateStepForCommissionException");
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("passed", passed);
        if (passed) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, new Object[]{ssn, image});
            result.addProperty("token", token);
        }
        return new Gson().toJson(result);
    }

    /**
     * The client's AES key: SHA-256 of the 32-byte ECDH secret, first 16 bytes.
     */
    private static byte[] sessionKey(String sessionKey) throws GeneralSecurityException {
        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(new ECPrivateKeyParameters(PRIVATE_KEY, DOMAIN));
        BigInteger secret = agreement.calculateAgreement(new ECPublicKeyParameters(
                CURVE.getCurve().decodePoint(Base64.getDecoder().decode(sessionKey)), DOMAIN));
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(BigIntegers.asUnsignedByteArray(32, secret));
        byte[] key = new byte[16];
        System.arraycopy(hash, 0, key, 0, 16);
        return key;
    }

    private static String decrypt(byte[] key, String data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static BufferedImage decode(byte[] jpeg) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(jpeg));
    }

    /**
     * Width of the landmark cloud: grows as the face comes closer.
     */
    private static float spread(JsonArray landmarks) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (JsonElement point : landmarks) {
            float x = point.getAsJsonObject().get("x").getAsFloat();
            min = Math.min(min, x);
            max = Math.max(max, x);
        }
        return max - min;
    }

    /**
     * Normalised correlation of the two images' 16x16 grey thumbnails (1 = the same picture).
     */
    private static double similarity(BufferedImage first, BufferedImage second) {
        if (first == null || second == null)
            return 0;
        double[] a = thumbnail(first), b = thumbnail(second);
        double meanA = 0, meanB = 0;
        for (int i = 0; i < a.length; i++) {
            meanA += a[i] / a.length;
            meanB += b[i] / b.length;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - meanA) * (b[i] - meanB);
            aa += (a[i] - meanA) * (a[i] - meanA);
            bb += (b[i] - meanB) * (b[i] - meanB);
        }
        return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
    }

    private static double[] thumbnail(BufferedImage image) {
        double[] grey = new double[256];
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                int rgb = image.getRGB(j * image.getWidth() / 16, i * image.getHeight() / 16);
                grey[i * 16 + j] = (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000.0;
            }
        }
        return grey;
    }

    private static final class RefusedException extends RuntimeException {
        RefusedException(String exceptionName) {
            super(exceptionName);
        }
    }
}
